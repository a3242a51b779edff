/*
 * Adjusts AppBarLayout scrolling inside a CoordinatorLayout so that fling momentum does not carry
 * on into a new gesture. A touch-down or a new nested scroll first cancels the behavior's running
 * fling, which is reached by reflection on private fields of an ancestor class. Once a non-touch
 * pre-scroll has been seen, the next intercepted touch sets blockScroll; while it is set, nested
 * scroll and pre-scroll events are not passed to the default behavior. Stopping the nested scroll
 * clears both flags.
 */
package com.client.tarot.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 滑动冲突处理
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        new StringBuilder().append("onInterceptTouchEvent:").append(child.getTotalScrollRange());
        // Re-derived on every intercepted event, so it stays true only while a non-touch
        // pre-scroll has been recorded since the last stop.
        blockScroll = false;
        if (nestedPreScrollTouch) {
            blockScroll = true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cancelling the fling before the default handling halts the bar's momentum as soon as
            // a finger lands on it.
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private boolean blockScroll;
    private boolean nestedPreScrollTouch;

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        new StringBuilder().append("onNestedScroll: target:").append(target.getClass()).append(" ,")
                .append(child.getTotalScrollRange())
                .append(" ,dxConsumed:").append(dxConsumed)
                .append(" ,dyConsumed:").append(dyConsumed)
                .append(" ,type:").append(type);
        // While blocked, the bar neither scrolls with the child's leftover scroll nor consumes it.
        if (!blockScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                    dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        new StringBuilder().append("onNestedPreScroll:").append(child.getTotalScrollRange())
                .append(" ,dx:").append(dx).append(" ,dy:").append(dy).append(" ,type:").append(type);
        // TYPE_NON_TOUCH marks scrolling driven by a fling rather than a finger; recording it lets
        // the next intercepted touch switch on blocking.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedPreScrollTouch = true;
        }
        if (!blockScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx,
                    dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int axes, int type) {
        // A new nested scroll also cancels any fling still moving the bar before the default
        // decision is made.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Both flags are cleared here so that the next gesture starts unblocked.
        nestedPreScrollTouch = false;
        blockScroll = false;
    }

    /**
     * 取消fling，防止惯性滑动
     */
    private void stopFling(AppBarLayout appBarLayout) {
        // If either field cannot be found or read, the error is only printed and the fling is left
        // running.
        try {
            Field flingRunnableField = getFlingRunnableField();
            Field scrollerField = getScrollerField();
            flingRunnableField.setAccessible(true);
            scrollerField.setAccessible(true);
            Runnable mFlingRunnable = (Runnable) flingRunnableField.get(this);
            OverScroller mScroller = (OverScroller) scrollerField.get(this);
            if (mFlingRunnable != null) {
                appBarLayout.removeCallbacks(mFlingRunnable);
                // The field is nulled as well as the callback removed, leaving the default
                // behavior with no pending fling runnable.
                flingRunnableField.set(this, null);
            }
            // Aborting the scroller halts any fling animation still in progress.
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Field getFlingRunnableField() throws NoSuchFieldException {
        try {
            // Looks for mFlingRunnable two classes above this one and, if it is absent, for
            // flingRunnable three classes above; if both are missing, NoSuchFieldException reaches
            // stopFling. The scroller lookup below follows the same two-step pattern.
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException e) {
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }
    }

    private Field getScrollerField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }
    }
}
