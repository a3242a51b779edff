/*
 * Draws a row of equal rounded bars as a step indicator, with the bar at currentPos in the
 * selected color and the others in the unselected one. onMeasure records the width, onDraw splits
 * it among itemCount bars separated by horizontalSpace, and the setters change count, position,
 * size and colors.
 */
package com.client.tarot.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class GuideProgressView extends View {
    private float itemHeight = SizeUtils.dp2px(2);
    private float horizontalSpace = SizeUtils.dp2px(6);
    private float itemRound = SizeUtils.dp2px(1);
    private int itemCount = 4;
    /**
     * Zero-based; any value outside 0 to itemCount - 1 leaves every bar unselected.
     */
    private int currentPos = 0;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = Color.parseColor("#FF666666");
    private float measuredWidth;
    private final Paint unselectedPaint = new Paint();
    private final Paint selectedPaint;

    public GuideProgressView(Context context) {
        this(context, null);
    }

    public GuideProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unselectedPaint.setColor(unselectedColor);
        unselectedPaint.setStyle(Paint.Style.FILL);

        unselectedPaint.setStrokeWidth(10f);

        selectedPaint = new Paint();
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(10f);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    /**
     * 设置当前选中位置
     */
    public void setCurrentPos(int pos) {
        this.currentPos = pos;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Each bar gets an even share of the width left after the gaps; with width 300 px, gap 6
        // px and 4 bars, (300 - 3 * 6) / 4 = 70.5 px, and the bars start at 0, 76.5, 153 and
        // 229.5.
        float itemWidth = (measuredWidth - horizontalSpace * (itemCount - 1)) / itemCount;
        float left = 0;
        for (int i = 0; i < itemCount; i++) {
            RectF rectF = new RectF(left, 0, left + itemWidth, itemHeight);
            left = rectF.right + horizontalSpace;
            canvas.drawRoundRect(rectF, itemRound, itemRound, currentPos == i ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the width spec's size, which onDraw divides among the bars.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 设置进度条个数
     */
    public void setGuideItemCount(int count) {
        // Redraws at once, since a new count also changes every bar's width.
        this.itemCount = count;
        invalidate();
    }

    /**
     * 设置进度条高度
     */
    public void setGuideItemHeight(float height) {
        // The height, corner and spacing setters do not call invalidate, so their changes appear
        // at the next redraw.
        this.itemHeight = height;
    }

    /**
     * 设置进度条圆角
     */
    public void setGuideItemRound(float round) {
        this.itemRound = round;
    }


    /**
     * 设置选中进度条颜色
     */
    public void setSelectedGuideItemColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // The paint is updated directly because onDraw reads colors only from the two paints; with
        // no invalidate, the change appears at the next redraw.
        selectedPaint.setColor(selectedColor);
    }

    /**
     * 设置未选中进度条颜色
     */
    public void setUnSelectedGuideItemColor(int unSelectedColor) {
        this.unselectedColor = unSelectedColor;
        unselectedPaint.setColor(unSelectedColor);
    }

    /**
     * 设置间距
     */
    public void setHorizontalSpace(float space) {
        this.horizontalSpace = space;
    }

}
