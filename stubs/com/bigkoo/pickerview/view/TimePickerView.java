// Stand-in for Android-PickerView's TimePickerView (library not served): wheels for the fields
// switched on by the type (year, month, day, hour, minute, second); confirm reports the date,
// its day kept within the range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar shown;

    public TimePickerView(Context context, PickerOptions options, OnTimeSelectListener listener) {
        super(context, options);
        this.listener = listener;
        shown = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        int startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows the range, and month and day always run 1 to 12 and 1 to 31
        // whatever the month. The library fits each wheel to the month and to the start and end
        // dates.
        int[][] bounds = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                int value = shown.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i] = addWheel(bounds[i][0], bounds[i][1], value, null);
                if (options.labels[i] != null && !options.labels[i].isEmpty()) {
                    TextView label = new TextView(context);
                    label.setText(options.labels[i]);
                    label.setTextColor(options.textColorCenter);
                    wheels.addView(label);
                }
            }
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar picked = (Calendar) shown.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                picked.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : shown.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Out-of-range dates are pulled to the nearest bound only on confirm. For example, with a
        // start of 2024-03-10, picking 2024-03-05 reports 2024-03-10 with the chosen time of day.
        keepDayInRange(picked);
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), v);
        }
    }

    private void keepDayInRange(Calendar picked) {
        Calendar bound = null;
        if (options.startDate != null && dayOf(picked) < dayOf(options.startDate)) {
            bound = options.startDate;
        } else if (options.endDate != null && dayOf(picked) > dayOf(options.endDate)) {
            bound = options.endDate;
        }
        if (bound != null) {
            picked.set(bound.get(Calendar.YEAR), bound.get(Calendar.MONTH), bound.get(Calendar.DAY_OF_MONTH));
        }
    }

    private static int dayOf(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
