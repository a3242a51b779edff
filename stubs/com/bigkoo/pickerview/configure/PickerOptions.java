// Stand-in for Android-PickerView's PickerOptions (library not served): what a builder set,
// read by the picker view it builds.
package com.bigkoo.pickerview.configure;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class PickerOptions {
    public ViewGroup decorView;
    public String textContentCancel = "Cancel";
    public String textContentConfirm = "Confirm";
    public int textColorCancel = Color.BLACK;
    public int textColorConfirm = Color.BLACK;
    public int bgColorTitle = Color.WHITE;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = Color.GRAY;
    public int dividerColor = Color.LTGRAY;
    public int outSideColor = 0x60000000;
    public View.OnClickListener cancelListener;
    // Date pickers only.
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = {"", "", "", "", "", ""};
}
