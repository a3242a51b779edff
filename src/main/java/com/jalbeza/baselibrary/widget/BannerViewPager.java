/*
 * Vertical layout that stacks a BannerCustomViewPager above a row of dot indicators. setData wraps
 * the given views in a BannerAdapter and installs it through setAdapter. For looping banners,
 * setAdapter starts at page 900 so the user can also swipe backwards. The page listener and the
 * adapter's data observer both call updateIndicator, which sizes the dot row to itemCount and
 * highlights currentItem % itemCount. itemCount is supplied by the caller, separately from the
 * list of views.
 */
package com.jalbeza.baselibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.jalbeza.baselibrary.R;
import com.jalbeza.baselibrary.base.adapter.BannerAdapter;

import java.util.List;

public class BannerViewPager extends LinearLayout {

    /**
     * Static, so setLoopInterval changes the value for every instance at once.
     */
    private static long loopInterval = 5000L;//轮播间隔时间

    /**
     * Set by setData only when the list is non-empty; it drives the dot count and the modulus for
     * the selected dot.
     */
    private int itemCount;

    private OnPageSelectListener pageSelectListener;

    private LinearLayout indicatorLayout = null;

    /**
     * Set while setLinearVisiblity has hidden the row; updateIndicator returns early while it is
     * true.
     */
    private boolean indicatorHidden = false;

    private BannerCustomViewPager viewPager = null;

    /**
     * Drawable resource for unselected dots, replaced by setmIndicatorNormalColor.
     */
    private int indicatorNormalRes = R.drawable.bg_view_pager_indicator_normal;

    private boolean ifLoop = true;

    private List<? extends View> items;

    /**
     * Registered on each adapter in setAdapter, so notifyDataSetChanged refreshes the dots.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateIndicator();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    public BannerViewPager(Context context) {
        super(context);
        initViews();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The pager is added before the indicator, so in vertical orientation the dots sit below the
     * pages; children may draw outside their bounds, as pages rotated by setTransformAnim do.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        initViewPager();
        initIndicator();
        addView(viewPager);
        addView(indicatorLayout);
        setClipChildren(false);
    }

    private void initIndicator() {
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The dot row is 20dp tall, centered, with 8dp above it.
        LayoutParams indicatorParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(20));
        indicatorParam.gravity = Gravity.CENTER;
        indicatorParam.topMargin = SizeUtils.dp2px(8);
        indicatorLayout.setPadding(0, 0, 0, 0);
        indicatorLayout.setLayoutParams(indicatorParam);
    }

    private void initViewPager() {
        viewPager = new BannerCustomViewPager(getContext());
        LinearLayout.LayoutParams viewpagerParams = new LinearLayout
                .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewPager.setClipChildren(false);
        viewPager.setLayoutParams(viewpagerParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (null != pageSelectListener) {
                    // The listener receives the raw pager position, which for looping banners is
                    // large (for example 901), not the item index, so the caller must apply %
                    // itemCount itself.
                    pageSelectListener.onPageSelected(i);
                }
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void updateIndicator() {
        if (null == indicatorLayout)
            return;
        // An indicator hidden through setLinearVisiblity is not refreshed until
        // setLinearVisiblity(VISIBLE) brings it back.
        if (indicatorHidden)
            return;
        // With zero or one item the whole row is hidden and no dots are built.
        if (itemCount <= 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        if (items == null || items.size() == 0)
            return;
        if (indicatorLayout.getChildCount() != itemCount) {
            // Example: 5 dots with itemCount 3 gives 2, so two dots are removed from the front; 3
            // dots with itemCount 5 gives -2, so two dots are added.
            int addCount = indicatorLayout.getChildCount() - itemCount;
            boolean isAddIndicator = true;
            if (addCount >= 0) {
                isAddIndicator = false;
            }
            addCount = Math.abs(addCount);
            for (int i = 0; i < addCount; i++) {
                if (isAddIndicator) {
                    ImageView iv = new ImageView(getContext());
                    int size = SizeUtils.dp2px(5);
                    LayoutParams ivParams = new LayoutParams(size, size);
                    ivParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dot_margin);
                    ivParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dot_margin);
                    iv.setLayoutParams(ivParams);
                    iv.setBackgroundResource(indicatorNormalRes);
                    indicatorLayout.addView(iv);
                } else {
                    indicatorLayout.removeViewAt(0);
                }
            }
        }
        // Example: currentItem 902 with itemCount 3 selects dot 2.
        int position = viewPager.getCurrentItem() % itemCount;
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_view_pager_indicator_select);
            } else {
                indicatorLayout.getChildAt(i).setBackgroundResource(indicatorNormalRes);
            }
        }
    }

    private void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            if (itemCount <= 1) {
                viewPager.setCurrentItem(0);
            } else {
                // Page 900 is far into an Integer.MAX_VALUE count, so there is room to swipe left;
                // for 2 to 6 views it shows the first view, but with 7 views it shows index 4 (900
                // % 7).
                viewPager.setCurrentItem(900);
            }
        }
        // Without looping the start page is 0, which overrides the 900 set above.
        if (!ifLoop) {
            viewPager.setCurrentItem(0);
        }
        adapter.registerDataSetObserver(dataSetObserver);
        updateIndicator();
    }

    public BannerCustomViewPager getmViewPager() {
        return viewPager;
    }


    public static void setLoopInterval(long loopInterval) {
        BannerViewPager.loopInterval = loopInterval;
    }

    public static interface OnPageSelectListener {
        public void onPageSelected(int position);
    }

    public void setData(List<? extends View> items, int itemCount) {
        this.items = items;
        // Swiping is switched before the empty check, so an empty or null list changes swipe state
        // but keeps the previous adapter and itemCount.
        if (itemCount > 1) {
            viewPager.setScroll(true);
        } else {
            viewPager.setScroll(false);
        }
        if (items == null || items.size() == 0)
            return;
        this.itemCount = itemCount;
        BannerAdapter adapter = new BannerAdapter(items);
        adapter.setIfLoop(ifLoop);
        setAdapter(adapter);
        if (!ifLoop)
            viewPager.setCurrentItem(0);
    }

    public void setBannerIndicatorBottomMargin(int margin) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // The value is raw pixels; unlike setLinearPosition(int), it is not passed through
        // SizeUtils.dp2px.
        params.bottomMargin = margin;
    }

    public void setCurrentItem(int i) {
        viewPager.setCurrentItem(i);
    }

    /**
     * The stored flag is applied to later setData calls; if an adapter is already set, the pager
     * first jumps to page 0 and the existing BannerAdapter receives the new flag.
     */
    public void setIfLoop(boolean ifLoop) {
        this.ifLoop = ifLoop;
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        viewPager.setCurrentItem(0);
        if (viewPager.getAdapter() instanceof BannerAdapter) {
            ((BannerAdapter) viewPager.getAdapter()).setIfLoop(ifLoop);
        }
    }

    /**
     * Replaces the indicator's params entirely, discarding the 20dp height and margins set in
     * initIndicator.
     */
    public void setLinearPosition(LayoutParams position) {
        if (null != indicatorLayout) {
            indicatorLayout.setLayoutParams(position);
        }
    }

    public void setLinearPosition(int mqrginTop) {
        if (null != indicatorLayout) {
            LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
            // The argument is in dp and is converted to pixels here.
            layoutParams.topMargin = SizeUtils.dp2px(mqrginTop);
            indicatorLayout.setLayoutParams(layoutParams);
        }
    }

    public void setLinearVisiblity(int visiblity) {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(visiblity);
            // Any value other than VISIBLE, including INVISIBLE, counts as hidden; showing the row
            // again refreshes it so the dots catch up with page changes made while it was hidden.
            indicatorHidden = visiblity != VISIBLE;
            if (visiblity == VISIBLE) {
                updateIndicator();
            }
        }
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPagerChangeListener(OnPageSelectListener onPageSelectListener) {
        this.pageSelectListener = onPageSelectListener;
    }

    public void setTransformAnim(boolean isAnim) {
        // Passing false does nothing, so a transformer installed earlier stays in effect.
        if (isAnim) {
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Pages rotate around their bottom center by 20 degrees per unit of offset;
                    // for example position -0.5 gives -10 degrees, and pages beyond ±1 are reset
                    // to 0.
                    if (position < -1) {
                        page.setRotation(0);
                    } else if (position <= 1) { // [-1, 1]
                        if (position < 0) {
                            page.setPivotX(page.getMeasuredWidth() * 0.5f);
                            page.setPivotY(page.getMeasuredHeight());
                            page.setRotation(20 * position);
                        } else { // [0, 1]
                            page.setPivotX(page.getMeasuredWidth() * 0.5f);
                            page.setPivotY(page.getMeasuredHeight());
                            page.setRotation(20 * position);
                        }
                    } else {
                        page.setRotation(0);
                    }
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Refreshes at once so the new resource shows, unless the row is hidden or itemCount is 1 or
     * less.
     */
    public void setmIndicatorNormalColor(int mIndicatorNormalColor) {
        this.indicatorNormalRes = mIndicatorNormalColor;
        updateIndicator();
    }
}
