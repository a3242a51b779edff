/*
 * ViewPager whose page animation uses a replacement scroller and whose swiping can be switched
 * off. init swaps the private mScroller field through reflection for a ViewPagerScroller with an
 * 800 ms duration. setScroll decides whether touch events reach ViewPager's own handling, and
 * swiping starts disabled.
 */
package com.jalbeza.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import scroller.ViewPagerScroller;

public class BannerCustomViewPager extends ViewPager {

    /**
     * Starts false; BannerViewPager.setData turns it on only when its item count is above 1.
     */
    private boolean isScroll = false;

    public BannerCustomViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public BannerCustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            Field mScroller = null;
            // If reflection fails, the exception is printed and the default scroller stays in
            // place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(this, scroller);
            // The duration is set on the same instance already stored in the field, so it takes
            // effect on later page changes.
            scroller.setScrollDuration(800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理子控件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is off leaves touches to the child pages and prevents
        // any swipe.
        if (isScroll){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without this check, ViewPager would still drag pages from touches that reach it
        // directly.
        if (isScroll){
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
