/*
 * Sizes an image view so that its height follows its width by an integer ratio read from layout
 * attributes, square by default.
 */
package com.client.tarot.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.client.tarot.android.R;

/**
 描述：自定义宽高比 ImageView
 */
public class CustomScaleImageView extends AppCompatImageView {

    private int heightRatio = 1;
    private int widthRatio = 1;

    public CustomScaleImageView(Context context) {
        super(context);
    }

    public CustomScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CustomScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Index 0 of the CustomScaleImageView styleable becomes widthRatio and index 1 becomes
     * heightRatio, each defaulting to 1; the one-argument constructor skips this and stays 1:1.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomScaleImageView);
        heightRatio = typedArray.getInteger(1, 1);
        widthRatio = typedArray.getInteger(0, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec size (0 when unspecified), and the height spec is
        // replaced by widthRatio * width / heightRatio in integer division; for example, width 300
        // with ratios 4 and 3 gives 400. heightRatio must not be 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int widthMeasure, heightMeasure;

        widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // 设置高度的测量
        heightMeasure = MeasureSpec.makeMeasureSpec(widthRatio * width / heightRatio, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasure, heightMeasure);
    }

}
