/*
 * Pager adapter fed by two parallel lists: tabs gives the page count and titles, and fragments
 * gives the page at the same index.
 */
package com.jalbeza.baselibrary.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class BaseFragmentPageAdapter(fm: FragmentManager,behavior: Int = BEHAVIOR_SET_USER_VISIBLE_HINT):
    FragmentPagerAdapter(fm,behavior) {

    /**
     * The page count comes from this list, so fragments needs an entry at every index below its
     * size or getItem throws.
     */
    var tabs: MutableList<String> = mutableListOf()

    var fragments: MutableList<Fragment> = mutableListOf()

    override fun getCount() = tabs.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int) = tabs[position]

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * rebuilds pages after the lists are edited.
     */
    override fun getItemPosition(any: Any) = PagerAdapter.POSITION_NONE

}
