/*
 * Hosts a two-tab favorites screen: a ViewPager with one fragment per tab and a TabLayout kept in
 * step with it. Whether the user is an advisor decides both the first tab's title and its
 * fragment, so tabTitles and fragments must stay in the same order. initView builds the pager
 * before the tabs because initTab attaches listeners to the pager and selects the first tab.
 */
package com.client.tarot.android.module.favorites

import android.graphics.Color
import android.view.View
import app.util2.StringResources
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper
import kotlinx.android.synthetic.main.activity_favorites.*

class FavoritesActivity : BaseActivity() {

    // Filled when the activity is constructed; for advisors initView replaces the first entry, and
    // the second entry stays the posts title.
    private val tabTitles = arrayOf(
        StringResources.getString(R.string.my_favorite_reader),
        StringResources.getString(R.string.my_favorite_post)
    )

    private val fragments = mutableListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_favorites
    }

    override fun initView() {
        if (UserInfoHelper.isAdvisor()) {
            tabTitles[0] = StringResources.getString(R.string.tv_my_fans)
        }

        initOthers()
        setupViewPager()
        initTab()
    }

    private fun setupViewPager() {
        // Cleared first so a second call does not append duplicate pages.
        fragments.clear()
        if (UserInfoHelper.isAdvisor()) {
            fragments.add(CollectUserFragment())
        } else {
            fragments.add(FavoriteAdvisorsFragment())
        }
        fragments.add(FavoritePostsFragment())
        activity_favorites_vp?.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // With two fragments the limit is 2, so both pages stay alive and keep their state when
        // the user switches tabs.
        activity_favorites_vp?.offscreenPageLimit = fragments.size
    }

    private fun initTab() {
        val tabStyle = TabLayoutHelper.TabStyle(
            R.layout.custom_tab_item,
            18f,
            18f,
            Color.parseColor("#FF111111"),
            Color.parseColor("#FF666666")
        )

        TabLayoutHelper.setup(activity_favorites_tabs, tabTitles, 0, tabStyle)

        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // added below moves the pager when a tab is tapped, keeping the two in step both ways.
        activity_favorites_vp.addOnPageChangeListener(object :
            TabLayout.TabLayoutOnPageChangeListener(activity_favorites_tabs) {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        activity_favorites_tabs?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(activity_favorites_vp))
        // Selects the first tab explicitly so the tab strip and the pager start on the same page.
        activity_favorites_tabs?.selectTab(activity_favorites_tabs?.getTabAt(0))
    }

    // Sets up a white action bar with a black back icon, the favorites title and a visible bottom
    // line.
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setMode(1)
            setTitle(R.string.favorites.getAppString())
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setLeftIcon(R.drawable.ic_back_black)
            setTitleColor(R.color.color_black2)
            setBotLineVisibility(View.VISIBLE)
        }
    }
}
