/*
 * Shows an advisor's ordering options as swipeable tabs, one tab for each offering the advisor
 * has. The launcher turns AdvisorHomePageData into JSON with Gson, and initView parses it back.
 * initView then fills three parallel lists (tab titles, type codes and fragments) in the fixed
 * order Reading, Live, Premium. The pager and the tab strip are wired to follow each other, and
 * the starting tab comes from the advisor data. When there is only one tab, it is shown as a plain
 * title.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.client.common.databean.AdvisorHomePageData
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.fragment.OrderNowCeremonyFragment
import com.client.tarot.android.module.advisor.fragment.OrderNowLiveFragment
import com.client.tarot.android.module.advisor.fragment.OrderNowReadingFragment
import com.google.gson.Gson
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper
import app.ui.slide.SlideBar

class IMOrderNowActivity : BaseActivity() {
    private var advisorData: AdvisorHomePageData? = null
    private var tabTitles: MutableList<String> = ArrayList()
    /**
     * Holds the type codes 1, 2 and 3 for Reading, Live and Premium, at the same indexes as
     * tabTitles and fragments.
     */
    private var tabTypes: MutableList<Int> = ArrayList()
    private val fragments: MutableList<BaseFragment> = ArrayList()

    private val readingLabel = "Reading"
    private val liveLabel = "Live"
    private val ceremonyLabel = "Premium"

    companion object Launcher {
        @JvmStatic
        fun start(
            context: Context?,
            data: AdvisorHomePageData?,
        ) {
            val intent = Intent(context, IMOrderNowActivity::class.java)
            intent.putExtra("data", Gson().toJson(data))
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_order_now
    }

    override fun getTransitionMode(): Int {
        return super.getTransitionMode()
    }

    override fun initView() {
        val slideBar = SlideBar(findViewById<LinearLayout>(R.id.ll_content_holder), findViewById<View>(R.id.view_top_transparent), this, true)
        addLifecycleCallback(slideBar, true)
        val data = intent.getStringExtra("data")
        advisorData = Gson().fromJson(data, AdvisorHomePageData::class.java)
        // A tab is added only when its list is non-empty. A null advisorData also counts as empty,
        // because the safe call yields null.
        if (!advisorData?.reading.isNullOrEmpty()) {
            tabTitles.add(readingLabel)
            tabTypes.add(1)
            fragments.add(OrderNowReadingFragment.create(advisorData?.uid, advisorData?.reading, advisorData?.readingAdvisorBanners, advisorData?.speed, advisorData?.mainSwitchStatus))
        }
        if (!advisorData?.living.isNullOrEmpty()) {
            tabTitles.add(liveLabel)
            tabTypes.add(2)
            fragments.add(OrderNowLiveFragment.create(advisorData?.uid, advisorData?.living, advisorData?.livingAdvisorBanners, advisorData?.status))
        }
        if (!advisorData?.ceremony.isNullOrEmpty()) {
            tabTitles.add(ceremonyLabel)
            tabTypes.add(3)
            fragments.add(OrderNowCeremonyFragment.create(advisorData?.uid, advisorData?.ceremony, advisorData?.ceremonyAdvisorBanners))
        }
        findViewById<ViewPager>(R.id.im_order_now_activity_vp)?.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // Setting the limit to the page count keeps every fragment alive while the user swipes
        // between pages.
        findViewById<ViewPager>(R.id.im_order_now_activity_vp)?.offscreenPageLimit = fragments.size
        val creator = TabLayoutHelper.TabStyle(R.layout.tab_item, 18f, 18f, Color.parseColor("#FF111111"), Color.parseColor("#FF666666"))
        TabLayoutHelper.setup(
            findViewById<TabLayout>(R.id.im_order_now_activity_tabs),
            tabTitles.toTypedArray(),
            0,
            creator,
        )
        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped. Both are needed to keep the two in step.
        findViewById<ViewPager>(R.id.im_order_now_activity_vp).addOnPageChangeListener(object :
                TabLayout.TabLayoutOnPageChangeListener(findViewById<View>(R.id.im_order_now_activity_tabs) as TabLayout) {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
        findViewById<TabLayout>(R.id.im_order_now_activity_tabs)?.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                findViewById<ViewPager>(R.id.im_order_now_activity_vp),
            ),
        )
        // getSelectTabIndex is given tabTypes because tab positions shift when an offering is
        // missing. For example, with only Live and Premium shown, tabTypes is [2, 3] and Premium
        // is at index 1. A null advisorData falls back to tab 0.
        findViewById<TabLayout>(R.id.im_order_now_activity_tabs)?.selectTab(findViewById<TabLayout>(R.id.im_order_now_activity_tabs)?.getTabAt(advisorData?.getSelectTabIndex(tabTypes) ?: 0))
        // With one offering, a tab strip adds nothing, so it is hidden and that offering's label
        // is shown as the title instead.
        if (tabTitles.size == 1) {
            findViewById<TabLayout>(R.id.im_order_now_activity_tabs)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_im_order_now_activity_title)?.text = tabTitles.firstOrNull()
            findViewById<TextView>(R.id.tv_im_order_now_activity_title)?.visibility = View.VISIBLE
        }
    }
}
