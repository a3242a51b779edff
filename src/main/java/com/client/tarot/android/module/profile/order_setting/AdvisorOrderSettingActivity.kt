/*
 * Hosts the advisor's order settings as two swipeable tabs, a profile page and a live page, each
 * an AdvisorOrderSettingFragment built with category 1 or 2. initView first builds the fragment
 * list and pager adapter, then links the TabLayout and ViewPager in both directions and shows
 * guide images through CustomImageDialog. The tab titles array and the fragment list share index
 * order, so position 0 is category 1 and position 1 is category 2.
 */
package com.client.tarot.android.module.profile.order_setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.dialog.CustomImageDialog
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper

class AdvisorOrderSettingActivity : BaseVMActivity<AdvisorReadingLiveSettingViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            if (context == null) return
            val intent = Intent(context, AdvisorOrderSettingActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * This order must stay in step with the fragments added in setupViewPager.
     */
    private val tabTitles = arrayOf(R.string.my_profile.getAppString(), R.string.tab_type_live.getAppString())
    private val fragments = mutableListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_advisor_order_setting
    }

    override fun getViewModelClass(): Class<AdvisorReadingLiveSettingViewModel> {
        return AdvisorReadingLiveSettingViewModel::class.java
    }

    private fun setupViewPager() {
        // Clearing first keeps a repeated call from adding a second pair of pages.
        fragments.clear()
        fragments.add(AdvisorOrderSettingFragment.newInstance(1))
        fragments.add(AdvisorOrderSettingFragment.newInstance(2))
        val fragmentAdapter = BaseFragmentAdapter(
            supportFragmentManager,
            fragments
        )
        findViewById<ViewPager>(R.id.advisor_reading_live_setting_fragment_vp)?.let {
            it.setAdapter(fragmentAdapter)
            // With a limit equal to the page count, both pages stay alive when swiping between
            // them.
            it.setOffscreenPageLimit(fragments.size)
        }
    }

    private fun initTab() {
        // Tab style built from a custom tab layout, with 18f given twice and two ARGB colors.
        val customTabStyle = TabLayoutHelper.TabStyle(
            R.layout.layout_order_reading_live_custom_tab,
            18.0f,
            18.0f,
            Color.parseColor("#FF111111"),
            Color.parseColor("#FF666666")
        )
        TabLayoutHelper.setup(
            findViewById<TabLayout>(R.id.advisor_reading_live_setting_fragment_tabs),
            tabTitles,
            0,
            customTabStyle
        )

        val mViewPager = findViewById<ViewPager>(R.id.advisor_reading_live_setting_fragment_vp)
        val mTabLayout = findViewById<View>(R.id.advisor_reading_live_setting_fragment_tabs)
        // 如需tablayout跟viewpager联动可以使用该类
        mViewPager.addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(mTabLayout as TabLayout?) {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 1) {
                    CustomImageDialog.show(supportFragmentManager, "img_automatic_live_chat_greetings_guide")
                }
            }
        })

        // This is the reverse link: tapping a tab switches the pager page.
        findViewById<TabLayout>(R.id.advisor_reading_live_setting_fragment_tabs)?.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                findViewById<ViewPager>(R.id.advisor_reading_live_setting_fragment_vp)
            )
        )
        // The reading guide image is shown once each time initTab runs.
        CustomImageDialog.show(supportFragmentManager, "img_reading_instruction_guide")
    }

    override fun initView() {
        // The pager gets its adapter and pages before initTab looks it up and attaches listeners.
        setupViewPager()
        initTab()
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.let {
            // Mode 2 with a white main color; the left button only closes the screen.
            it.setMode(2)
            it.setMainColorByColor(Color.WHITE)
            it.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }
            })
            it.setTitle(R.string.dynamic_22.getAppString())
        }
    }
}
