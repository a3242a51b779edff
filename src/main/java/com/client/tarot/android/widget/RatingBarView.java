/*
 * Draws a row of star bitmaps as a rating bar and, when enabled, lets a single tap set the rating.
 * init loads the normal, optional half and selected images from styled attributes and scales them
 * to one square size. The rating is held as selectedNumber plus fillType, which says whether the
 * last lit star shows as half. onDraw and onMeasure both lay stars out from the normal bitmap's
 * size plus starSpacing. Taps and setSelectedNumber update the rating and redraw, and taps also
 * notify the listener.
 */
package com.client.tarot.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.client.tarot.android.R;

public class RatingBarView extends View {

    private Bitmap normalBitmap;
    private Bitmap halfBitmap;
    private Bitmap selectedBitmap;

    //通过点击选中星星或调用设置方法而去更新其值
    private float selectedNumber;
    private int starCount = 5;
    //星星的间距
    private int starSpacing;
    private float starWidth;
    private float starHeight;
    private OnStarChangeListener starChangeListener;
    private enum StarFillType {
        FULL,HALF
    }
    private StarFillType fillType = StarFillType.FULL;
    private boolean forceFull;
    private Paint paint = new Paint();
    // 是否是可点击的分数条
    private boolean optional = true;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // Attributes are read by raw index into the RatingBar styleable: 2 normal, 3 half, 6
        // selected, 8 count, 0 initial rating, 1 spacing, 7 width, 4 height, 5 forceFull. The
        // normal and selected images are required.
        int normalRatingId = typedArray.getResourceId(2, 0);
        if (normalRatingId == 0) {
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalRatingId);

        int halfRatingId = typedArray.getResourceId(3, 0);
        if (halfRatingId != 0) {
            halfBitmap = BitmapFactory.decodeResource(getResources(), halfRatingId);
        }

        int selectedRatingId = typedArray.getResourceId(6, 0);
        if (selectedRatingId == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedRatingId);
        // Without a half image, the selected image is used for the half state, so a half star
        // looks like a full one.
        if (halfRatingId == 0) {
            halfBitmap = selectedBitmap;
        }

        starCount = typedArray.getInt(8, starCount);
        selectedNumber = typedArray.getFloat(0, selectedNumber);
        starSpacing = (int) typedArray.getDimension(1, 0);
        starWidth = typedArray.getDimension(7, 0);
        starHeight = typedArray.getDimension(4, 0);
        forceFull = typedArray.getBoolean(5, true);
        typedArray.recycle();

        // Each bitmap is scaled to a square whose side is the larger of the two dimensions. For
        // example, width 30 and height 24 give 30x30. With neither dimension set, the resource
        // sizes are kept.
        int size = (int)Math.max(starWidth,starHeight);
        if (size > 0) {
            normalBitmap = scaleBitmap(normalBitmap, size);
            selectedBitmap = scaleBitmap(selectedBitmap, size);
            halfBitmap = scaleBitmap(halfBitmap, size);
        }

        // Any value whose fraction is above 0 and up to 0.5 takes HALF, e.g. 3.5. Values like 3.0
        // and 3.7 keep FULL.
        if (!forceFull && selectedNumber > (int)selectedNumber && selectedNumber <= (int)selectedNumber+0.5f){
            fillType = StarFillType.HALF;
        }
    }

    //获取当前的Bitmap,防止资源中的Bitmap过大
    public Bitmap scaleBitmap(Bitmap bitmap,int size) {
        return Bitmap.createScaledBitmap(bitmap,size, size,true);
    }

    //获取已经被选中星星的个数
    public float getSelectedNumber() {
        return selectedNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star i is lit when i < selectedNumber. Only the star where selectedNumber - 1 <= i
        // consults fillType. For 3.5 with HALF, stars 0 to 2 are selected, star 3 is half and star
        // 4 is normal. For 3 with FULL, star 2 is the last selected star.
        for (int i = 0; i < starCount; i++) {
            float bitmapX = getPaddingLeft();
            if (i > 0){
                // For i = 0 this is the same formula as the padding-only start, giving
                // paddingLeft.
                bitmapX = getPaddingLeft() + (normalBitmap.getWidth() + starSpacing) * i;
            }
            float bitmapY = getPaddingTop();
            if (i < selectedNumber) {
                if (i < selectedNumber - 1){
                    canvas.drawBitmap(selectedBitmap,bitmapX,bitmapY,paint);
                } else if (fillType == StarFillType.FULL){
                    canvas.drawBitmap(selectedBitmap,bitmapX,bitmapY,paint);
                } else {
                    canvas.drawBitmap(halfBitmap, bitmapX, bitmapY, paint);
                }
            } else {
                canvas.drawBitmap(normalBitmap, bitmapX, bitmapY,paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfHeight = getPaddingTop() + getPaddingBottom() + normalBitmap.getHeight();
        int selfWidth = getPaddingLeft() + getPaddingRight() + normalBitmap.getWidth() * starCount
                + starSpacing * (starCount - 1);
        setMeasuredDimension(selfWidth,selfHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a read-only bar pass touches to its parent.
        if (!optional) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float eventX = event.getX();
            // getWidth()/starCount is integer division. For width 250 and 5 stars, slots are 50px
            // wide, and a tap at x=120 gives (int)(2.4 + 1) = 3.
            int starIndex = (int)(eventX/(getWidth()/starCount)+1);
            if (starIndex < 0){
                starIndex = 0;
            }
            if (starIndex > starCount) {
                starIndex = starCount;
            }

            StarFillType newFillType = StarFillType.FULL;
            float singleStarWidth = getWidth()/ (starCount);
            float starBitmapX = (starIndex-1)*singleStarWidth;
            // This continues the same tap: the slot starts at 100, and 120 - 100 = 20 <= 25, so it
            // is in the left half and the rating becomes half. That yields selectedNumber 3 with
            // HALF, reported as 2.5 with index 2.
            if (eventX-starBitmapX <= singleStarWidth*0.5f){
                newFillType = StarFillType.HALF;
            }
            if (forceFull) {
                newFillType = StarFillType.FULL;
            }

            // The redraw and listener callback happen only when the integer star or the half state
            // actually changes.
            if (selectedNumber != starIndex || newFillType != fillType) {
                selectedNumber = starIndex;
                fillType = newFillType;
                invalidate();
                if (starChangeListener != null) {
                    float star = selectedNumber;
                    if (fillType != StarFillType.FULL) {
                        star = star - 0.5f;
                    }
                    // The index is the zero-based position of the last touched star, floored at 0
                    // when selectedNumber is 0.
                    int index = (int)(selectedNumber - 1);
                    starChangeListener.onStarChange(star, index >= 0 ? index: 0);
                }
            }
        }
        // Every event is consumed while the bar is enabled, though only ACTION_DOWN changes the
        // rating.
        return true;
    }

    public void setOnStarChangeListener(OnStarChangeListener starChangeListener) {
        this.starChangeListener = starChangeListener;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Values outside 0..starCount are silently ignored. fillType is left as it was, so an earlier
     * HALF still draws the last lit star as half.
     */
    public void setSelectedNumber(int selectedNumber) {
        if (selectedNumber < 0 || selectedNumber > starCount) {
            return;
        }
        this.selectedNumber = selectedNumber;
        invalidate();
    }

    /**
     * Only the selected image is reloaded and rescaled with the same square size as in init.
     * halfBitmap keeps whatever image it already held.
     */
    public void setStarSelected(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        selectedBitmap = BitmapFactory.decodeResource(getResources(), resId);
        int size = (int)Math.max(starWidth,starHeight);
        if (size > 0) {
            selectedBitmap = scaleBitmap(selectedBitmap, size);
        }
        invalidate();
    }

    /**
     * Non-positive totals are ignored.
     */
    public void setStartTotalNumber(int totalNumber) {
        if (totalNumber > 0) {
            this.starCount = totalNumber;
            invalidate();
        }
    }

    public interface OnStarChangeListener {
        /**
         * 分数改变之后的回调,如果是全星的话就是整数,半星的话带0.5
         * @param space 分数
         * @param index 选中星星的下标
         */
        void onStarChange(float space, int index);
    }
}
