/*
 * Hosts a two-page pager (reading at index 0, ceremony at index 1) under a collapsing app bar,
 * with a tab strip, pull-to-refresh, a filter button and an advisor tool grid. initView wires
 * these up in order: it starts loading the tools and tags, builds the pager, links tabs and pager
 * both ways, throttles filter clicks, sends refresh and load-more to the selected child page, and
 * listens for app bar offsets. Views are looked up through viewCache, which onDestroyView clears
 * when it unregisters from EventBus. tabIndex is shared state, written by page swipes and
 * selectTab and read by initTab and openFilter.
 */
package com.client.tarot.android.module.service

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.GlobalData
import com.client.tarot.android.databean.event.TagSortSelectEvent
import com.client.tarot.android.module.home.widget.AdvisorToolView
import com.client.tarot.android.module.home.widget.HomeGridConfig
import com.client.tarot.android.module.service.ceremony.ServiceCeremonyFragment
import com.client.tarot.android.module.service.reading.ServiceReadingFragment
import com.client.tarot.android.utils.report.ReportEvents
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import me.jessyan.autosize.utils.ScreenUtils
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import app.util2.StringResources
import rx.Observable
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 服务 Tab 主页面，包含占卜与仪式两个子页面，并展示顾问工具。
 */
class ServiceFragment : BaseVMFragment<ServiceViewModel>(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Index of the current page. openFilter treats 1 as the ceremony page.
     */
    private var tabIndex = 0

    /**
     * Filled lazily by findCachedViewById. It must be cleared when the view is destroyed, or
     * lookups would return views from the old hierarchy.
     */
    override val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The order must match the order of fragments added in initPager.
     */
    private val tabTitles = arrayOf(StringResources.getString(R.string.service_reading_tab), StringResources.getString(R.string.service_ceremony_tab))
    private val fragments = ArrayList<BaseFragment>()

    override val layoutId: Int
        get() = R.layout.service_fragment

    override val viewModelClass: Class<ServiceViewModel> get() {
        return ServiceViewModel::class.java
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 按 id 查找视图并缓存，视图尚未创建时返回 null。
     */
    fun findCachedViewById(id: Int): View? {
        // Only views that are found get cached. A miss, from no view yet or an id that is absent,
        // returns null without caching, so a later call tries again.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    private fun initPager() {
        // Clearing first stops a second initPager call from appending duplicate pages.
        fragments.clear()
        // The header height is the status bar height plus 50 dp, so a 24 dp status bar gives a 74
        // dp header.
        val statusBarHeight = SizeUtils.px2dp(ScreenUtils.getStatusBarHeight().toFloat())
        (findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.setHeaderHeight(statusBarHeight + 50f)

        // Each child ends the shared refresh layout's animations only through these callbacks:
        // refreshCallback ends a refresh and tabChangeCallback ends a load-more.
        ServiceReadingFragment.newInstance().apply {
            refreshCallback = {
                (this@ServiceFragment.findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.finishRefresh()
            }
            tabChangeCallback = {
                (this@ServiceFragment.findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.finishLoadMore()
            }
        }.also { fragments.add(it) }
        ServiceCeremonyFragment.newInstance().apply {
            refreshCallback = {
                (this@ServiceFragment.findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.finishRefresh()
            }
            tabChangeCallback = {
                (this@ServiceFragment.findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.finishLoadMore()
            }
        }.also { fragments.add(it) }
        (findCachedViewById(R.id.service_fragment_vp) as ViewPager?)?.adapter = BaseFragmentAdapter(childFragmentManager, fragments)
        (findCachedViewById(R.id.service_fragment_vp) as ViewPager?)?.offscreenPageLimit = fragments.size
    }

    private fun initTab() {
        val style = TabLayoutHelper.TabStyle(R.layout.service_tab_item, 20f, 20f
                , Color.parseColor("#FF111111"), Color.parseColor("#FF666666"))
        val tabsId = R.id.service_fragment_tabs
        val viewPagerId = R.id.service_fragment_vp

        // The first listener moves the tab indicator with swipes and records tabIndex. The second
        // turns tab taps into page changes.
        TabLayoutHelper.setup(findCachedViewById(tabsId) as TabLayout?, tabTitles, 0, style)
        (findCachedViewById(viewPagerId) as ViewPager).addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(findCachedViewById(tabsId) as TabLayout?) {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabIndex = position
                ReportAnalytics.trackEvent(if (position == 0) ReportEvents.serviceReadingTab else ReportEvents.serviceCeremonyTab)
            }
        })
        (findCachedViewById(tabsId) as TabLayout?)?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findCachedViewById(viewPagerId) as ViewPager?))
        (findCachedViewById(tabsId) as TabLayout?)?.selectTab((findCachedViewById(tabsId) as TabLayout?)?.getTabAt(tabIndex))
    }

    /**
     * This does nothing until the tag list holds at least one item, which happens once the
     * observer in observeLoading has stored it.
     */
    private fun openFilter() {
        val tagList = GlobalData.filterTagList
        if (tagList == null || tagList.size == 0) {
            return
        }
        ServiceFilterActivity.start(activity, tabIndex == 1)
        ReportAnalytics.trackEvent(ReportEvents.serviceFilterClick)
    }

    /**
     * This uses the tab strip's selected position rather than tabIndex. getOrNull turns -1 (no tab
     * selected) into no action.
     */
    private fun onRefreshCurrent() {
        val pos = (findCachedViewById(R.id.service_fragment_tabs) as TabLayout).selectedTabPosition
        fragments.getOrNull(pos)?.onPageResume()
    }

    /**
     * A load-more gesture calls onPageHide on the current child. The spinner stops only when that
     * child calls tabChangeCallback.
     */
    private fun onLoadMoreCurrent() {
        val pos = (findCachedViewById(R.id.service_fragment_tabs) as TabLayout).selectedTabPosition
        fragments.getOrNull(pos)?.onPageHide()
    }

    /**
     * Tools are requested on every call. Tags are requested only while the global list is null or
     * empty, so once stored they are not fetched again.
     */
    override fun onPageShow() {
        viewModel.loadTools(HomeGridConfig.spanLarge)
        val tagList = GlobalData.filterTagList
        if (tagList == null || tagList.isEmpty()) {
            viewModel.loadTags()
        }
    }

    override fun initView(view: View) {
        // This is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        // This runs before the pager exists. Results arrive later through the LiveData observed in
        // observeLoading.
        onPageShow()

        initPager()
        initTab()
        // throttleFirst passes only the first click in each 500 ms window. Clicks at 0, 200 and
        // 600 ms open the filter at 0 and 600 ms.
        val observable: Observable<View> = ClickObservable.clicksOf(findCachedViewById(R.id.service_fragment_filter_iv) as ImageView?)
        observable.throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { openFilter() }

        (findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.setOnRefreshListener({ refreshLayout -> onRefreshCurrent() })
        (findCachedViewById(R.id.service_fragment_srl_layout) as SmartRefreshLayout?)?.setOnLoadMoreListener({ refreshLayout -> onLoadMoreCurrent() })
        (findCachedViewById(R.id.service_fragment_top_appbar) as AppBarLayout).addOnOffsetChangedListener(this)
        // The cast is not null-safe and the params are changed in place. The top margin in px is
        // the status bar height plus 10 dp, which puts the tool grid below the status bar.
        val params = (findCachedViewById(R.id.service_fragment_advisor_tools) as AdvisorToolView?)?.getLayoutParams() as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getStatusBarHeight() + 10.dpToPxApp()

        // Every new view starts on the reading page.
        selectTab(0)
    }

    /**
     * The tabChange argument is not used. Each call reapplies dark status bar icons and the
     * navigation bar color.
     */
    override fun refreshData(tabChange: Boolean?) {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true, 0.2f)
            navigationBarColor(R.color.c_212121)
            init()
        }
    }

    /**
     * The index is stored before selecting, so openFilter sees it even when the tab strip is not
     * available.
     */
    fun selectTab(tabIndex: Int) {
        this.tabIndex = tabIndex
        (findCachedViewById(R.id.service_fragment_tabs) as TabLayout?)?.selectTab((findCachedViewById(R.id.service_fragment_tabs) as TabLayout?)?.getTabAt(tabIndex))
    }

    override fun observeLoading() {
        super.observeLoading()
        // Tools are bound with the same span count that onPageShow loads them with.
        viewModel.getToolsLiveData().observe(this, { tools -> (findCachedViewById(R.id.service_fragment_advisor_tools) as AdvisorToolView).bindTools(tools, HomeGridConfig.spanLarge) })
        // Tags are copied into GlobalData, where onPageShow and openFilter read them.
        viewModel.getTagsLiveData().observe(this, { tags -> GlobalData.filterTagList = tags.toMutableList() })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        clearViewCache()
    }

    /**
     * 处理过滤器选择事件并更新筛选入口状态。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(event: TagSortSelectEvent) {
        // The filter icon shows its selected image whenever isAdvisorTypeEnabled(1) is true, then
        // the chosen sort is reported.
        if (ServiceFilterActivity.isAdvisorTypeEnabled(1)) {
            (findCachedViewById(R.id.service_fragment_filter_iv) as ImageView?)?.setBackgroundResource(R.mipmap.service_fragment_filter_selected_icon)
        } else {
            (findCachedViewById(R.id.service_fragment_filter_iv) as ImageView?)?.setBackgroundResource(R.mipmap.service_fragment_filter_normal_icon)
        }
        // JSONObject.put can throw JSONException, which the @Throws annotation declares.
        val properties = JSONObject()
        properties.put("sortby", event.sort)
        ReportAnalytics.track(ReportEvents.serviceSortSelect, properties = properties)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // As an example, if 80 dp is 240 px and totalScrollRange is 600, then offsetValue is -240
        // and fadeRange is 360. An offset of -420 gives (−420+240+360)/360 = 0.5, and -600 gives
        // 0. Offsets at or above -240 keep alpha 1. A fadeRange of 0 or less sets alpha to 0.
        val offsetValue = -80.dpToPxApp()
        if (verticalOffset < offsetValue) {
            // AppBarLayout offsets are 0 when expanded and grow more negative as it collapses. In
            // this branch alpha falls from 1 at offsetValue to 0 at the full scroll range.
            val fadeRange = (appBarLayout?.totalScrollRange ?: 0) + offsetValue
            val percent = if (fadeRange > 0) max(0f, (verticalOffset - offsetValue + fadeRange).toFloat() / fadeRange) else 0f
            (findCachedViewById(R.id.iv_top_bg) as ImageView?)?.alpha = percent
            (findCachedViewById(R.id.service_fragment_advisor_tools) as AdvisorToolView?)?.alpha = percent
        } else {
            (findCachedViewById(R.id.iv_top_bg) as ImageView?)?.alpha = 1f
            (findCachedViewById(R.id.service_fragment_advisor_tools) as AdvisorToolView?)?.alpha = 1f
        }

    }


}
