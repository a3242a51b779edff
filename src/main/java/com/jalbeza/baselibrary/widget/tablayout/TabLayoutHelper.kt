/*
 * The title is put into the first TextView that a depth-first search finds; if there is none, it
 * goes onto the tab's own text. A selection listener added after the loop restyles tabs as they
 * gain or lose selection. applyStyle and findTitleView share the same rule for finding the title
 * view.
 */
package com.jalbeza.baselibrary.widget.tablayout

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.material.tabs.TabLayout

/**
 * Fills a TabLayout with one custom tab per title, inflated from the style's layout, and restyles
 * the title of each tab as the selection moves.
 */
object TabLayoutHelper {

    /**
     * Text sizes are applied in sp. A null typeface leaves the TextView's current typeface as it
     * is.
     */
    data class TabStyle(
        @LayoutRes val tabLayoutId: Int,
        val textSizeSelected: Float,
        val textSizeNotSelected: Float,
        val textColorSelected: Int,
        val textColorNotSelected: Int,
        val typefaceSelected: Typeface? = null,
        val typefaceNotSelected: Typeface? = null
    )

    fun setup(tabLayout: TabLayout?, titles: Array<String>, selectedIndex: Int, style: TabStyle) {
        tabLayout ?: return
        /**
         * Removing the tabs first means a repeated call rebuilds the tab list instead of appending
         * to it.
         */
        tabLayout.removeAllTabs()
        titles.forEachIndexed { index, title ->
            val view = LayoutInflater.from(tabLayout.context).inflate(style.tabLayoutId, tabLayout, false)
            val tab = tabLayout.newTab().setCustomView(view)
            val titleView = findTitleView(view)
            if (titleView != null) titleView.text = title else tab.text = title
            tabLayout.addTab(tab, index == selectedIndex)
            // Styling happens here because the selection listener is only added after the loop.
            // Without this step, the first selection would go unstyled.
            applyStyle(tab, index == selectedIndex, style)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = applyStyle(tab, true, style)
            override fun onTabUnselected(tab: TabLayout.Tab) = applyStyle(tab, false, style)
            // Reselecting a tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    private fun applyStyle(tab: TabLayout.Tab, selected: Boolean, style: TabStyle) {
        // If the tab has no custom view, or that view holds no TextView, the tab is left unstyled.
        val titleView = tab.customView?.let { findTitleView(it) } ?: return
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) style.textSizeSelected else style.textSizeNotSelected)
        titleView.setTextColor(if (selected) style.textColorSelected else style.textColorNotSelected)
        (if (selected) style.typefaceSelected else style.typefaceNotSelected)?.let { titleView.typeface = it }
    }

    /** The tab layout's first TextView holds the title. */
    private fun findTitleView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            // The search is depth-first in child order. For a LinearLayout holding [ImageView,
            // FrameLayout[TextView A], TextView B], it returns A.
            for (i in 0 until view.childCount) findTitleView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
