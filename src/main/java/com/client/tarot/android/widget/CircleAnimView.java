/*
 * Draws three concentric stroked rings around the view's center that grow outward and fade as they
 * grow. start runs an endless linear animator from 0.7 to 0.99 every 3.5 s, and each frame calls
 * setProgress, which derives every ring's radius, stroke width and alpha. The middle and inner
 * rings are offset by 0.1 and 0.2 and wrapped back into the 0.7–1 range before the view redraws.
 * onLayout supplies the center and the half width that every radius scales, and stop cancels the
 * animator and hides the view.
 */
package com.client.tarot.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.blankj.utilcode.util.SizeUtils;

/**
 描述：动画view
 */
public class CircleAnimView extends View {

    /**
     * The base stroke and the three initial stroke widths are values returned by
     * SizeUtils.dp2px.
     */
    private final float  baseRadius        = SizeUtils.dp2px(0.7f);
    private       float  outerRadius       = 0;
    private       float  middleRadius      = 0;
    private       float  innerRadius       = 0;
    private       int    outerColor        = 0xFFE3789E;
    private       int    middleColor       = 0xA8E3789E;
    private       int    innerColor        = 0x54E3789E;
    private       float  outerStrokeWidth  = SizeUtils.dp2px(2);
    private       float  middleStrokeWidth = SizeUtils.dp2px(2) * 0.3f;
    private       float  innerStrokeWidth  = SizeUtils.dp2px(2) * 0.6f;
    /**
     * Evaluated during construction, before any layout, so this starts at 0 and gets the real half
     * width only in onLayout; until then every ring radius is 0.
     */
    private       float  halfWidth         = (getRight() - getLeft()) * 0.5f;
    private        Paint  outerPaint        = new Paint();
    private        Paint  middlePaint       = new Paint();
    private        Paint  innerPaint        = new Paint();
    private float        centerX;
    private float        centerY;
    private ValueAnimator animator;

    public CircleAnimView(Context context) {
        this(context, null);
    }

    public CircleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Progress 0.7 maps to full alpha 255, falling linearly toward 0 at 1.0, so 0.85 gives 128.
     * Any alpha under 50 is replaced by 25 so a fading ring stays faintly visible; the RGB part is
     * fixed.
     */
    private int alphaColor(float progress) {
        int alpha = Math.abs(Math.round((float) ((1 - progress) / 0.3 * 255)));
        return Color.argb(alpha < 50 ? 25 : alpha, 227, 120, 158);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setVisibility(GONE);
    }

    public void start() {
        // A running animator is kept, so repeated start calls do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0.7f, 0.99f);
        animator.setDuration(3500);
        // -1 is ValueAnimator.INFINITE, so the cycle repeats until stop cancels it.
        animator.setRepeatCount(-1);
        animator.addUpdateListener(animation -> onAnimationUpdate(animation));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        setProgress((Float) animation.getAnimatedValue());
    }

    public void setProgress(float progress) {
        outerRadius = halfWidth * progress;
        outerStrokeWidth = radiusFor(progress);
        outerColor = alphaColor(progress);

        // Once the middle ring's progress would pass 1, it is moved back by 0.3 to the start of
        // the cycle; for example, progress 0.95 gives 0.95 + 0.1 - 1 + 0.7 = 0.75 for its radius,
        // stroke and color.
        if (progress + 0.1 > 1) {
            middleColor = alphaColor((float) (0.8 + progress - 1));
            middleRadius = (float) (halfWidth * (0.1 + progress - 1 + 0.7));
            middleStrokeWidth = radiusFor(0.1f + progress - 1 + 0.7f);
        } else {
            middleColor = alphaColor((float) (0.1 + progress));
            middleRadius = (float) (halfWidth * (0.1 + progress));
            middleStrokeWidth = radiusFor(0.1f + progress);
        }

        // The inner ring runs 0.2 ahead with the same wraparound: progress 0.75 gives 0.95, while
        // 0.85 gives 0.85 + 0.2 - 0.3 = 0.75.
        if (progress + 0.2 > 1) {
            innerColor = alphaColor((float) (progress + 0.2 - 1 + 0.7));
            innerRadius = (float) (halfWidth * (progress + 0.2 - 1 + 0.7));
            innerStrokeWidth = radiusFor(progress + 0.2f - 1 + 0.7f);
        } else {
            innerColor = alphaColor((float) (progress + 0.2));
            innerRadius = (float) (halfWidth * (progress + 0.2));
            innerStrokeWidth = radiusFor(0.2f + progress);
        }

        configurePaint(outerPaint, outerColor, outerStrokeWidth);
        configurePaint(middlePaint, middleColor, middleStrokeWidth);
        configurePaint(innerPaint, innerColor, innerStrokeWidth);
        invalidate();
    }

    /**
     * Scales the base stroke by how far progress is from 1 across the 0.3-wide cycle: 0.7 gives
     * the full base width, 0.85 gives half of it, and widths approach 0 near 1, so rings thin as
     * they widen.
     */
    private float radiusFor(float startProgress) {
        return (float) (baseRadius * ((1 - startProgress) / 0.3f));
    }

    private void configurePaint(Paint paint, int color, float strokeWidth) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each ring is drawn 4 pixels inside its computed radius, around the center set in
        // onLayout.
        canvas.drawCircle(Math.abs(centerX), Math.abs(centerY), Math.abs(outerRadius) - 4, outerPaint);

        canvas.drawCircle(Math.abs(centerX), Math.abs(centerY), Math.abs(middleRadius) - 4, middlePaint);

        canvas.drawCircle(Math.abs(centerX), Math.abs(centerY), Math.abs(innerRadius) - 4, innerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout so the rings follow size changes; the center uses width and
        // height separately, but the radii scale with half the width only.
        halfWidth = (getRight() - getLeft()) * 0.5f;
        centerX = (getRight() - getLeft()) * 0.5f;
        centerY = (getBottom() - getTop()) * 0.5f;
    }
}
