/*
 * Shows an advisor's profile page. It reads the advisor uid and source labels from the launching
 * intent, requests the home page from the view model on every resume and on pull-to-refresh, and
 * fills the header, stats, tags, top review cards, service tabs and bottom order buttons from the
 * homePageData LiveData. One adapter shows reviews from three sources: the list inside the home
 * page, a filtered first page from loadEvaluations, and pages appended by loadMoreEvaluations.
 * Service tabs are built once per activity, guarded by servicesBound. The AppBarLayout offset
 * drives the header fade, the icon variants, the status bar font colour and whether the bottom
 * order holder is shown.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.adapter.AdvisorEvalutionAdapter
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.advisor.fragment.AdvisorHomePageCeremonyFragment
import com.client.tarot.android.module.advisor.fragment.OrderNowLiveFragment
import com.client.tarot.android.module.advisor.fragment.OrderNowReadingFragment
import com.client.tarot.android.module.advisor.widget.AdvisorHomePageTopEvaluationView
import com.client.tarot.android.module.advisor.widget.AdvisorOrderTypeEnterView
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.advisor.widget.IMChatEnterFloatView
import com.client.tarot.android.module.notification.NotificationSettingActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.report.ReportEvents
import com.client.common.utils.report.ReportAnalytics
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setTextWithNewlines
import com.jalbeza.baselibrary.widget.FlowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.jessyan.autosize.utils.ScreenUtils
import app.util2.DecimalUtil
import app.util2.FragmentSwitcher
import app.rx.ClickObservable
import app.context.AppContextHolder
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * 占卜师主页
 */
class AdvisorHomePageActivity : BaseVMActivity<AdvisorHomePageViewModel>(), AppBarLayout.OnOffsetChangedListener {
    /**
     * Filled in initData through getLongExtra with a default of 0, so after that it holds 0 rather
     * than null when the extra is missing. It is passed to every page, review, follow and
     * notification call.
     */
    private var advisorUid: Long? = null
    private var fromHomePlate: String? = null

    companion object {
        const val KEY_UID = "userId"
        const val KEY_FROM_HOME_PLATE = "fromHomePlate"
        const val KEY_FROM = "from"

        /**
         * @param context
         * @param userId 占卜师 uid
         * @param fromHomePlate 从主页跳转
         * @param from 来源
         */
        @JvmStatic
        fun start(context: Context?, userId: Long?, fromHomePlate: String? = null, from: String? = null) {
            // With a null context the safe call skips the launch and nothing happens.
            context?.startActivity(Intent(context, AdvisorHomePageActivity::class.java).apply {
                putExtra(KEY_UID, userId)
                putExtra(KEY_FROM_HOME_PLATE, fromHomePlate)
                putExtra(KEY_FROM, from)
            })
        }
    }

    /**
     * homePage数据
     */
    private var homePageData: AdvisorHomePageData? = null

    /**
     * 是否有阅读或直播服务（底部下单入口）
     */
    private var hasOrderServices = false
    /**
     * Source label from the intent, forwarded unchanged to each order button's bindOrderType.
     */
    private var from: String? = null

    /**
     * 是否已经绑定数据
     */
    private var servicesBound = false

    /**
     * 是否有任一服务标签
     */
    private var hasAnyService = false

    /**
     * 当前是否选中仪式标签
     */
    private var showCeremonyServices = false

    /**
     * 底部订单区是否展示
     */
    private var showEnterHolder = false

    /**
     * 只显示有内容的评论（true 或 null）
     */
    private var onlyShowReviews: Boolean? = null
    /**
     * Created in initView. The observers reach it through safe calls, so emissions that arrive
     * before it exists are ignored.
     */
    private var evaluationAdapter: AdvisorEvalutionAdapter? = null

    /**
     * AppBarLayout 的当前偏移
     */
    private var appBarOffset = 0
    override fun getViewModelClass() = AdvisorHomePageViewModel::class.java
    override fun getLayoutId() = R.layout.activity_advisor_home_page

    // 服务类型：1=阅读，2=直播，3=仪式（与 serviceFragments 索引对齐）
    private val serviceTabViews = mutableListOf<TextView>()      // 标签 TextView 列表
    /**
     * bindHomePageData fills all three lists together, always in the order reading, live,
     * ceremony. An index found with serviceTypes.indexOf therefore picks the matching tab view and
     * fragment.
     */
    private val serviceFragments = mutableListOf<BaseFragment>()       // 内容 Fragment 列表
    private val serviceTypes = mutableListOf<Int>()              // 标签对应的服务类型（1/2/3）

    /**
     * Starts with light status bar text to match the unscrolled image header. onOffsetChanged
     * switches it to dark once the header background fades in.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    override fun initData() {
        super.initData()
        fromHomePlate = intent.getStringExtra(KEY_FROM_HOME_PLATE)
        // A missing extra yields 0 here, not null.
        advisorUid = intent.getLongExtra(KEY_UID, 0)
        from = intent.getStringExtra(KEY_FROM)
    }

    /**
     * Advisor accounts get no favorite, notification or IM entry on this page. Every other account
     * sees all three.
     */
    override fun initView() {
        if (UserInfoHelper.isAdvisor()) {
            findViewById<ImageView>(R.id.home_page_favorite_btn)?.visibility = View.GONE
            findViewById<ImageView>(R.id.home_page_notification_btn)?.visibility = View.GONE
        }
        // Registers this activity for offset changes. onOffsetChanged then controls the fade, the
        // icon variants and the order holder.
        findViewById<AppBarLayout>(R.id.home_page_top_appbar)
            .addOnOffsetChangedListener(this)

        //沉浸式
        (findViewById<LinearLayout>(R.id.home_page_top_header_user_info)?.layoutParams as ConstraintLayout.LayoutParams)
            .topMargin = ScreenUtils.getStatusBarHeight() + 8.dpToPxApp()
        //图片高度
        (findViewById<ImageView>(R.id.home_page_bg)?.layoutParams as ConstraintLayout.LayoutParams)
            .height = 170.dpToPxApp()

        //返回上一页
        ClickObservable.clicks(findViewById<ImageView>(R.id.home_page_back_btn))
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                // The page finishes before the event is tracked. If the page never loaded,
                // homePageData is null and the uid sent is null.
                finish()
                ReportAnalytics.track(
                    ReportEvents.advisorpageBack,
                    params = AdvisorJson.buildAdvisorJson(homePageData?.uid)
                )
            }
        //消息通知
        ClickObservable.clicks(findViewById<ImageView>(R.id.home_page_notification_btn))
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                // Opens notification settings for this advisor's uid.
                NotificationSettingActivity.start(this, advisorUid)
                ReportAnalytics.trackClick(ReportEvents.notificationSettingClick)
            }

        // A grid with a span count of 1 lays items out one per row, like a vertical list.
        findViewById<RecyclerView>(R.id.home_page_rv_list)?.layoutManager =
            GridLayoutManager(AppContextHolder.context, 1)
        findViewById<RecyclerView>(R.id.home_page_rv_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
            }
        })
        // The adapter gets the page size and a load-more callback. The callback tracks the event
        // and then requests the next page with the current filter. The result comes back through
        // the moreEvaluations observer.
        evaluationAdapter = AdvisorEvalutionAdapter(viewModel.pageSize) {
            ReportAnalytics.trackEvent(
                ReportEvents.reviewsLoadMore,
                listOf(
                    Pair("advisorUid", advisorUid)
                )
            )
            viewModel.loadMoreEvaluations(advisorUid, onlyShowReviews)
        }
        findViewById<RecyclerView>(R.id.home_page_rv_list)
            ?.adapter = evaluationAdapter


        // Pull-to-refresh
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setEnableLoadMore(false)
        // A pull reloads the whole home page. The spinner is stopped by finishRefresh in the
        // homePageData or evaluations observer.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnRefreshListener {
            viewModel.loadHomePage(advisorUid)
        }

        // 只显示带内容的评论
        findViewById<CheckBox>(R.id.checkbox_home_page_only_show_reviews_with_content)?.setOnCheckedChangeListener { _, isChecked ->
            onlyShowReviews = if (isChecked) true else null
            // The filter is true when checked and null when unchecked. Either way the first review
            // page is fetched again and shown by the evaluations observer.
            viewModel.loadEvaluations(advisorUid, onlyShowReviews)
            ReportAnalytics.trackEvent(
                ReportEvents.onlyContentReviewsCheck,
                listOf(
                    Pair("page", "psychicpage"),
                    Pair("accounttype", if (UserInfoHelper.isAdvisor()) "advisor" else "user")
                )
            )
        }
        // SmartRefreshLayout takes the header height in dp here, so the status bar height is
        // converted from px. For example, a 24dp status bar gives a header of 24 + 50 = 74dp.
        val statusBarOffset = SizeUtils.px2dp(ScreenUtils.getStatusBarHeight().toFloat())
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setHeaderHeight(statusBarOffset + 50.0f)
        // IM入口
        findViewById<IMChatEnterFloatView>(R.id.view_im_chat_enter_icon).visibility =
            if (UserInfoHelper.isAdvisor()) View.GONE else View.VISIBLE

    }

    /**
     * Registers three observers. The whole home page refreshes the header and everything below it,
     * a filtered first page replaces the review list, and a further page appends to it.
     */
    override fun observeLoading() {
        super.observeLoading()
        /**
         * 占卜师首页接口
         */
        viewModel.homePageData.observe(this) {
            // Kept in a field so that click handlers, onOffsetChanged and the adapter setup read
            // the latest loaded page.
            homePageData = it
            findViewById<IMChatEnterFloatView>(R.id.view_im_chat_enter_icon)?.bindData(homePageData)
            // ===== 头部信息 =====
            // 背景图（cover 字段）
            findViewById<ImageView>(R.id.home_page_bg)?.loadImage(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(homePageData?.cover, 1400, 80)),
                crop = true
            )
            // 占卜师头像（avatar 字段）
            findViewById<SelectableRoundedImageView>(R.id.home_page_user_avatar)?.loadImage(CommonUtils.getImageUrl(
                CommonUtils.getAvatarUrl(homePageData?.avatar, 200)))
            // The same avatar fills both the large header and the collapsed top bar, which fades
            // in on scroll.
            findViewById<SelectableRoundedImageView>(R.id.home_page_top_header_user_avatar)?.loadImage(CommonUtils.getImageUrl(
                CommonUtils.getAvatarUrl(homePageData?.avatar, 200)))
            findViewById<TextView>(R.id.home_page_user_name)?.text = homePageData?.nickname
            findViewById<TextView>(R.id.home_page_top_header_user_name)?.text =
                homePageData?.nickname

            // ===== 统计数据 =====
            findViewById<TextView>(R.id.home_page_order_info_readings_val)?.text =
                homePageData?.serviceNumber?.toString()
            // ontime（准时率），显示为百分比
            findViewById<TextView>(R.id.home_page_order_info_on_time_val)?.text =
                DecimalUtil.formatDecimal(homePageData?.ontime) + "%"
            // score（评分）
            findViewById<TextView>(R.id.home_page_order_info_score_val)?.text =  DecimalUtil.formatOneDecimal(homePageData?.score)
            // accuracy（准确率），显示为百分比字符串
            findViewById<TextView>(R.id.home_page_order_info_accurate_count)?.text =
                DecimalUtil.formatDecimal(homePageData?.accuracy) + "%"

            // description（about me）
            findViewById<TextView>(R.id.home_page_about_me_detail_tv)?.setTextWithNewlines(homePageData?.description)
            // onlineTime（常用在线时间，仅 status != 1 时显示）
            val status = homePageData?.status
            // Runs before the status icon update. applyOnlineTimeText hides the usual-time row
            // itself when status is 1.
            applyOnlineTimeText(status, homePageData?.onlineTime, homePageData?.zoneId)
            ReportAnalytics.track(
                ReportEvents.advisorpageShow,
                params = AdvisorJson.buildAdvisorJson(homePageData?.uid)
            )
            // Status 1 shows the online icon, 2 shows the busy icon, and any other value, null
            // included, hides the indicator.
            if (status != null && status == 1) {
                findViewById<ImageView>(R.id.home_page_user_online)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.home_page_user_online)
                    ?.setBackgroundResource(R.drawable.advisor_online_icon)
            } else if (status != null && status == 2) {
                findViewById<ImageView>(R.id.home_page_user_online)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.home_page_user_online)
                    ?.setBackgroundResource(R.drawable.advisor_busy_icon)
            } else {
                findViewById<ImageView>(R.id.home_page_user_online)?.visibility = View.GONE
            }

            // 是否关注
            // 最大上移距离
            val totalScrollRange = 250.0f
            //比例
            val translation = min(1.0f, appBarOffset / -totalScrollRange)
            // Uses the last stored app bar offset with the same ratio as onOffsetChanged, so a
            // reload keeps the icon variant that fits the scroll position. An offset of 0 gives 0
            // and the white variant. An offset of -100 gives 0.4 and the other one.
            setFavoriteIcon(
                homePageData?.follow,
                findViewById<ImageView>(R.id.home_page_favorite_btn),
                translation <= 0f
            )
            // The current follow flag decides between the removal call and the follow call. Both
            // reload the home page on success, so the flag and the icon are refreshed from the
            // server, not changed locally.
            ClickObservable.clicks(findViewById<ImageView>(R.id.home_page_favorite_btn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {

                    if (homePageData?.follow == true) {
                        AdvisorRepository.requestUserRemoval(advisorUid, success = { viewModel.loadHomePage(advisorUid) })
                    } else {
                        AdvisorRepository.requestAdvisorAction(advisorUid, success = { viewModel.loadHomePage(advisorUid) })
                    }
                }
            // Cleared before adding, so a reload from onResume or refresh does not duplicate the
            // tag views.
            findViewById<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.removeAllViews()
            // tagList 标签列表，type 为 3 的不展示
            homePageData?.tagList?.forEach { item ->
                if (item?.type == 3) {
                    return@forEach
                }
                AdvisorTagView(this).apply {
                    setTagInfo(item?.name, item?.type)
                }.also { tv ->
                    tv.layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The 8dp right and bottom margins space the tags inside the FlowLayout as
                        // rows wrap.
                        rightMargin = 8.dpToPxApp()
                        bottomMargin = 8.dpToPxApp()
                    }
                    findViewById<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.addView(tv)
                }
            }

            // 设置 uid
            homePageData?.ceremony?.forEach { ceremony ->
                ceremony?.uid = advisorUid
            }
            // Share passes the nickname, avatar and brief introduction as loaded at that moment.
            ClickObservable.clicks(findViewById<ImageView>(R.id.home_page_share_btn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {

                    AdvisorHomePageShareActivity.start(this, homePageData?.nickname, homePageData?.avatar, homePageData?.briefIntroduction)
                }
            // Only the first non-null page builds the service tabs. Later reloads return early
            // inside bindHomePageData.
            bindHomePageData(homePageData)

            // topEvaluationList 顶部评论，动态添加多个评论视图
            createTopEvaluationViews(it)
            // The adapter gets the advisor's avatar and nickname before any review data is set
            // below.
            evaluationAdapter?.setAdvisorInfo(homePageData?.avatar, homePageData?.nickname)

            // With no reviews, the content area keeps a minimum height of half the
            // ScreenUtils.getScreenHeight() value so the empty view has room. Otherwise the minimum is reset
            // to 0.
            if (onlyShowReviews == true) {
                // While the content-only filter is on, the page's own review list is not shown.
                // The filtered first page is requested again and shown by the evaluations
                // observer.
                viewModel.loadEvaluations(advisorUid, onlyShowReviews)
            } else if (homePageData?.evaluationList.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.home_page_content_ll)?.minimumHeight =
                    (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.5f).toInt()
                findViewById<LinearLayout>(R.id.view_home_page_rv_list_empty)?.visibility =
                    View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.home_page_content_ll)?.minimumHeight = 0
                findViewById<LinearLayout>(R.id.view_home_page_rv_list_empty)?.visibility =
                    View.GONE
                evaluationAdapter?.setData(homePageData?.evaluationList)
            }
            // Ends the pull-to-refresh animation once the page has been applied.
            findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()

        }

        /**
         * 评价列表（带筛选）
         */
        viewModel.evaluations.observe(this) {
            // With an empty result, load-more is switched off before the empty list is set, so the
            // adapter gets no more button to offer for an empty list.
            if (it.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.home_page_content_ll)?.minimumHeight =
                    (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.5f).toInt()
                findViewById<LinearLayout>(R.id.view_home_page_rv_list_empty)?.visibility =
                    View.VISIBLE
                evaluationAdapter?.setShowMore(false)
                evaluationAdapter?.setData(it)
            } else {
                findViewById<LinearLayout>(R.id.home_page_content_ll)?.minimumHeight = 0
                findViewById<LinearLayout>(R.id.view_home_page_rv_list_empty)?.visibility =
                    View.GONE
                // The list view is made visible explicitly only on this path.
                findViewById<RecyclerView>(R.id.home_page_rv_list)?.visibility = View.VISIBLE
                evaluationAdapter?.setData(it)
            }
            findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
        }
        /**
         * 加载下一页评价
         */
        viewModel.moreEvaluations.observe(this) {
            // An empty page means there is nothing more to load. Show-more is turned off and the
            // item at position getDataCount is refreshed, which is the first slot after the loaded
            // reviews. With 20 reviews, position 20 is refreshed.
            if (it.isNullOrEmpty()) {
                evaluationAdapter?.setShowMore(false)
                evaluationAdapter?.refreshItem(evaluationAdapter?.getDataCount() ?: 0)
            } else {
                evaluationAdapter?.appendData(it)
            }
            // Closes any load-more state on the refresh layout after each page, whatever its
            // content.
            findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishLoadMore()
        }

    }

    /**
     * Builds the horizontal strip of top review cards, or hides the strip and its title when the
     * list is null or empty.
     */
    private fun createTopEvaluationViews(it: AdvisorHomePageData?) {
        // Each load adds the cards anew, so the old ones are removed first, as the tags are.
        findViewById<LinearLayout>(R.id.ll_advisor_home_page_top_evalution_list)?.removeAllViews()
        if (!it?.topEvaluationList.isNullOrEmpty()) {
            it?.topEvaluationList?.forEach { evalution ->
                findViewById<LinearLayout>(R.id.ll_advisor_home_page_top_evalution_list)
                    ?.addView(createTopEvaluationView(evalution))

            }
            findViewById<TextView>(R.id.home_page_what_users_say_tv)?.visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.hsv_advisor_home_page_top_evalution_list)?.visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.home_page_what_users_say_tv)?.visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.hsv_advisor_home_page_top_evalution_list)?.visibility =
                View.GONE
            // With no top reviews, the reviews title is anchored directly below
            // home_page_customer_review_and_all_cl instead of the hidden scroller.
            findViewById<TextView>(R.id.home_page_reviews_tv).layoutParams
                .let { it as ConstraintLayout.LayoutParams }
                .apply {
                    topToBottom = R.id.home_page_customer_review_and_all_cl
                }
        }
    }

    /**
     * 顶部单条评论视图
     */
    private fun createTopEvaluationView(data: AdvisorRatePageEvalution?): AdvisorHomePageTopEvaluationView {
        // Each card binds its review and gets a 10dp right margin, so cards in the horizontal
        // scroller do not touch.
        val view = AdvisorHomePageTopEvaluationView(this)
        view.bind(data)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = 10.dpToPxApp()
        view.layoutParams = params
        return view
    }

    /**
     * 绑定服务标签（阅读/直播/仪式），只绑定一次
     */
    private fun bindHomePageData(data: AdvisorHomePageData?) {
        // servicesBound makes this run once per activity. Service changes from later reloads
        // (resume, refresh, follow) do not rebuild the tabs or fragments.
        if (data == null || servicesBound) {
            return
        }
        // Resets the colours of every tab in the strip before any tab is selected.
        resetServiceTabs()
        // Counts the service tabs that are shown. With exactly one, the tab strip is hidden, since
        // there is nothing to switch between.
        var tabCount: Int
        if (!data.reading.isNullOrEmpty()) {
            serviceTabViews.add(findViewById(R.id.home_page_order_services_reading_type))
            serviceFragments.add(
                OrderNowReadingFragment.create(
                    data.uid, data.reading, data.readingAdvisorBanners, data.speed, data.mainSwitchStatus
                )
            )
            serviceTypes.add(1)
            ClickObservable.clicks(findViewById<TextView>(R.id.home_page_order_services_reading_type))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                    // The index is looked up at click time through serviceTypes. Reading is always
                    // added first, so it is 0 whenever present.
                    selectServiceTab(serviceTypes.indexOf(1), false)
                }
            hasAnyService = true
            // Reading and live both count as order services. They turn on the bottom order
            // buttons, which ceremony alone does not.
            hasOrderServices = true
            tabCount = 1
        } else {
            findViewById<TextView>(R.id.home_page_order_services_reading_type).visibility = View.GONE
            tabCount = 0
        }
        if (!data.living.isNullOrEmpty()) {
            tabCount++
            serviceTabViews.add(findViewById(R.id.home_page_order_services_live_type))
            serviceFragments.add(
                OrderNowLiveFragment.create(
                    data.uid, data.living, data.livingAdvisorBanners, data.status
                )
            )
            serviceTypes.add(2)
            ClickObservable.clicks(findViewById<TextView>(R.id.home_page_order_services_live_type))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                    // Live sits at index 0 without reading and at index 1 with it. indexOf
                    // resolves this at click time.
                    selectServiceTab(serviceTypes.indexOf(2), false)
                }
            hasAnyService = true
            hasOrderServices = true
        } else {
            findViewById<TextView>(R.id.home_page_order_services_live_type).visibility = View.GONE
        }
        if (!data.ceremony.isNullOrEmpty()) {
            tabCount++
            serviceTabViews.add(findViewById(R.id.home_page_order_services_ceremony_type))
            // 只有仪式且数量大于 2 时展开
            val expandCeremony = data.reading.isNullOrEmpty() && data.living.isNullOrEmpty() &&
                    (data.ceremony?.size ?: 0) > 2
            serviceFragments.add(
                AdvisorHomePageCeremonyFragment.newInstance(
                    data.uid, data.ceremony, data.ceremonyAdvisorBanners, expandCeremony
                )
            )
            serviceTypes.add(3)
            ClickObservable.clicks(findViewById<TextView>(R.id.home_page_order_services_ceremony_type))
                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                    // The ceremony tab passes true, so showCeremonyServices stops
                    // updateEnterHolderVisibility from toggling the bottom holder while it is
                    // selected.
                    selectServiceTab(serviceTypes.indexOf(3), true)
                }
            hasAnyService = true
        } else {
            findViewById<TextView>(R.id.home_page_order_services_ceremony_type).visibility = View.GONE
        }
        // One tab hides the strip here. Zero tabs hide it in the no-service branch below.
        if (tabCount == 1) {
            findViewById<LinearLayout>(R.id.home_page_order_services_type)?.visibility = View.GONE
        }
        servicesBound = true
        if (hasAnyService) {
            findViewById<TextView>(R.id.tv_home_page_not_available_right_now)?.visibility = View.GONE
            val selectTabIndex = data.getSelectTabIndex(serviceTypes)
            // The second argument is true when the chosen index is the ceremony tab's index, so
            // the ceremony state matches the tab that is shown first.
            selectServiceTab(selectTabIndex, selectTabIndex == serviceTypes.indexOf(3))
        } else {
            findViewById<LinearLayout>(R.id.home_page_order_services_type)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.home_page_order_services_fl)?.visibility = View.GONE
            // With no service at all, the order area is replaced by the not-available text.
            findViewById<TextView>(R.id.tv_home_page_not_available_right_now)?.visibility = View.VISIBLE
        }
        // False only when the advisor offers ceremony alone. With no service, or with reading or
        // live, the holder starts visible.
        showEnterHolder = !(hasAnyService && !hasOrderServices)
        findViewById<FrameLayout>(R.id.fl_home_page_order_enter_holder)?.visibility =
            if (showEnterHolder) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.home_page_order_enter_ll)?.visibility =
            if (hasOrderServices) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_home_page_not_available_right_now)?.visibility =
            if (hasAnyService) View.GONE else View.VISIBLE
        // The bottom order buttons are bound only when reading or live exists, since only those
        // two lists feed them.
        if (hasOrderServices) {
            bindOrderEnterViews(data)
        }
    }

    /**
     * 绑定底部下单入口（直播：6 视频，5 语音，4 文字；阅读：9）
     */
    private fun bindOrderEnterViews(data: AdvisorHomePageData?) {
        if (data == null) {
            return
        }
        // All four buttons are hidden first, so only the types present in this page's data become
        // visible.
        hideOrderEnterViews()
        data.living?.forEach { living ->
            val enterViewId = when (living.type) {
                6 -> R.id.home_page_order_type_video_live_enter_view
                5 -> R.id.home_page_order_type_audio_live_enter_view
                4 -> R.id.home_page_order_type_text_live_enter_view
                else -> return@forEach
            }
            findViewById<AdvisorOrderTypeEnterView>(enterViewId)?.visibility = View.VISIBLE
            findViewById<AdvisorOrderTypeEnterView>(enterViewId).bindOrderType(
                data.uid, living.type, living.price, living.discountType, living.quota,
                data.extraInfo, data.status, false, living.continueOrderId, from
            )
        }
        data.reading?.forEach { reading ->
            if (reading.type != 9) {
                return@forEach
            }
            findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_reading_enter_view)?.visibility =
                View.VISIBLE
            findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_reading_enter_view)?.bindOrderType(
                data.uid, reading.type, reading.price, reading.discountType, reading.quota,
                data.extraInfo, if (data.mainSwitchStatus == 1) 1 else 0, data.speed, null, from,
                data.mainSwitchStatus
            )
        }
    }

    private fun hideOrderEnterViews() {
        findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_video_live_enter_view)?.visibility = View.GONE
        findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_audio_live_enter_view)?.visibility = View.GONE
        findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_text_live_enter_view)?.visibility = View.GONE
        findViewById<AdvisorOrderTypeEnterView>(R.id.home_page_order_type_reading_enter_view)?.visibility = View.GONE
    }

    /**
     * Clears the selected look from every TextView child of the tab strip, including tabs not in
     * serviceTabViews.
     */
    private fun resetServiceTabs() {
        findViewById<LinearLayout>(R.id.home_page_order_services_type)?.children?.forEach { view ->
            if (view is TextView) {
                setServiceTabSelected(false, view)
            }
        }
    }

    /**
     * getOrNull means an index of -1 or out of range highlights no tab and passes a null fragment
     * to FragmentSwitcher.
     */
    private fun selectServiceTab(index: Int, nowShowCeremonyServices: Boolean) {
        showCeremonyServices = nowShowCeremonyServices
        resetServiceTabs()
        setServiceTabSelected(true, serviceTabViews.getOrNull(index))
        FragmentSwitcher.replaceFragment(supportFragmentManager, serviceFragments.getOrNull(index), 2131362754)
        // Selecting ceremony shows the holder when showEnterHolder allows it. Scroll toggling
        // stays off until another tab clears showCeremonyServices.
        if (nowShowCeremonyServices && showEnterHolder) {
            findViewById<FrameLayout>(R.id.fl_home_page_order_enter_holder)?.visibility = View.VISIBLE
        }
    }

    private fun setServiceTabSelected(select: Boolean, textView: TextView?) {
        // A selected tab gets a pink text colour and a background resource. An unselected one gets
        // grey text, and the background id 0 removes its background.
        textView?.setBackgroundResource(if (select) 2131230936 else 0)
        textView?.setTextColor(Color.parseColor(if (select) "#D14E8A" else "#999999"))
    }

    /**
     * A followed advisor always gets the followed icon, whatever the scroll. Otherwise the white
     * flag, true while the header is unscrolled, picks between the two unfollowed variants.
     */
    private fun setFavoriteIcon(follow: Boolean?, imageView: ImageView?, white: Boolean) {
        if (follow == true) {
            imageView?.setBackgroundResource(2131689583)
        } else if (white) {
            imageView?.setBackgroundResource(2131689579)
        } else {
            imageView?.setBackgroundResource(2131689580)
        }
    }

    /**
     * 仅有阅读/直播服务且未选中仪式时，上滑超过一定距离才展示底部订单区
     */
    private fun updateEnterHolderVisibility(verticalOffset: Int) {
        // Without any service tab the holder is never toggled by scrolling.
        if (!hasAnyService) {
            return
        }
        // Offsets grow more negative as the header collapses. The holder shows only beyond 500dp
        // of upward scroll. Where 500dp is 1500px, an offset of -1600 shows it and -1000 hides it.
        if (!showCeremonyServices && showEnterHolder) {
            findViewById<FrameLayout>(R.id.fl_home_page_order_enter_holder)?.visibility =
                if (verticalOffset < (-500).dpToPxApp()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 本地时区与占卜师时区的小时差（时区格式如 "UTC+8"）
     */
    private fun getZoneOffset(zoneIdStr: String?): Int {
        // Strips "UTC" and parses the rest as whole hours, so "UTC+8" becomes 8 and a bare "UTC"
        // becomes 0. A fractional zone such as "+5:30" keeps only its hour part.
        val localZone = CommonUtils.getUtcOffsetText().replace("UTC", "")
        val localOffset = if (localZone.isNullOrEmpty()) 0 else localZone.substringBefore(":").toInt()
        val advisorZone = zoneIdStr?.replace("UTC", "")
        // The result is local minus advisor. A local zone of UTC+8 and an advisor zone of UTC-5
        // give 8 - (-5) = 13 hours to add to the advisor's times.
        return localOffset - (if (advisorZone.isNullOrEmpty()) 0 else advisorZone.substringBefore(":").toInt())
    }

    /**
     * "HH:mm" 按时差换算后转为 12 小时制
     */
    private fun formatOnlineTime(time: String?, offset: Int, am: Boolean): String {
        val parts = time?.split(":")
        // The hour is shifted by the zone difference and wrapped once into 12-hour form, and each
        // wrap flips the AM/PM label. For example, "09:30" with offset 5 and am=true gives 14,
        // shown as "2:30PM". "09:30" with offset -10 gives -1, shown as "11:30PM". Exactly 12
        // flips the label, and 12 and 0 are shown as "12".
        val hour = (parts?.get(0)?.toInt() ?: 0) + offset
        val minute = parts?.get(1)
        return if (hour >= 12) {
            "${if (hour % 12 == 0) 12 else hour % 12}:$minute${if (!am) "AM" else "PM"}"
        } else if (hour < 0) {
            "${hour + 12}:$minute${if (!am) "AM" else "PM"}"
        } else {
            "${if (hour == 0) 12 else hour}:$minute${if (am) "AM" else "PM"}"
        }
    }

    private fun applyOnlineTimeText(status: Int?, onlineTime: String?, advisorZoneIdStr: String?) {
        // The row is shown only for a non-empty time string without the text "null", and never
        // while the advisor is online (status 1).
        if (!onlineTime.isNullOrEmpty() && !onlineTime.contains("null") && status != 1) {
            val offset = getZoneOffset(advisorZoneIdStr)
            val timeMap = AppUtils.parseOnlineTime(onlineTime)
            // All four entries are needed. The morning pair is formatted with am=true and the
            // afternoon pair with am=false, so each pair starts from its own half of the day.
            if (timeMap.size == 4) {
                val amStart = formatOnlineTime(timeMap["AM_START"], offset, true)
                val amEnd = formatOnlineTime(timeMap["AM_END"], offset, true)
                val pmStart = formatOnlineTime(timeMap["PM_START"], offset, false)
                val pmEnd = formatOnlineTime(timeMap["PM_END"], offset, false)
                findViewById<LinearLayout>(R.id.ll_online_time)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_online_time)?.text =
                    "Usually Time: $amStart - $amEnd, $pmStart - $pmEnd"
            } else {
                findViewById<LinearLayout>(R.id.ll_online_time)?.visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_online_time)?.visibility = View.GONE
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and becomes negative as it collapses
     * upward.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset < 0) {
            // Any upward scroll asks the IM float view to fold itself after its own delay.
            findViewById<IMChatEnterFloatView>(R.id.view_im_chat_enter_icon)?.scheduleAutoFold()
        }
        updateEnterHolderVisibility(verticalOffset)
        // Stored so that a later homePageData emission can pick the favorite icon variant for the
        // current scroll position.
        appBarOffset = verticalOffset


        // 最大上移距离
        val totalScrollRange = 250.0f

        // 应用透明度效果
        // 计算当前偏移比例 (0.0-1.0)
        val alpha = min(1.0f, verticalOffset / -totalScrollRange)
        // The ratio reaches 1 after 250px of scroll and is clamped there. An offset of -125 gives
        // 0.5, and -300 gives min(1, 1.2) = 1.
        findViewById<View>(R.id.home_page_top_header_bg)?.alpha = alpha
        findViewById<LinearLayout>(R.id.home_page_top_header_user_info)?.alpha = alpha
        // Every header icon switches to its other variant as soon as the alpha rises above 0.
        findViewById<ImageView>(R.id.home_page_notification_btn)
            ?.setBackgroundResource(if (alpha > 0f) R.drawable.se_advisor_ic_notification_has else R.drawable.se_advisor_ic_notification_vacated)
        findViewById<ImageView>(R.id.home_page_share_btn)
            ?.setBackgroundResource(if (alpha > 0f) R.drawable.se_advisor_ic_share_has else R.drawable.se_advisor_ic_share_vacated)

        findViewById<ImageView>(R.id.home_page_back_btn)
            ?.setBackgroundResource(if (alpha > 0f) R.drawable.ic_btn_back_advisor_bg else R.drawable.ic_btn_back_advisor)
        // Uses the same alpha <= 0 test as the observer, so the favorite icon agrees with the
        // other header icons.
        setFavoriteIcon(homePageData?.follow, findViewById(R.id.home_page_favorite_btn), alpha <= 0f)
        // 设置状态栏文字颜色：alpha > 0f 时（有背景）深色字，alpha == 0f 时（无背景）白色字
        val statusBarDarkFont = alpha > 0f
        ImmersionBar.with(this, false)
            .statusBarDarkFont(statusBarDarkFont, 0.2f)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the page, including the first. Follow state and reviews are
        // therefore fresh after returning from another screen, while the service tabs stay as
        // first bound.
        viewModel.loadHomePage(advisorUid)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the PopupManager queue when this page is destroyed.
        PopupManager.clearQueue()
    }
}
