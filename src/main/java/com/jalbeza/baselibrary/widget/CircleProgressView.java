/*
 * Draws a circular progress indicator with three parts: a full background ring, a progress arc
 * that starts at the top and sweeps clockwise by the current percent, and an optional filled dot
 * at the arc's end. The constructor reads colors, stroke width, radius, end-dot radius and paint
 * style from XML attributes. onMeasure may overwrite radius from the measure spec, onLayout then
 * fits the arc rectangle to that radius, and onDraw reads curPercent. setCurPercent animates
 * curPercent toward a target. A target of 0 or at least 100 instead resets the drawn progress to
 * zero after a short delay.
 */
package com.jalbeza.baselibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jalbeza.baselibrary.R;

public class CircleProgressView extends View {

    //圆弧的背景的颜色
    private int arcBgColor;

    //圆弧的当前进度的颜色
    private int arcColor;

    //圆弧宽度
    private float arcWidth;

    //半径
    private float radius;

    //结束点宽度
    private float endRadius;

    //控制画笔的样式，包含：FILL FILL_AND_STROKE STROKE
    private String arcPaintStyle="STROKE";

    //背景圆环的画笔
    private Paint bgPaint;

    //圆弧的画笔
    private Paint arcPaint;

    //结束点的画笔
    private Paint endPaint;

    //圆弧的外接矩形
    private RectF arcRect;

    //当前进度
    private float curPercent;

    //是否是填充模式
    boolean useCenter;

    //进度动画
    ValueAnimator animator;

    //点击事件
    private OnClickListener clickListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onClick(CircleProgressView.this);
                }
            }
        });
        // Uses the defaults below when attrs is null or an attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView,defStyleAttr,0);
        //背景圆环的颜色，默认为深灰色
        arcBgColor = typedArray.getColor(R.styleable.CircleProgressView_arcBg, 0xff666666);
        //圆弧的颜色，默认为红色
        arcColor  = typedArray.getColor(R.styleable.CircleProgressView_arcColor, 0xffff0000);
        //结束点的可绘制对象的尺寸
        endRadius  = typedArray.getDimension(R.styleable.CircleProgressView_endRadius, 0.0f);
        //圆弧的宽度
        arcWidth  = typedArray.getDimension(R.styleable.CircleProgressView_arcWidth, 5.0f);
        //圆弧的半径
        radius  = typedArray.getDimension(R.styleable.CircleProgressView_radius, 50.0f);
        //画笔模式
        arcPaintStyle = typedArray.getString(R.styleable.CircleProgressView_arcPaintStyle);
        //绘制背景圆环的画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        //设置画笔粗细
        bgPaint.setStrokeWidth(arcWidth);
        //设置画笔颜色
        bgPaint.setColor(arcBgColor);

        //绘制圆弧的画笔
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(arcPaintStyle == null){
            arcPaintStyle = "STROKE";
        }
        // Paint.Style.valueOf needs the exact enum name FILL, STROKE or FILL_AND_STROKE, and
        // throws IllegalArgumentException for any other string.
        arcPaint.setStyle(Paint.Style.valueOf(arcPaintStyle));
        //设置画笔粗细
        arcPaint.setStrokeWidth(arcWidth);
        //设置画笔颜色
        arcPaint.setColor(arcColor);
        //设置画笔的笔触
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        //绘制结束点的画笔
        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setStyle(Paint.Style.FILL);
        //设置画笔颜色
        endPaint.setColor(arcColor);

        //初始化外接矩形
        arcRect = new RectF();
        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used after recycle.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //宽加一个半径度的偏移量(因为值默认画在了宽的中心线上，所以应该左边增加半径的长度，右边减少半径的长度；上边增加半径的高度，下边减少半径的高度)
        arcRect.set(this.getWidth()/2-radius+endRadius, this.getHeight()/2-radius+endRadius,this.getWidth()/2+radius-endRadius,this.getHeight()/2+radius-endRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes go through measureSize, and each call may rewrite radius, so the height pass
        // wins when both specs change it.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆弧的背景圆环
        canvas.drawCircle(this.getWidth()/2,this.getHeight()/2,radius-endRadius,bgPaint);
        if(arcPaintStyle!=null&&arcPaintStyle.equals(Paint.Style.FILL.name())) {
            // With FILL style the arc becomes a pie wedge through the center instead of an open
            // arc.
            useCenter = true;
        }
        //curPercent*360/100:把百分比进度转换为扫过的角度
        //从顶部开始画进度圆弧
        canvas.drawArc(arcRect,270f,curPercent*360/100,useCenter,arcPaint);
        if(endRadius>0) {
            // The angle is measured clockwise from the top. x therefore uses sin, and y subtracts
            // cos because screen y grows downward. At 25% sin is 1 and cos is 0, which puts the
            // dot at the center x plus (radius - endRadius).
            double delsin = Math.sin(curPercent / 100f * 2 * Math.PI);
            double delcos = Math.cos(curPercent / 100f * 2 * Math.PI);
            // No dot is drawn for an empty arc or one that exactly closes the circle.
            if (curPercent != 0&&curPercent != 100) {
                //在圆弧的终点画一个圆点
                canvas.drawCircle((float) (this.getWidth()/2+delsin*(radius-endRadius)),(float) (this.getHeight()/2-delcos*(radius-endRadius)),endRadius,endPaint);
            }
        }
    }

    /**
     * 根据测量的Mode和Size计算View的宽/高
     */

    private int measureSize(int measureSpec) {
        int result = 0;
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // Example: an exact spec of 200 with arcWidth 10 sets radius to 95, so the stroke fits
            // the view edge.
            result = specSize;
            // 根据结果设置半径
            radius = result / 2f - arcWidth/2f;
        } else {
            // Otherwise the size is the diameter plus the stroke, capped by the AT_MOST limit;
            // a capped size shrinks radius as in EXACTLY mode.
            result = (int) (2*radius + arcWidth);
            if (specMode == MeasureSpec.AT_MOST) {
                // Wrap content, 空间不够时,取specSize
                result = Math.min(result, specSize);
                // Example: an AT_MOST spec of 80, radius 50 and arcWidth 5 give min(105, 80) = 80,
                // then radius 37.5.
                radius = result / 2f - arcWidth/2f;
            }
        }
        return result;
    }

    public float getCurPercent() {
        // Mid-animation this returns the in-between value being drawn, not the target.
        return curPercent;
    }

    public void setCurPercent(float curPercent) {
        // Cancels a running animation so two animators never write curPercent at once.
        if(animator!=null&&animator.isRunning()){
            animator.cancel();
            animator=null;
        }
        // Starts from the value currently drawn, so a new target picks up where the last animation
        // stopped.
        animator = ValueAnimator.ofFloat(this.curPercent,curPercent);
        animator.setDuration(90);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator1) {
                    CircleProgressView.this.curPercent = (float) animator1.getAnimatedValue();
                    invalidate();
            }
        });
        // For 0 or any target of at least 100 the animator is cancelled without starting, and the
        // target itself is never drawn. 120 ms later curPercent is set to 0 and redrawn.
        if(curPercent==0||(curPercent>=100)){
            animator.removeAllUpdateListeners();
            animator.cancel();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    CircleProgressView.this.curPercent = 0;
                    invalidate();
                }
            },120);
        }else{
            // When the target equals the drawn value the new animator is left unstarted.
            if(curPercent==this.curPercent){
                return;
            }
            animator.start();
        }
    }

    @Keep
    public void setMCurPercent(float curPercent) {
        this.curPercent = curPercent;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
