// Stand-in for Android-PickerView's OptionsPickerView (library not served): one wheel over the
// given items; confirm reports the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, PickerOptions options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        wheels.removeAllViews();
        wheel = null;
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel = addWheel(0, names.length - 1, 0, names);
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null && wheel != null) {
            // The second and third indices are always 0 because only one wheel exists; the library
            // reports the linked wheels' positions there.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
