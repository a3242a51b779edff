/*
 * Drives the home tab: it loads home page and app-start data through the view model, renders
 * banners, recommended advisor modules and tools, and decides which popups to queue on the shared
 * PopupManager. The two observers in observeLoading meet at PopupManager.showIfNotBlocked.
 * Whichever of the two responses arrives second calls it, and every later home page load calls it
 * again once app-start data exists. Popup decisions read and write per-user counters in SPUtils
 * and MMKV, plus in-memory counters that last as long as the fragment instance. Views are looked
 * up through findCachedView, whose cache is dropped in onDestroyView together with the EventBus
 * registration made in initView.
 */
package com.client.tarot.android.module.home

import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.config.AppPreferences
import app.config.PayUrls
import app.config.RuntimeFlags
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.Advisor
import com.client.common.databean.AppStartData
import com.client.common.databean.Banner
import com.client.common.databean.GiftPopupDataBean
import com.client.common.databean.GiftPopupListBean
import com.client.common.databean.HomePageBean
import com.client.common.databean.HomePageCoupon
import com.client.common.databean.Module
import com.client.common.databean.Free3MinTypeOthers
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.GlobalData
import com.client.tarot.android.databean.event.DrawLotsFinishEvent
import com.client.tarot.android.databean.event.RefreshFreeTextReadingList
import com.client.tarot.android.databean.event.ShowGiftBagFloatEvent
import com.client.tarot.android.databean.event.ShowHomePageDataEvent
import com.client.tarot.android.module.home.adapter.bannerWidth
import com.client.tarot.android.module.home.widget.AdvisorToolView
import com.client.tarot.android.module.home.widget.HomeAdvisorModuleView
import com.client.tarot.android.module.home.widget.HomeGridConfig
import com.client.tarot.android.module.tarot.dialog.ContinueLivingChatDialog
import com.client.tarot.android.module.tarot.widget.PushNotificationTipsView
import com.client.tarot.android.module.update.UpdateAppActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.PopupItem
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.floatwindow.FloatPermissionChecker
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.local.mmkv.MmkvStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import ui.debounce.WeakHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet

class HomeFragment : BaseVMFragment<HomeViewModel>() {

    companion object {
        /**
         * Prefix of the per-user daily counter read by shouldShowCoupon; today's date is appended
         * to the key, so the count starts from zero each calendar day.
         */
        private val couponFullScreenKey = "SHOW_COUPON_FULL_SCREEN"
        /**
         * Prefix of the per-user step counter; it has no date, so it keeps growing across days,
         * and onHomePageLoaded increments it.
         */
        private val couponFullScreenStepKey = "SHOW_COUPON_FULL_SCREEN_STEP"

        /**
         * Both conditions must hold: fewer shows today than dailyLimit (3 when unset), and a step
         * counter that is a multiple of frequency (1 when unset). With frequency 3, counters 0, 3
         * and 6 pass while 1, 2, 4 and 5 fail; a null coupon uses both defaults.
         */
        fun shouldShowCoupon(data: HomePageCoupon?): Boolean {
            val dailyCount =
                SPUtils.getInstance().getInt(buildCouponDailyKey(), 0)
            val totalCount =
                SPUtils.getInstance().getInt(buildCouponStepKey(), 0)

            return (dailyCount < (data?.dailyLimit ?: 3)) &&
                    (totalCount % (data?.frequency ?: 1) == 0)
        }

        fun buildCouponDailyKey(): String {
            // The key joins the prefix, the user id and today's date in the yyyy年MM月dd日 pattern,
            // so each user gets a fresh count each day.
            return "${couponFullScreenKey}${UserInfoHelper.getUid()}${
                TimeUtils.formatTimestamp(Calendar.getInstance().timeInMillis, "yyyy年MM月dd日")
            }"
        }

        fun buildCouponStepKey(): String {
            return "${couponFullScreenStepKey}${UserInfoHelper.getUid()}"
        }
    }

    /**
     * Latest home page response; renderHomeContent and the ShowHomePageDataEvent handler re-read
     * it, and the app-start observer flushes popups only once it is non-null.
     */
    private var homePageBean: HomePageBean? = null
    /**
     * Set by the app-start observer; the home page observer flushes popups only when it is
     * non-null.
     */
    private var appStartData: AppStartData? = null
    /**
     * Gift pack picked for the current load; shouldShowGiftPopup reads its image and productId.
     */
    private var giftPopupData: GiftPopupDataBean? = null

    /**
     * Index into androidPopup.packs for the next qualifying load; it wraps to 0 past the last
     * pack, so packs rotate in order.
     */
    private var giftPopupIndex = 0
    /**
     * Makes the coupon check and step increment run at most once per fragment instance, even
     * across refreshes.
     */
    private var couponShown = false
    /**
     * Set only when the user taps turn-on in the tips view; closing does not set it, so
     * refreshData configures the tips again.
     */
    private var pushTipsDismissed = false

    /**
     * Счётчик загрузок главной страницы. Используется для расчёта частоты показа подарка:
     * `homeLoadCount % androidPopup.frequency == 0`. Инкрементируется в конце каждого
     * onHomePageLoaded, даже если попап не показан.
     */
    private var homeLoadCount = 0

    private val giftPackKey = "SHOW_GIFT_PACK"

    /**
     * Stays true until the first home page response is handled. While it is true, the refresh
     * listener does not clear the queue, and only that first load queues the VIP popup, requests
     * the living order and calls registerAnswerCheck.
     */
    private var firstLoad = true

    /**
     * Был ли в текущем цикле onHomePageLoaded добавлен в очередь подарочный попап; если нет,
     * показывается плавающий значок подарка. Сбрасывается в onHomePageLoaded.
     */
    private var giftPopupShown = false

    override val viewModelClass = HomeViewModel::class.java
    /**
     * Advisor uids already placed near the top of a module while buildAdvisorModules runs; each
     * build empties it at its start and at its end.
     */
    private var shownAdvisorIds: MutableSet<Long?>? = LinkedHashSet()
    /**
     * View lookups keyed by resource id, filled lazily by findCachedView.
     */
    private val cachedViews: MutableMap<Int, View> = linkedMapOf()

    override val layoutId: Int get() = R.layout.fragment_home

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView, so the onEvent handlers run only
        // while a view exists.
        EventBus.getDefault().register(this)

        (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout?)?.setEnableLoadMore(false)
        (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout?)?.setOnRefreshListener {
            // The first, automatic refresh keeps the queue, which may already hold items from the
            // app-start response; later pull-to-refresh clears stale items before new ones are
            // queued.
            if (!firstLoad) PopupManager.clearQueue()
            viewModel.loadHomePage()
        }
        (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout).autoRefresh()
        val params =
            (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout?)?.layoutParams as LinearLayout.LayoutParams
        // The top margin is 50dp minus the amount by which bannerWidth exceeds 100dp, plus 5
        // pixels; a wider banner pulls the refresh layout further up, and the result can be
        // negative.
        params.topMargin = 50.dpToPxApp() - (bannerWidth - 100.dpToPxApp()) + 5
        (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout?)?.layoutParams = params

        //拉取startapp
        viewModel.loadAppStart()

        // Configures the push tips once the view exists; refreshData repeats the call.
        updatePushNotificationTips()
    }

    override fun refreshData(tabChange: Boolean?) {
        super.refreshData(tabChange)

        // Reports each home page show, with the recorded start source as extra data.
        ReportAnalytics.trackEventWithExtra(
            ReportEvents.homepageShow,
            extra = JSONObject().apply { put("from", GlobalData.startAppFrom) })

        updatePushNotificationTips()
    }

    override fun observeLoading() {
        super.observeLoading()

        // Popups are queued by onHomePageLoaded before the flush below, and finishRefresh ends the
        // refresh state once the new content is rendered.
        viewModel.homePageLiveData.observe(this) {
            homePageBean = it
            homePageBean.toString()
            onHomePageLoaded()
            renderHomeContent()
            (findCachedView(R.id.home_fragment_srl_layout) as SmartRefreshLayout?)?.finishRefresh()
            // The flush waits for both responses; if app-start data has not arrived yet, its own
            // observer flushes when it does.
            if (appStartData != null) {
                PopupManager.showIfNotBlocked()
            }
            if (firstLoad) {
                viewModel.loadLivingContinueOrder()
                registerAnswerCheck()
            }
            firstLoad = false
        }

        viewModel.livingOrderLiveData.observe(this) {
            // Nothing happens without a continue order id, or when the user is an advisor.
            if (it?.continueOrderId.isNullOrEmpty() || UserInfoHelper.isAdvisor()) return@observe

            val continueTime = it?.continueSecond ?: 0L
            // continueSecond is compared in seconds with RuntimeFlags.timeout (120 unless
            // app-start data sets it) and passed to the dialog in milliseconds, so 150 seconds
            // becomes 150000.
            if (continueTime > RuntimeFlags.timeout) {
                // The stored flag defaults to true, so the dialog appears only when false is
                // stored for this order id.
                if (SPUtils.getInstance()
                        .getBoolean("dontShowContinueDialog" + it?.continueOrderId, true)
                ) {
                    return@observe
                }
                ContinueLivingChatDialog.newInstance(
                    it?.continueOrderId,
                    continueTime * 1000L,
                    it?.advisorUid.toString(),
                    it?.chatType
                )?.let { dialog ->
                    dialog.showSafely(activity?.supportFragmentManager)
                }
            }
        }

        viewModel.appStartLiveData.observe(this) {
            appStartData = it
            // These flags take their values from app-start data, with defaults of release false,
            // testMode true and timeout 120 seconds.
            RuntimeFlags.run {
                release = it?.canDeleteAccount ?: false
                testMode = it?.enableClickMaskDismiss ?: true
                timeout = (it?.timeoutDuration ?: 120).toLong()
            }
            // Queues an item carrying the upgrade data only when UpdateAppActivity accepts that
            // data.
            if (UpdateAppActivity.shouldShowUpdate(it?.upgrade)) {
                PopupManager.addItem(PopupItem(1, it?.upgrade))
            }
            if (UserInfoHelper.isAdvisor()) {
                // For advisors the float permission check runs at most once per calendar day,
                // tracked by the MM-dd-yyyy string of the last check.
                val today = TimeUtils.formatDate("MM-dd-yyyy", Date())
                if (today != AppPreferences.lastCheckFloatPermissionDay) {
                    FloatPermissionChecker.instance.check()
                    AppPreferences.lastCheckFloatPermissionDay = today
                }
                if (it?.mainSwitchPopup == true) {
                    PopupManager.addItem(PopupItem(type = 6))
                }
            }
            // Flushes only when the home page has already arrived, mirroring the check in the home
            // page observer.
            if (homePageBean != null) {
                PopupManager.showIfNotBlocked()
            }
        }
    }


    /**
     * Queues coupon, VIP and gift popups for one home page load. Advisors return at once, so for
     * them no gift float event is posted and homeLoadCount does not grow.
     */
    private fun onHomePageLoaded() {
        // 1. 兜底：顾问不影响
        if (UserInfoHelper.isAdvisor()) return

        // 2. 判断是否应该显示优惠券
        var pendingFree3MinCoupon = false
        // The step counter is incremented whenever a coupon is present on this once-per-instance
        // check, whether or not it passed shouldShowCoupon, so frequency counts instances that saw
        // a coupon.
        if (homePageBean?.coupon != null && !couponShown) {
            if (shouldShowCoupon(homePageBean?.coupon)) {
                // 2.1 判断是否需要进行3分钟弹窗
                val isFree3Min = homePageBean?.coupon?.scene == Free3MinTypeOthers
                if (isFree3Min) {
                    pendingFree3MinCoupon = true
                } else {
                    // 3. 推入弹窗队列
                    PopupManager.addItem(PopupItem(type = 2, data = homePageBean?.coupon))
                }
            }

            // 记录步长
            var step = SPUtils.getInstance().getInt(buildCouponStepKey(), 0)
            step += 1
            SPUtils.getInstance().put(buildCouponStepKey(), step)
            couponShown = true
        }

        // 4. VIP 弹窗（仅首次加载）
        if (firstLoad && !homePageBean?.vipPopupImage.isNullOrEmpty()) {
            PopupManager.addItem(PopupItem(type = 3))
        }

        // 5. GIFT 弹窗
        giftPopupShown = false
        if (!UserInfoHelper.isAdvisor() && hasGiftPopupPacks(homePageBean)) {

            // frequency falls back to 2. Because homeLoadCount starts at 0, loads 0, 2 and 4
            // consider a gift and loads 1, 3 and 5 do not.
            val frequency = homePageBean?.androidPopup?.frequency ?: 2
            giftPopupData = homePageBean?.androidPopup?.packs
                ?.getOrNull(giftPopupIndex)

            // 记录本地获取时间
            giftPopupData?.localTime = System.currentTimeMillis()

            //显示GIFT
            if (homeLoadCount % frequency == 0) {
                // The index advances on every qualifying load even when the daily limit or a
                // missing image blocks this pack, so a blocked pack is skipped rather than
                // retried.
                if (shouldShowGiftPopup(homePageBean?.androidPopup)) {
                    PopupManager.addItem(
                        PopupItem(type = 4, data = giftPopupData)
                    )
                    giftPopupShown = true
                }

                /*
                *   1）从当前位置开始从数组中选取弹窗
                    2）若达到数组的临界点，则重置到首位继续遍历
                */
                if (++giftPopupIndex >= (homePageBean?.androidPopup?.packs?.size ?: 0)) {
                    // With three packs the index goes 0, 1, 2 and back to 0. If a refresh shrank
                    // the list past the stored index, getOrNull yields null on that load and the
                    // index resets here.
                    giftPopupIndex = 0
                }
            }
        }

        // 3分钟免费优惠券最后加入队列
        if (pendingFree3MinCoupon) {
            PopupManager.addItem(
                PopupItem(type = 2, data = homePageBean?.coupon),
                sort = false
            )
        }

        if (!giftPopupShown) {
            // Posted on every non-advisor load that queued no gift item.
            EventBus.getDefault().post(ShowGiftBagFloatEvent(null, null, true))
        }

        // 累计本轮 HomePage load（无论是否弹出 GIFT）。让 androidPopup.frequency 按真实 load 次数分频。
        homeLoadCount += 1
    }

    /**
     * Once turn-on has been tapped the view is hidden; otherwise it is configured with callbacks
     * that report analytics, and the turn-on callback also sets the dismissed flag.
     */
    private fun updatePushNotificationTips() {
        if (pushTipsDismissed) {
            (findCachedView(R.id.view_push_notification_tips) as PushNotificationTipsView?)?.visibility = View.GONE
        } else {
            (findCachedView(R.id.view_push_notification_tips) as PushNotificationTipsView?)?.configure(
                onClose = {
                    ReportAnalytics.trackEvent(
                        action = ReportEvents.homepage,
                        listOf("page" to "homepage")
                    )
                },
                onTurnOn = {
                    ReportAnalytics.trackEvent(
                        action = ReportEvents.pushTipsTurnOn,
                        listOf("page" to "homepage")
                    )
                    pushTipsDismissed = true
                },
            )
        }
    }

    /**
     * Limits each pack per user per day. The key joins the count prefix, user id, the current
     * pack's productId and today's date, and the limit is dailyLimit from homePageBean, 3 when
     * unset.
     */
    private fun shouldShowGiftPopup(androidPupup: GiftPopupListBean?): Boolean {
        val maxCount = homePageBean?.androidPopup?.dailyLimit ?: 3
        val todayKey =
            "${HomePreferenceKeys.showGiftPackCountKey}${UserInfoHelper.getUid()}${giftPopupData?.productId}${
                TimeUtils.formatTimestamp(Calendar.getInstance().timeInMillis, "yyyy年MM月dd日")
            }"
        val todayCount =
            SPUtils.getInstance().getInt(todayKey, 0)

        return !giftPopupData?.image.isNullOrEmpty() && todayCount < maxCount
    }

    private fun hasGiftPopupPacks(data: HomePageBean?): Boolean {
        return !data?.androidPopup?.packs.isNullOrEmpty()
    }

    private fun registerAnswerCheck() {
        AppUtils.fetchInstallData({ oid, ac, c ->
            if (MmkvStore.instance.getBoolean("W2A_TALUO_ANSWER_CHECK", false)) return@fetchInstallData
            val url = PayUrls.buildPayUrl(ac, oid)
            // The MMKV flag is checked when install data arrives, not when this delayed message
            // runs.
            AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
                override fun onMessage(msg: Message?) {
                    CommandDispatcher.dispatch(activity, "tarot://h5_open_inside?back=true&url=$url&campaign=$c")
                    MmkvStore.instance.putValue("W2A_TALUO_ANSWER_CHECK", true)
                }
            }, 1000L)
        }, {})
    }

    /**
     * Renders in place from homePageBean, so it can be repeated without a reload, as the
     * ShowHomePageDataEvent handler does.
     */
    private fun renderHomeContent() {
        // 1.顶部
        AppUtils.initHomePageBanner(
            activity,
            getView()?.findViewById(R.id.view_banner)!!,
            filterBanners(homePageBean?.banner)
        )

        // 2.显示顾问模块
        renderAdvisorModules(homePageBean?.recommend)

        // 3.工具模块
        (findCachedView(R.id.home_fragment_advisor_tool_view) as AdvisorToolView).bindTools(
            homePageBean?.tool, HomeGridConfig.spanSmall
        )
    }

    /**
     * 渲染顾问模块列表
     */
    private fun renderAdvisorModules(recommends: List<Module>?) {
        // The container is emptied first, so re-rendering replaces module views instead of
        // appending; each module gets a full-width view with an 18dp bottom margin.
        val modules = buildAdvisorModules(recommends)
        (findCachedView(R.id.home_fragment_advisor_modules) as LinearLayout?)?.removeAllViews()
        for (module in modules) {
            HomeAdvisorModuleView(requireContext())
                .apply {
                    bind(module)
                }
                .let {
                    it.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = 18.dpToPxApp()
                    }
                    it
                }
                .let {
                    (findCachedView(R.id.home_fragment_advisor_modules) as LinearLayout?)?.addView(
                        it
                    )
                }
        }
    }

    /**
     * Keeps advisors from repeating at the top of several modules, with modules left in their
     * original order. The module at index 1 stays as is, and its first three uids seed
     * shownAdvisorIds before module 0 is sorted. Every other module is reordered by
     * sortAdvisorsByAnchor, which adds its new head to the set, so later modules avoid those
     * advisors too.
     */
    private fun buildAdvisorModules(recommends: List<Module>?): List<Module> {
        val modules = mutableListOf<Module>()

        shownAdvisorIds?.clear()
        recommends?.onEachIndexed { index, advisorModule ->
            if (index == 0) {
                // Fetch the second module (accessible via index 1)
                val advisorList = recommends.getOrNull(1)?.advisorList?.take(3)

                shownAdvisorIds?.addAll(advisorList?.map { advisor -> advisor.uid } ?: emptyList())
            }
            if (index == 1) {
                modules.add(advisorModule)
            } else {
                modules.add(
                    Module(
                        advisorModule?.icon,
                        sortAdvisorsByAnchor(advisorModule?.advisorList?.toMutableList(),
                            shownAdvisorIds?.toList())?.toMutableList(),
                        advisorModule?.ceremonyList,
                        advisorModule?.title,
                        advisorModule?.type
                    )
                )
            }
        }
        // Cleared again so no uids carry over to the next render.
        shownAdvisorIds?.clear()

        return modules
    }

    /**
     * 重排 needSortList：
     * - 前 3 个不在 anchorPointList 中的顾问排在前面
     * - 其余按原始顺序追加到后面
     * 不超过 3 个时原样返回
     */
    private fun sortAdvisorsByAnchor(
        needSortList: List<Advisor>?,
        anchorPointList: List<Long?>?
    ): List<Advisor>? {
        // A null list or anchor list returns null, and the module is rebuilt with a null advisor
        // list; lists of three or fewer come back unchanged and add nothing to shownAdvisorIds.
        if (needSortList == null || anchorPointList == null) return null
        if (needSortList.size <= 3) return needSortList

        // Example with anchors A and B: A, C, B, D, E, F becomes C, D, E, A, B, F, and C, D and E
        // are added to shownAdvisorIds.
        val head = ArrayList<Advisor>()
        val final = ArrayList<Advisor>()

        needSortList.forEach { advisor ->
            if (head.size < 3 && advisor.uid !in anchorPointList) {
                head.add(advisor)
            } else {
                final.add(advisor)
            }
        }

        val result = head + final
        shownAdvisorIds?.addAll(head.map { it.uid })

        return result
    }

    /**
     * 过滤顶部banner
     */
    private fun filterBanners(topAdvent: List<Banner>?): List<Banner> {
        // The click-count key is built from the banner id alone.
        fun getKey(link: String?, id: Long?): String {
            return "BANNER_CLICK_TIME${id}"
        }

        val result = mutableListOf<Banner>()
        // Advisors see one fixed statistics banner and none from the response.
        if (UserInfoHelper.isAdvisor()) {
            result.add(
                Banner(
                    "img_banner_advisor_statistic.png",
                    "tarot://h5_open_inside?url=advisor-statistic",
                    null
                )
            )
        } else {
            // Non-advisors keep every non-subscription banner in order and at most one
            // subscription banner. It is the first one that passes while the user has no
            // subscription end time and its stored click count is below frequency, which is
            // unlimited when null. With frequency 3, a count of 2 keeps the banner and 3 drops it,
            // which lets a later subscription banner be tried.
            var hasSBanner = false
            topAdvent?.forEach {
                if (it?.link?.contains("subscription_page") == true) {
                    val need = if (!hasSBanner && UserInfoHelper.getSubscribeEndTime() == null) {
                        val key = getKey(it?.link, it?.id)
                        val click = SPUtils.getInstance().getInt(key, 0)
                        val max = it?.frequency ?: Integer.MAX_VALUE
                        click < max || UserInfoHelper.getSubscribeEndTime() != null
                    } else {
                        false
                    }
                    if (need) {
                        hasSBanner = true
                        result.add(it)
                    }
                } else {
                    result.add(it)
                }
            }
        }
        return result
    }


    /**
     * Drops the EventBus registration and the view cache with the view, so a new view hierarchy is
     * looked up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        clearViewCache()
    }

    /**
     * This handler and the next reload the home page, which runs the whole observer path, popup
     * queuing included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DrawLotsFinishEvent) {
        viewModel.loadHomePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshFreeTextReadingList) {
        viewModel.loadHomePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowHomePageDataEvent) {
        // Clears the shown flag for popup type 2, re-renders from the cached page and scrolls to
        // the requested module type; the queue is flushed only when the event asks for it.
        val popupManager = PopupManager
        // 先清除首页端标志位
        popupManager.setTypeShown(2, false)

        // 再刷新首页数据
        renderHomeContent()
        val type = event.type
        scrollToModuleType(type, homePageBean?.recommend)

        // 按需尝试展示弹窗队列
        if (event.popup == true) {
            popupManager.showIfNotBlocked()
        }
    }

    /**
     *  模块滚动
     */
    private fun scrollToModuleType(type: Int?, recommends: List<Module>?) {
        // The offset starts at 110dp and grows by 234dp for each module before the match, so a
        // match at index 2 scrolls to 110 + 2 × 234 = 578dp. Types are compared as strings, and
        // without a match nothing scrolls.
        var scrollY = 110.dpToPxApp()
        var willChatScroll = false
        for (i in 0 until (recommends?.size ?: 0)) {
            if (recommends?.getOrNull(i)?.type == type.toString()) {
                willChatScroll = true
                break
            }

            scrollY += 234.dpToPxApp()
        }

        // The scroll runs 200 ms later, after the re-render done above.
        if (willChatScroll) {
            (findCachedView(R.id.home_fragment_scroll_view) as NestedScrollView?)?.postDelayed({
                (findCachedView(R.id.home_fragment_scroll_view) as NestedScrollView?)?.scrollTo(
                    0,
                    scrollY
                )
            }, 200)
        }

    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Returns the cached view for an id, or else looks it up in the current view and caches only a
     * non-null result; before a view exists it returns null.
     */
    fun findCachedView(resId: Int): View? {
        cachedViews[resId]?.let {
            return it
        }
        val view = getView()?.findViewById<View>(resId) ?: return null
        cachedViews[resId] = view
        return view
    }
}
