// Stand-in for zhpan BannerViewPager 3.x (library not served): a FrameLayout holding an AndroidX
// ViewPager2 with the banner adapter, optional auto play, side pages for the multi-page styles
// (reveal width; smaller side pages for MULTI_PAGE_SCALE) and a row of indicator dots at the bottom.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ViewPager2 whose RecyclerView gets side padding for the multi-page styles. While it is
 * attached and auto play is on, it posts a self-repeating advance every 3 s, and it draws the
 * indicator dots itself after the pages. Setters may be called in any order: the layout, the
 * transformers and the click listener are reapplied whenever each one changes.
 */
public class BannerViewPager<T> extends FrameLayout {
    public static final int PAGE_STYLE_NORMAL = 0;
    public static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private static final long INTERVAL_MS = 3000;

    /** Called when a page is tapped. */
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 pager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private final List<ViewPager2.PageTransformer> userTransformers = new ArrayList<>();
    private boolean autoPlay = true;
    private int indicatorVisibility = VISIBLE;
    private int revealWidth;
    private int pageStyle;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.WHITE;
    private float dotRadius;
    private int marginBottom;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (autoPlay && count > 1) {
                // Wraps from the last page back to page 0 with a smooth scroll across the whole
                // list. BannerViewPager loops by default through an endless run of pages; this
                // stub has no endless loop.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotRadius = 3 * getResources().getDisplayMetrics().density;
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public BannerViewPager<T> setAdapter(BaseBannerAdapter<? extends T> adapter) {
        this.adapter = (BaseBannerAdapter<T>) adapter;
        adapter.pageClickListener = pageClickListener;
        pager.setAdapter(adapter);
        return this;
    }

    /** VISIBLE, INVISIBLE or GONE for the indicator dots. */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int width) {
        revealWidth = width;
        applyPageLayout();
        return this;
    }

    public BannerViewPager<T> setPageStyle(int style) {
        pageStyle = style;
        applyPageLayout();
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartLoop();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        dotRadius = radius;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        // Only the bottom margin is kept, and the dots stay centred across the full width, unlike
        // BannerViewPager, which applies all four margins to the indicator.
        marginBottom = bottom;
        invalidate();
        return this;
    }

    public BannerViewPager<T> addPageTransformer(ViewPager2.PageTransformer transformer) {
        userTransformers.add(transformer);
        applyPageLayout();
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    /** Shows the list from its first page. */
    public void create(List<? extends T> list) {
        if (adapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        adapter.setData(list);
        pager.setCurrentItem(0, false);
        invalidate();
        restartLoop();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    private void applyPageLayout() {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        int side = pageStyle == PAGE_STYLE_NORMAL ? 0 : revealWidth;
        rv.setPadding(side, 0, side, 0);
        rv.setClipToPadding(side == 0);
        if (side > 0) {
            pager.setOffscreenPageLimit(1);
        }
        CompositePageTransformer transformer = new CompositePageTransformer();
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            transformer.addTransformer((page, position) -> {
                float scale = 0.85f + (1 - Math.min(Math.abs(position), 1f)) * 0.15f;
                page.setScaleY(scale);
            });
        }
        for (ViewPager2.PageTransformer user : userTransformers) {
            transformer.addTransformer(user);
        }
        pager.setPageTransformer(transformer);
    }

    private void restartLoop() {
        removeCallbacks(nextPage);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(nextPage, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count < 2 || indicatorVisibility != VISIBLE) {
            return;
        }
        float gap = dotRadius * 2;
        float width = count * dotRadius * 2 + (count - 1) * gap;
        float x = (getWidth() - width) / 2 + dotRadius;
        float y = getHeight() - marginBottom - dotRadius;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == pager.getCurrentItem() ? checkedColor : normalColor);
            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += dotRadius * 2 + gap;
        }
    }
}
