// Stand-in for SmartRefreshLayout 1.x (library not served): a FrameLayout that puts its content
// into an AndroidX SwipeRefreshLayout for pull-to-refresh, and asks for more when the user drags
// up while the content cannot scroll further down. Listeners get this layout; finishRefresh and
// finishLoadMore end the running request.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipe.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated content moves into the swipe layout, which becomes the only child.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        // Only the first child moves into the swipe layout, and any later child stays beside it.
        // SmartRefreshLayout instead reads up to three children as header, content and footer.
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            removeView(content);
            swipe.addView(content, new ViewGroup.LayoutParams(lp.width, lp.height));
        }
        super.addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipe.setEnabled(enableRefresh);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        swipe.setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        // In this stub the height only moves where the spinner stops. SmartRefreshLayout uses it
        // to size its header view.
        swipe.setProgressViewEndTarget(false, px);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // This only clears the flag so the next upward drag can ask again, since this stub has no
        // footer to hide. SmartRefreshLayout also closes its footer.
        loadingMore = false;
        return this;
    }

    /** Shows the refresh indicator and calls the refresh listener; false when refresh is off. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || swipe.isRefreshing()) {
            return false;
        }
        swipe.setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - ev.getY() > touchSlop) {
            maybeLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void maybeLoadMore() {
        if (!enableLoadMore || loadingMore || loadMoreListener == null || swipe.isRefreshing()) {
            return;
        }
        View scrollable = findScrollable(swipe.getChildCount() > 0 ? swipe.getChildAt(0) : null);
        if (scrollable != null && scrollable.canScrollVertically(1)) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    private static View findScrollable(View view) {
        if (view == null || view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
