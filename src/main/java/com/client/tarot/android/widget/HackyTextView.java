/*
 * Adjusts a text view's selection before each touch is handled: a touch-down on a non-empty
 * selection clears it, and a missing selection is placed at the end of the text. The event then
 * goes through normal dispatch.
 */
package com.client.tarot.android.widget;

import app.logging.XlogHttpLogger;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 描述：分发触摸事件前重置选区状态
 */
public class HackyTextView extends AppCompatTextView {
    public HackyTextView(Context context) {
        super(context);
    }

    public HackyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        try {
            if (selectionStart >= 0 && selectionEnd >= 0) {
                // Setting the text to null and back drops the current selection range, so a new
                // press starts with no highlighted text.
                if (selectionStart != selectionEnd && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    CharSequence text = getText();
                    setText(null);
                    setText(text);
                }
            } else {
                // A negative start or end means there is no selection, so the cursor is put after
                // the last character; the cast needs Spannable text, and a ClassCastException is
                // caught below.
                Selection.setSelection((Spannable) getText(), getText().length());
            }
        } catch (Exception e) {
            // Errors are only logged, so every event still reaches super.dispatchTouchEvent.
            XlogHttpLogger.logInfo("HackyTextView", e.getMessage());
        }
        return super.dispatchTouchEvent(event);
    }
}
