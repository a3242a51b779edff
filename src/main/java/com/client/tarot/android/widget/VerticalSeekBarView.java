/*
 * Implements a vertical slider with a 0..maxProgress value, drawn as a two-colour track split at
 * the thumb and a filled circle as the thumb. With orientation 0, progress grows upward; with any
 * other value it grows downward. onDraw derives thumbY from progress on every frame, and a drag
 * derives progress from the finger's y. Touches start a drag only when they land on the thumb's
 * box, and the listener gets start, change and stop callbacks. The thumb bitmap's size sets the
 * hit box and the track's top and bottom insets.
 */
package com.client.tarot.android.widget;

import app.logging.XlogHttpLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.client.tarot.android.R;
import com.jalbeza.baselibrary.utils.ext.CommonExt;

public class VerticalSeekBarView extends View {


 private int maxProgress = 100;//最大进度
 private int progress = 50;//当前进度
 private int orientation;


 private OnSlideChangeListener slideChangeListener;
 protected Bitmap thumbBitmap;
 private int thumbWidth;
 private int thumbHeight;

 private boolean dragging;
 private float lastX;
 private float lastY;
 private RectF thumbRect;
 private int centerX;
 /**
  * -1 marks that onSizeChanged has not yet placed the thumb.
  */
 private int thumbY = -1;
 private int width;
 private int height;
 private int innerWidth = 4;
 private int selectColor = 0xaa0980ed;
 private int unSelectColor = 0xcc888888;
 private int thumbColor = 0xff7666ff;

 private Paint trackPaint;
 private Paint thumbPaint;
 private Context context;


 private int innerProgressWidthPx;

 public interface OnSlideChangeListener {

  /**
   * 滑动时回调
   */
  void onProgressChanged(VerticalSeekBarView verticalSeekBarView, int progress);

  /**
   * 触发滑动时回调
   */
  void onStartTrackingTouch(VerticalSeekBarView verticalSeekBarView, int progress);

  /**
   * 停止滑动时回调
   */
  void onStopTrackingTouch(VerticalSeekBarView verticalSeekBarView, int progress);
 }

 public VerticalSeekBarView(Context context) {
  super(context);
  init(context, null, 0);
 }

 public VerticalSeekBarView(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs, 0);
 }

 public VerticalSeekBarView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  init(context, attrs, defStyle);
 }

 /**
  * This keeps the thumb centre between thumbHeight/2 and height - thumbHeight/2, so the whole
  * thumb stays inside the view.
  */
 private void clampThumbY() {
  if (thumbY <= thumbHeight / 2) {
   thumbY = thumbHeight / 2;
  } else if (thumbY >= height - thumbHeight / 2) {
   thumbY = height - thumbHeight / 2;
  }
 }

 private void init(Context context, AttributeSet attrs, int defStyle) {
  this.context = context;

  trackPaint = new Paint();
  thumbPaint = new Paint();
  thumbPaint.setStyle(Paint.Style.FILL);
  thumbPaint.setAntiAlias(true);


  // Only this bitmap's width and height are used here. onDraw paints a circle with a radius of 8dp
  // instead of the bitmap.
  thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_media_seekbar_thumb_new);
  thumbHeight = thumbBitmap.getHeight();
  thumbWidth = thumbBitmap.getWidth();

  thumbRect = new RectF(0, 0, thumbWidth, thumbHeight);
  innerProgressWidthPx = CommonExt.dpToPx(innerWidth,context);
 }

 private boolean isTouchOnThumb(MotionEvent event) {
  // The hit box is thumb-sized and centred on (width/2, thumbY).
  return event.getX() >= width / 2 - thumbWidth / 2
          && event.getX() <= width / 2 + thumbWidth / 2
          && event.getY() >= thumbY - thumbHeight / 2
          && event.getY() <= thumbY + thumbHeight / 2;
 }

 public int getMaxProgress() {
  return maxProgress;
 }

 public int getProgress() {
  return progress;
 }

 @Override
 protected void onDetachedFromWindow() {
  if (thumbBitmap != null) {
   thumbBitmap.recycle();
  }
  super.onDetachedFromWindow();
 }

 @Override
 protected void onDraw(Canvas canvas) {
  //实时改变thumb位置
  if (orientation == 0) {
   // With integer arithmetic, height 200, thumbHeight 20, max 100 and progress 25 give 10 +
   // 75*180/100 = 145, which is below the centre because progress runs upward. maxProgress must be
   // nonzero.
   thumbY = (int) (thumbHeight * 0.5f + (maxProgress - progress) * (height - thumbHeight) / maxProgress);
  } else {
   thumbY = (int) (thumbHeight * 0.5f + progress * (height - thumbHeight) / maxProgress);
  }

  //画上半区域圆柱
  trackPaint.setColor(orientation == 0 ? unSelectColor : selectColor);
  // The track is a bar innerProgressWidthPx wide, inset by half the thumb height at top and bottom
  // and split at thumbY.
  canvas.drawRect((width / 2 - innerProgressWidthPx / 2),
          thumbRect.height() / 2,
          (width / 2 + innerProgressWidthPx / 2),
          thumbY,
          trackPaint);

  //画下半区域圆柱
  trackPaint.setColor(orientation == 0 ? selectColor : unSelectColor);
  canvas.drawRect((width / 2 - innerProgressWidthPx / 2),
          thumbY,
          (width / 2 + innerProgressWidthPx / 2),
          height - thumbRect.height() / 2,
          trackPaint);

  //画thumb（小球）
  canvas.save();
  // After the translate, the thumb rectangle's centre lands on (width/2, thumbY).
  canvas.translate(width / 2 - thumbRect.width() / 2, thumbY - thumbRect.height() / 2);
  thumbPaint.setColor(thumbColor);
  canvas.drawCircle((thumbRect.left + thumbRect.right) * 0.5f,
          (thumbRect.top + thumbRect.bottom) * 0.5f,
          CommonExt.dpToPx(8,context),
          thumbPaint);
  canvas.restore();
  super.onDraw(canvas);
 }

 @Override
 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
  super.onSizeChanged(w, h, oldw, oldh);
  height = getMeasuredHeight();
  width = getMeasuredWidth();
  // The thumb is centred only on the first size change. After that, thumbY comes from progress in
  // onDraw.
  if (thumbY == -1) {
   centerX = width / 2;
   thumbY = height / 2;
   XlogHttpLogger.logInfo("tester", thumbY + ":" + height);
  }
 }

 @Override
 public boolean onTouchEvent(MotionEvent event) {
  switch (event.getAction()) {
   case MotionEvent.ACTION_DOWN: {
    // Only a press inside the thumb's box starts a drag, so presses on the bare track are ignored.
    dragging = isTouchOnThumb(event);
    if (dragging) {
     if (slideChangeListener != null) {
      slideChangeListener.onStartTrackingTouch(this, progress);
     }
    }
    lastX = event.getX();
    lastY = event.getY();
   }
   break;
   case MotionEvent.ACTION_UP:
   case MotionEvent.ACTION_CANCEL: {
    if (dragging) {
     if (slideChangeListener != null) {
      slideChangeListener.onStopTrackingTouch(this, progress);
     }

    }
   }
   break;
   case MotionEvent.ACTION_MOVE: {
    if (dragging) {
     thumbY = (int) (event.getY());
     clampThumbY();
     //计算progress的理论为：在y上的最大值减去实际滑动的百分比
     progress = (int) (maxProgress - maxProgress * ((thumbY - thumbRect.height() * 0.5) / (double) (height - thumbRect.height())));

     if (orientation != 0) {
      progress = maxProgress - (int) progress;
     }
     lastY = event.getY();
     lastX = event.getX();
     if (slideChangeListener != null) {
      slideChangeListener.onProgressChanged(this, progress);
     }
     invalidate();
    }
   }
   break;
  }
  // Returning true for every event keeps the following MOVE and UP events coming to this view
  // after a DOWN.
  return true;
 }

 /**
  * This does not redraw, and a zero maximum would make the division in onDraw throw.
  */
 public void setMaxProgress(int max) {
  this.maxProgress = max;
 }

 public void setOnSlideChangeListener(OnSlideChangeListener onSlideChangeListener) {
  this.slideChangeListener = onSlideChangeListener;
 }

 public void setOrientation(int orientation) {
  this.orientation = orientation;
  invalidate();
 }

 /**
  * Progress is not clamped, so values outside 0..maxProgress put the thumb beyond the track ends.
  */
 public void setProgress(int progress) {
  if (height == 0) {
   height = getMeasuredHeight();
  }
  this.progress = progress;
  invalidate();
 }

 public void setSelectColor(int selectColor) {
  this.selectColor = selectColor;
 }

 /**
  * The new bitmap's size resizes thumbRect, which changes the track insets and the hit box.
  */
 public void setThumb(int resId) {
  thumbBitmap = BitmapFactory.decodeResource(getResources(), resId);
  thumbHeight = thumbBitmap.getHeight();
  thumbWidth = thumbBitmap.getWidth();
  thumbRect.set(0, 0, thumbWidth, thumbHeight);
  invalidate();
 }

 public void setUnSelectColor(int unSelectColor) {
  this.unSelectColor = unSelectColor;
 }

 /**
  * The width is given in dp and converted to pixels. The Px variant below sets pixels directly and
  * leaves innerWidth untouched.
  */
 public void setmInnerProgressWidth(int innerProgressWidth) {
  this.innerWidth = innerProgressWidth;
  this.innerProgressWidthPx = CommonExt.dpToPx(innerProgressWidth,context);
 }

 public void setmInnerProgressWidthPx(int widthPx) {
  this.innerProgressWidthPx = widthPx;
 }
 public int getSelectColor() {
  return selectColor;
 }

 public int getUnSelectColor() {
  return unSelectColor;
 }
}
