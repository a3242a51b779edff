/*
 * Pager adapter that shows a fixed list of views, optionally as an endless loop. When looping,
 * getCount reports Integer.MAX_VALUE and instantiateItem wraps each position with position % size
 * back into the list, so the same view objects are shown again and again.
 */
package com.jalbeza.baselibrary.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<? extends View> viewList = null;

    private boolean ifLoop = true;

    public BannerAdapter(List<? extends View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        if (viewList == null)
            return 0;
        // An empty list still reports one page, but instantiateItem returns null for it.
        if (viewList.size() <= 0)
            return 1;
        return ifLoop ? Integer.MAX_VALUE : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (viewList == null || viewList.size() == 0)
            return null;
        // With 3 views, position 901 maps to index 901 % 3 = 2.
        View bannerItem = viewList.get(position % viewList.size());
        try {
            // A view can have only one parent, so a view still attached elsewhere, for example to
            // another page slot, is detached before it is added here.
            if (bannerItem.getParent() != null) {
                ((ViewGroup) bannerItem.getParent()).removeView(bannerItem);
            }
            container.addView(bannerItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerItem;
    }

    public void setIfLoop(boolean ifLoop) {
        this.ifLoop = ifLoop;
    }
}
