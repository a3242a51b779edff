/*
 * Shows a paged, pull-to-refresh list of orders, with a status tab strip that is only visible to
 * advisors. For advisors, loadOrders fetches per-status statistics first; the statistics observer
 * then builds the tabs, picks a default tab and requests the orders for that status. Other users
 * skip the tabs and load all orders directly. IM order messages arriving over EventBus are tracked
 * in a companion-level set of order ids, persisted per user in MMKV, which drives the red dot on
 * the status-4 tab. The companion state is shared by every instance and outlives any single
 * fragment.
 */
package com.client.tarot.android.module.order

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.OrderBean
import com.client.common.databean.OrderStatisticsDataBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CheckOrderIMMessageEvent
import com.client.tarot.android.databean.event.OrderIMMessageEvent
import com.client.tarot.android.databean.event.OrderRedLocalRefreshEvent
import com.client.tarot.android.databean.event.OrderRedRefreshEvent
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.databean.event.OrderStatusRefreshEvent
import com.client.tarot.android.databean.event.UnreadOrderMessageCountChangeEvent
import com.client.tarot.android.module.order.widget.AdvisorOrderTabView
import com.client.tarot.android.widget.pagestatelayout.PageStateLayout
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BaseVMFragment<OrderViewModel>() {

    /**
     * Created on first access and reused across list refreshes; refreshed data replaces its
     * contents while paged data is appended.
     */
    private val adapter: OrderAdapter by lazy { OrderAdapter() }

    /**
     * Null is treated like false in onActionBarReady, so only an explicit true shows the back
     * button.
     */
    private var showBack: Boolean? = false

    /**
     * Position in the tabTitles iteration order, not a status value; index 6 is the null-keyed
     * "all" tab.
     */
    private var defaultTab = 2

    /**
     * Status passed to every order request; null means all statuses and matches the null key in
     * tabTitles.
     */
    private var selectedStatus: Int? = null

    /**
     * mapOf keeps insertion order, so tabs appear in the order 1, 4, 6, 8, 3, 2, all, and
     * defaultTab indexes into this order.
     */
    private val tabTitles = mapOf(
        1 to R.string.label_order_dth.getAppString(),
        4 to R.string.label_order_dfy.getAppString(),
        6 to R.string.label_order_ygb.getAppString(),
        8 to R.string.label_order_zhd.getAppString(),
        3 to R.string.label_order_dsm.getAppString(),
        2 to R.string.label_order_ywc.getAppString(),
        null to R.string.label_order_all.getAppString(),
    )

    override val viewModelClass: Class<OrderViewModel> get() {
        return OrderViewModel::class.java
    }

    override val layoutId: Int get() {
        return R.layout.view_fragment_order
    }

    /**
     * Reloads only when tabChange is exactly true; null or false just runs the base behaviour.
     */
    override fun refreshData(tabChange: Boolean?) {
        super.refreshData(tabChange)
        if (tabChange == true) {
            loadOrders()
        }
    }

    fun setShowBack(showBack: Boolean?) {
        this.showBack = showBack
    }

    override fun onActionBarReady(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setTitle(R.string.title_order)
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setTitleColorByColor(resources.getColor(R.color.color_222222))
        }
        // With showBack true the bar uses mode 1 and the left icon finishes the hosting activity;
        // otherwise mode 0 without that listener.
        if (showBack == true) {
            actionBarView?.run {
                // 显示左侧返回图标
                setMode(1)
                setLeftIcon(R.mipmap.icon_action_back)
                setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                    override fun onLeftClick() {
                        activity?.finish()
                    }
                })
            }
        } else {
            actionBarView?.run {
                setMode(0)
            }
        }
    }

    override fun initView(view: View) {
        // Paired with the unregister in onDestroyView, so subscriptions follow the view's
        // lifetime; the sticky OrderIMMessageEvent is delivered again on each register.
        EventBus.getDefault().register(this)
        view.findViewById<RecyclerView?>(R.id.view_fragment_order_list)?.layoutManager =
            GridLayoutManager(context, 1)

        view.findViewById<RecyclerView>(R.id.view_fragment_order_list).addItemDecoration(
            OrderItemDecoration()
        )
        view.findViewById<RecyclerView>(R.id.view_fragment_order_list)?.adapter =
            adapter

        // Load-more and refresh both read selectedStatus when triggered, so they follow the
        // currently selected tab.
        view.findViewById<SmartRefreshLayout>(R.id.view_fragment_order_srl_refresh)
            ?.setOnLoadMoreListener {
                viewModel.loadMoreOrders(selectedStatus)
            }
        view.findViewById<SmartRefreshLayout>(R.id.view_fragment_order_srl_refresh)
            ?.setOnRefreshListener {
                viewModel.refreshOrders(selectedStatus)
            }

        // Non-advisors never get statistics, so the tab strip is hidden and requests go out with
        // no status filter.
        if (!UserInfoHelper.isAdvisor()) {
            defaultTab = 0
            selectedStatus = null
            view.findViewById<HorizontalScrollView>(R.id.view_fragment_order_status_type_hsv)?.run {
                visibility = View.GONE
            }
        }

        loadOrders()
    }

    private fun loadOrders() {
        // Advisors load statistics first; the orders themselves are requested later by buildTabs
        // once the statistics observer fires.
        if (UserInfoHelper.isAdvisor()) {
            viewModel.loadStatistics()
        } else {
            viewModel.refreshOrders()
        }
    }

    private fun buildTabs(statistics: List<OrderStatisticsDataBean>?) {
        // Must run before the tab loop because it sets defaultTab and selectedStatus, which decide
        // the selected style and the final refreshOrders call.
        chooseDefaultTab(statistics)
        val llTabs =
            requireView().findViewById<LinearLayout>(R.id.view_fragment_order_status_type_ll)
        llTabs.removeAllViews()

        tabTitles.entries.forEachIndexed { index, entry ->
            var count = 0
            var showDot = false
            // If several statistics share a status, the last one in the list wins for count and
            // dot.
            statistics?.forEach {
                if (entry.key == it.status) {
                    count = it.quantity ?: 0
                    showDot = it.showRedDot ?: false
                }
            }
            // 状态 4 的 Tab：本地有待处理的 IM 订单消息时显示红点
            if (entry.key == 4 && hasPendingImOrders()) {
                showDot = true
            }

            // Only statuses 1 and 4 show a count, capped at 99+; for example, status 4 with
            // quantity 120 is titled with the suffix (99+), while status 6 with 120 shows no
            // count.
            val finalTitle = if (count > 0 && (entry.key == 1 || entry.key == 4)) {
                val displayCount = if (count > 99) "99+" else count.toString()
                "${entry.value}($displayCount)"
            } else {
                entry.value
            }
            val itemView = createTabView(
                selected = index == defaultTab,
                text = finalTitle,
                status = entry.key,
                showRedDot = showDot,
                block = {
                    selectedStatus = entry.key
                    viewModel.refreshOrders(selectedStatus)
                }
            )
            llTabs.addView(itemView)
        }

        // Delayed by 100 ms because the tab scroll math reads each child's left and width, which
        // are only meaningful after the new tabs have been laid out.
        requireView().findViewById<LinearLayout?>(R.id.view_fragment_order_status_type_ll)
            ?.postDelayed({
                scrollToTab(defaultTab)
            }, 100)
        // Loads the default tab's orders right after the tabs are rebuilt, so each statistics
        // update also refreshes the list.
        viewModel.refreshOrders(selectedStatus)
    }

    private fun scrollToTab(position: Int) {
        // Skips scrolling when the tab already falls inside the visible window, so the user's
        // current scroll position is kept.
        if (isTabVisibleInScroll(position)) {
            return
        }

        val child = view?.findViewById<LinearLayout?>(R.id.view_fragment_order_status_type_ll)?.getChildAt(position) as AdvisorOrderTabView?
        if (child != null) {
            // When measuredWidth equals width, this reduces to left minus 12dp; for example, left
            // 300px with 12dp = 36px scrolls to 264px.
            val scrollX = child.left + child.measuredWidth - 12.dpToPxApp() - child.width
            requireView().findViewById<HorizontalScrollView>(R.id.view_fragment_order_status_type_hsv)
                .scrollTo(scrollX, 0)
        }
    }

    // 判断当前滚动位置下该 Tab 是否已可见
    private fun isTabVisibleInScroll(position: Int): Boolean {
        val child = view?.findViewById<LinearLayout?>(R.id.view_fragment_order_status_type_ll)?.getChildAt(position) as AdvisorOrderTabView?
        child ?: return false

        // Checks scrollX against the window from scrollRightX up to, but not including, right; for
        // example, screen 1080px, left 900, width 100, 12dp 36px gives right 914 and scrollRightX
        // −93, so scrollX 0 counts as visible.
        val right = child.left + child.measuredWidth - 12.dpToPxApp() - child.width / 2
        val scrollRightX = child.left + child.measuredWidth + 12.dpToPxApp() - ScreenUtils.getScreenWidth() - child.width / 2 + 1
        val scrollX = requireView().findViewById<HorizontalScrollView>(R.id.view_fragment_order_status_type_hsv).scrollX

        return scrollRightX <= scrollX && scrollX < right
    }

    private fun createTabView(
        selected: Boolean,
        text: String,
        status: Int?,
        showRedDot: Boolean,
        block: () -> Unit
    ): AdvisorOrderTabView {
        val view = AdvisorOrderTabView(requireContext())
        // A click first unstyles every tab in the strip, then runs block, which sets
        // selectedStatus and reloads the list.
        view.bind(text, status, showRedDot) {
            deselectAllTabs()
            block()
        }
        if (selected) {
            view.applySelectedStyle()
        } else {
            view.applyUnselectedStyle()
        }
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The 4dp right margin spaces the tabs inside the horizontal LinearLayout.
        lp.rightMargin = 4.dpToPxApp()
        view.layoutParams = lp
        return view
    }

    private fun deselectAllTabs() {
        requireView().findViewById<LinearLayout>(R.id.view_fragment_order_status_type_ll).children.forEach {
            (it as? AdvisorOrderTabView)?.applyUnselectedStyle()
        }
    }

    /**
     * Picks the first tab in tabTitles order whose status has a positive quantity, skipping status
     * 6; for example, quantities {2: 5, 4: 2} select index 1 with status 4.
     */
    private fun chooseDefaultTab(statistics: List<OrderStatisticsDataBean>?) {
        tabTitles.entries.forEachIndexed { index, entry ->
            var choose = true
            statistics?.forEach {
                // 状态 6 不作为默认选项
                if (entry.key == it.status && (it.quantity ?: 0) > 0 && it.status != 6) {
                    defaultTab = index
                    selectedStatus = entry.key

                    choose = false
                }
            }

            // Returning here leaves the loop at the first match, so later tabs with orders never
            // override it.
            if (!choose) {
                return
            }
        }

        // Whether or not status 6 has orders, the fallback is index 6, the all tab, with no status
        // filter.
        val waitOrder = statistics?.firstOrNull { it.status == 6 && (it.quantity ?: 0) > 0 }
        if (waitOrder != null) {
            defaultTab = 6
            selectedStatus = null
            return
        }

        defaultTab = 6
        selectedStatus = null
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.refreshedOrdersLiveData.observe(this) {
            // Runs before the list is shown so the status-4 red dot and pending-id cache reflect
            // the freshly loaded orders.
            checkImCache(it)
            // Both a null and an empty first page show the error state, and the adapter keeps its
            // previous data in that case.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<PageStateLayout>(R.id.psl_state).showError()
            } else {
                requireView().findViewById<PageStateLayout>(R.id.psl_state).showContent()
                adapter.setData(it)
            }
            requireView().findViewById<SmartRefreshLayout?>(R.id.view_fragment_order_srl_refresh)
                ?.finishRefresh()
            // 通知订单消息未读数已变化
            EventBus.getDefault().post(UnreadOrderMessageCountChangeEvent())
        }
        viewModel.pagedOrdersLiveData.observe(this) {
            adapter.appendData(it)
            view?.findViewById<SmartRefreshLayout?>(R.id.view_fragment_order_srl_refresh)
                ?.finishLoadMore()
        }
        // Stores the statistics in the companion so hasRedDotStatus and clearRedDot work on the
        // same list, then posts whether any status still wants a red dot.
        viewModel.statisticsLiveData.observe(this) {
            statisticsList = it
            buildTabs(statisticsList)
            EventBus.getDefault().post(OrderRedLocalRefreshEvent(hasRedDotStatus()))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderStatusChangeEvent) {
        loadOrders()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderStatusRefreshEvent) {
        loadOrders()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderRedRefreshEvent) {
        loadOrders()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderIMMessageEvent) {
        addPendingOrder(event.orderId)
        setTabDotVisible(4, true)
        // Only redraws the list when the status-4 tab is the active one.
        if (selectedStatus == 4) {
            adapter.refreshData()
        }
    }

    /**
     * 当前为状态 4 的 Tab 且列表中没有 type 为 7 的订单时，清空缓存的 IM 订单并隐藏该 Tab 红点
     */
    private fun checkImCache(orders: List<OrderBean>?) {
        if (selectedStatus == 4) {
            // A null list counts as having no type-7 orders, so it also clears the cache.
            val hasZHDImMsg = orders?.any { it.type == 7 } ?: false
            if (!hasZHDImMsg) {
                clearPendingOrders()
                setTabDotVisible(4, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CheckOrderIMMessageEvent) {
        removePendingOrder(event.orderId)
        // The dot is hidden only once the last pending id is removed; removing an unknown id
        // leaves the set unchanged.
        if (pendingOrderIds.isEmpty()) {
            setTabDotVisible(4, false)
        }
        if (selectedStatus == 4) {
            adapter.refreshData()
        }
    }

    /**
     * Does nothing when the view is gone, and touches only AdvisorOrderTabView children whose
     * orderStatus matches.
     */
    private fun setTabDotVisible(orderStatus: Int, visible: Boolean) {
        val llTabs = view?.findViewById<LinearLayout?>(R.id.view_fragment_order_status_type_ll)
        llTabs ?: return
        for (i in 0 until llTabs.childCount) {
            val child = llTabs.getChildAt(i)
            if (child is AdvisorOrderTabView && child.orderStatus == orderStatus) {
                child.setRedDotVisible(visible)
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and replaced on every statistics update; clearRedDot mutates the
         * beans in this list in place.
         */
        var statisticsList: List<OrderStatisticsDataBean>? = null

        /**
         * Guards the lazy MMKV read; clearPendingOrders resets it so the next check reads storage
         * again.
         */
        var cacheLoaded = false

        /**
         * Set semantics drop duplicate ids, and a null id can be stored; insertion order is kept
         * when serialised.
         */
        var pendingOrderIds: MutableSet<Long?> = LinkedHashSet()

        fun newInstance(showBackBtn: Boolean?): OrderFragment {
            val fragment = OrderFragment()
            fragment.setShowBack(showBackBtn)
            return fragment
        }

        /**
         * 首次使用时从本地缓存读取订单id
         */
        fun loadPendingOrders() {
            if (!cacheLoaded) {
                // The storage key is suffixed with the user id, so each account keeps its own
                // pending-id list; a missing or unparsable value falls back to an empty set via
                // the elvis.
                val list = JSON.parseArray(
                    MmkvStore.instance.getString("NEW_CEREMONY_ORDER_IM_MESSAGE_CACHE${UserInfoHelper.getUid()}"),
                    Long::class.java
                )
                pendingOrderIds = list?.toMutableSet() ?: LinkedHashSet()
                cacheLoaded = true
            }
        }

        /**
         * 红点缓存，检测本地缓存是否有需要显示红点的 Tab
         */
        fun hasRedDotStatus(): Boolean {
            return statisticsList?.firstOrNull {
                it.showRedDot == true
            } != null
        }

        /**
         * 新增订单id到内存和本地缓存
         */
        fun addPendingOrder(orderId: Long?) {
            pendingOrderIds.add(orderId)
            // Writes the whole set back as a JSON array on every change, so the stored value
            // always mirrors memory.
            MmkvStore.instance.putValue(
                "NEW_CEREMONY_ORDER_IM_MESSAGE_CACHE${UserInfoHelper.getUid()}",
                JSON.toJSONString(pendingOrderIds.toTypedArray())
            )
        }

        /**
         * 清空所有缓存的订单id
         */
        fun clearPendingOrders() {
            cacheLoaded = false
            pendingOrderIds.clear()
            MmkvStore.instance.putValue(
                "NEW_CEREMONY_ORDER_IM_MESSAGE_CACHE${UserInfoHelper.getUid()}",
                JSON.toJSONString(pendingOrderIds.toTypedArray())
            )
        }

        /**
         * 判断本地是否有待处理的 IM 订单消息（从本地缓存读取）
         */
        fun hasPendingImOrders(): Boolean {
            // Same lazy load as loadPendingOrders, so the first check after start or after a clear
            // reads the persisted ids.
            if (!cacheLoaded) {
                val list = JSON.parseArray(
                    MmkvStore.instance.getString("NEW_CEREMONY_ORDER_IM_MESSAGE_CACHE${UserInfoHelper.getUid()}"),
                    Long::class.java
                )
                pendingOrderIds = list?.toMutableSet() ?: LinkedHashSet()
                cacheLoaded = true
            }
            return pendingOrderIds.isNotEmpty()
        }

        /**
         * 从内存和本地缓存中移除订单id
         */
        fun removePendingOrder(orderId: Long?) {
            pendingOrderIds.remove(orderId)
            MmkvStore.instance.putValue(
                "NEW_CEREMONY_ORDER_IM_MESSAGE_CACHE${UserInfoHelper.getUid()}",
                JSON.toJSONString(pendingOrderIds.toTypedArray())
            )
        }

        /**
         * 清除指定状态 Tab 的红点标记
         */
        fun clearRedDot(status: Int?) {
            // Has no effect when statistics have not been loaded yet or no entry matches the
            // status.
            statisticsList?.forEach {
                if (it.status == status) {
                    it.showRedDot = false
                }
            }
        }
    }
}
