/*
 * Shows one order's detail screen. initOthers reads the order id from the launching Intent and
 * asks OrderDetailViewModel to load it, and observeLoading fills the header, price, progress,
 * media, reply and banner views each time detailLiveData emits. Chat records arrive on two more
 * LiveData streams: the latest round replaces the RecyclerView's messages, and older pages fetched
 * by pull-to-refresh are put above them. One video card serves both resource and reply media, and
 * its fullscreen either rotates the screen through OrientationUtils or stretches the card in
 * place, with onConfigurationChanged hiding or restoring the content around it. The Activity
 * registers with EventBus in initView and unregisters in onDestroy, reloads on every
 * OrderStatusChangeEvent, and as PayCallback reports recharges started from the client banner.
 */
package com.client.tarot.android.module.order.detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.OrderDetailBanner
import com.client.common.databean.OrderDetailBean
import com.client.common.databean.ReplyAudioDataBean
import com.client.common.databean.ReplyVideoDataBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.databean.event.PayUnSuccessEvent
import com.client.tarot.android.module.home.adapter.giftBagType
import com.client.tarot.android.module.home.adapter.imageType
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.detail.widget.LivingOrderStatusProgressView
import com.client.tarot.android.module.order.detail.widget.ReadingOrderStatusProgressView
import com.client.tarot.android.module.order.widget.OrderDetailRateView
import com.client.tarot.android.module.order.widget.OrderDetailRecommendAdvisorListView
import com.client.tarot.android.module.order.widget.OrderDetailReplyAttachPictureView
import com.client.tarot.android.module.payment.PayTypeSelectActivity
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.module.payment.repository.PaymentRepository
import com.client.tarot.android.module.tarot.widget.UserInformationCardView
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.google.gson.Gson
import com.joooonho.SelectableRoundedImageView
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.audio.AudioPlayView
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.zhpan.bannerview.BannerViewPager
import me.jessyan.autosize.utils.ScreenUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Implements PayCallback because startRecharge passes this instance to GooglePayUtils.startPay, so
 * the onPay* methods at the end handle the outcome of a purchase begun from the banner.
 */
class OrderDetailActivity : BaseVMActivity<OrderDetailViewModel>(),
    PayCallback {
    
    /**
     * Entry point for other screens. Only the order id goes into the Intent, under the "orderId"
     * key that initOthers reads back with getLongExtra.
     */
    companion object {
        /**
         * 启动订单详情页
         */
        @JvmStatic
        fun start(context: Context?, orderId: Long?) {
            // A null id or a null context returns without starting anything, so callers may pass
            // values that have not loaded yet.
            if (orderId == null) return
            if (context == null) return
            val intent = Intent(context, OrderDetailActivity::class.java)
            // The id is stored as a Long extra, and initOthers must read it under this exact key;
            // a different key makes getLongExtra return its default of 0.
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }
    
    /**
     * 订单详情数据
     */
    var orderDetail: OrderDetailBean? = null
    
    /**
     * 订单id
     */
    var orderId: Long? = null
    
    /**
     * Set to the order's uid only on the advisor path of the detail observer. The latest-chat
     * observer treats a non-null value as proof that the detail has already arrived.
     */
    private var userId: Long? = null
    /**
     * Becomes true after the first latest-chat emission. With userId it forms a handshake between
     * the detail and chat streams: whichever of the two arrives second shows the advisor's user
     * info card, so the card appears whatever the arrival order.
     */
    private var userInfoLoaded = false
    
    /**
     * Coroutine scope lent to PaymentRepository.recharge. onDestroy cancels it first, which ends
     * any work launched in it.
     */
    private val rechargeScope = MainScope()
    
    /**
     * 视频全屏
     */
    private var orientationUtils: OrientationUtils? = null
    
    /**
     * 是否横屏
     */
    private var isVideoLandscape: Boolean = false
    
    /**
     * 视频宽
     */
    private var videoWidth: Int = 0
    
    /**
     * 视频高
     */
    private var videoHeight: Int = 0
    
    override fun getViewModelClass(): Class<OrderDetailViewModel> {
        return OrderDetailViewModel::class.java
    }
    
    override fun initView() {
        // Registration is what lets onEvent receive OrderStatusChangeEvent. It is paired with
        // unregister in onDestroy. The screen is also locked to portrait here, so landscape only
        // comes from OrientationUtils in onFullscreenClick, and that change is then handled in
        // onConfigurationChanged.
        EventBus.getDefault().register(this)
        // 锁定竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        // 通栏布局，设置iv_back顶部margin
        val lp = (findViewById<ImageView>(R.id.iv_back));
        (lp.layoutParams as ConstraintLayout.LayoutParams).topMargin = ScreenUtils.getStatusBarHeight() + 16.dpToPxApp()
        
        // throttleFirst keeps only the first click in each 500 ms window, so a quick double tap
        // calls finish only once.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }
        
        // 初始化列表
        initMessageList()
        
        // 视频
        initVideoView()
        
    }
    
    /**
     * Reads the id that start put into the Intent. When the extra is absent, getLongExtra gives 0.
     * The field is reused later by pull-to-refresh, event reloads and the progress views.
     */
    override fun initOthers() {
        orderId = intent.getLongExtra("orderId", 0)
        // The result does not come back here. It comes through detailLiveData, which
        // observeLoading observes.
        viewModel?.loadOrderDetail(orderId)
    }
    
    /**
     * 初始化视频
     */
    private fun initVideoView() {
        // The card width in portrait is the screen width minus 16 dp of margin on each side. For
        // example, on a 1080 px wide screen where 32 dp is 96 px, the width is 984 px. This width
        // and videoHeight are the sizes restored whenever fullscreen ends.
        videoWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - 32.dpToPxApp()
        videoHeight = 210.dpToPxApp()
        // The player starts disabled, with its title, back button and touch gestures hidden, and
        // set to loop. The detail observer enables it only once it sets up a video URL.
        findViewById<VideoCustomView>(R.id.view_video_play).apply {
            titleTextView.visibility = View.GONE
            backButton.visibility = View.GONE
            setIsTouchWiget(false)
            setHideKey(true)
            setLooping(true)
            isEnabled = false
        }
    }
    
    /**
     * 初始化消息记录
     */
    private fun initMessageList() {
        
        // Vertical list. The latest-chat observer later scrolls this same RecyclerView to its last
        // item.
        findViewById<RecyclerView?>(R.id.rv_order_message_list)?.apply {
            layoutManager = LinearLayoutManager(this@OrderDetailActivity).apply {
                orientation = RecyclerView.VERTICAL
            }
        }
        
        // The first access here builds the lazy adapter. The detail observer's pendingStatus
        // assignment and both chat observers then use this one instance.
        findViewById<RecyclerView?>(R.id.rv_order_message_list)?.adapter = lazyMessageAdapter
        
        // Load-more is off, so the only gesture is pull-down refresh, which pages older chat
        // items. The moreChatItemsLiveData observer closes the refresh spinner once the page
        // arrives.
        findViewById<SmartRefreshLayout?>(R.id.refresh_order_message)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout?>(R.id.refresh_order_message)?.setOnRefreshListener {
            viewModel.loadMoreChatItems(orderId)
        }
    }
    
    /**
     * Declared below initMessageList, but the adapter is only built on its first get, and that
     * first get happens in initMessageList.
     */
    private val lazyMessageAdapter by lazy {
        ImChatMessageAdapter()
    }
    
    /**
     * Wires the three ViewModel streams. Each detailLiveData emission reruns the whole binding
     * below, so a reload after OrderStatusChangeEvent redraws the screen from the new bean.
     */
    override fun observeLoading() {
        super.observeLoading()
        
        // 订单详情
        viewModel?.detailLiveData?.observe(this) {
            // Kept in a field because loadBanners, toggleLayoutVisibility, showOrderContent and
            // the latest-chat observer read it later, outside this callback.
            orderDetail = it
            
            // The user's status goes to the adapter before this emission requests any chat items
            // further down.
            lazyMessageAdapter.pendingStatus = orderDetail?.userStatus
            
            // 埋点-订单详情
            ReportAnalytics.trackEvent(
                ReportEvents.displayOrderDetail, listOf(
                    Pair("status", orderDetail?.status),
                    Pair("ordertype", orderDetail?.type)
                )
            )
            
            // 昵称
            findViewById<TextView>(R.id.tv_nickname)?.text =
                CommonUtils.getDisplayNickname(orderDetail?.nickname, orderDetail?.userStatus)
            
            // 加速图标
            findViewById<TextView>(R.id.tv_reading_order_speed_up)?.visibility = if (it?.speed == true) View.VISIBLE else View.GONE
            
            // 订单类型
            findViewById<TextView>(R.id.tv_order_type)?.text = OrderDisplayHelper.getTypeText(orderDetail?.type)
            // The type icon is scaled to 24 dp square and placed left of the type text. The icon
            // resource and the label both come from OrderDisplayHelper, keyed on the same type.
            findViewById<TextView>(R.id.tv_order_type)
                ?.setCompoundDrawablesWithIntrinsicBounds(OrderDisplayHelper.getTypeIconRes(orderDetail?.type)
                    .getScaledDrawable(24.dpToPxApp(), 24.dpToPxApp()), null, null, null)
            
            // 下单时间
            findViewById<TextView>(R.id.tv_order_time)?.text = TimeUtils.formatSmartTime(orderDetail?.createTime ?: 0L)
            
            // 截止时间
            findViewById<TextView>(R.id.tv_due_time)?.text = TimeUtils.formatSmartTime(orderDetail?.endTime ?: 0L)
            
            // 头像
            findViewById<SelectableRoundedImageView?>(R.id.iv_avatar)?.let { iv ->
                iv.loadImage(CommonUtils.getImageUrl(CommonUtils.getAvatarUrl(orderDetail?.avatar, orderDetail?.userStatus)))
            }
            
            // 订单号
            findViewById<TextView>(R.id.tv_order_id)?.text = orderId?.toString()
            
            // 折扣
            if (orderDetail?.discountDesc.isNullOrEmpty()) {
                // A null or empty discount description hides the line. Otherwise the line is shown
                // and gets the text.
                findViewById<TextView>(R.id.tv_order_discount_desc)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_order_discount_desc)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_discount_desc)?.text = orderDetail?.discountDesc
            }
            
            // Advisors get the user info card, and clients get the banners instead. Setting userId
            // here is the detail half of the card handshake with the latest-chat observer.
            if (UserInfoHelper.isAdvisor()) {
                userId = orderDetail?.uid
                // The card is shown now if chat items have already loaded. It is also shown
                // straight away for orders where isType9 holds, because that branch requests no
                // chat items, so the chat half of the handshake would not run for them.
                if (userInfoLoaded || OrderDisplayHelper.isType9(orderDetail?.type)) {
                    findViewById<UserInformationCardView>(R.id.view_user_info_card)?.showCard(orderDetail?.uid, true, "orderdetail")
                }
            } else {
                // Clients never see the user info card.
                findViewById<UserInformationCardView>(R.id.view_user_info_card)?.visibility = View.GONE
    
                // loadBanners reads orderDetail, so it must run after the field is assigned at the
                // top of this observer.
                loadBanners()
            }
            
            // The contact button is shown for both roles. Its throttled clicks go to
            // ChatClickListener, which gets this Activity.
            findViewById<TextView>(R.id.tv_im_contact)?.visibility = View.VISIBLE
            ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_im_contact))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(ChatClickListener(this))
            
            // 客服按钮
            if (UserInfoHelper.isAdvisor()) {
                // The customer-service button is only visible to non-advisors, but its click
                // listener is attached for both roles.
                findViewById<ImageView>(R.id.iv_im_chat_contact_us)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_im_chat_contact_us)?.visibility = View.VISIBLE
            }
            ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_contact_us))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(FeedbackClickListener(this))
            
            // 金额
            if (UserInfoHelper.isAdvisor()) {
                // Advisors see the order's coins beside a coin icon at its own size. A null amount
                // counts as 0.0, and an amount of 0.0 hides the price view.
                findViewById<TextView>(R.id.tv_price)?.text = DecimalUtil.formatDecimal(orderDetail?.coins)
                findViewById<TextView>(R.id.tv_price)
                    ?.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_coins), null, null, null)
                if ((orderDetail?.coins ?: 0.0) == 0.0) {
                    findViewById<TextView>(R.id.tv_price)?.visibility = View.GONE
                }
            } else {
                // Clients see the diamonds beside a diamond icon scaled to 12 dp. For example,
                // diamonds of 0.0 or null hide the view. Only clients get the nickname and avatar
                // click that opens AdvisorClickListener.
                findViewById<TextView>(R.id.tv_price)?.text = DecimalUtil.formatDecimal(orderDetail?.diamonds)
                findViewById<TextView>(R.id.tv_price)
                    ?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
                if ((orderDetail?.diamonds ?: 0.0) == 0.0) {
                    findViewById<TextView>(R.id.tv_price)?.visibility = View.GONE
                }
                
                // 点击昵称或头像
                ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_nickname), findViewById<SelectableRoundedImageView>(R.id.iv_avatar))
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(AdvisorClickListener(this))
            }
            
            // 点击订单号
            ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_order_id))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(CopyOrderIdListener(this))
            
            // 更多推荐
            if (!UserInfoHelper.isAdvisor() && (orderDetail?.status == 3 || orderDetail?.status == 2)) {
                findViewById<OrderDetailRecommendAdvisorListView>(R.id.view_recommend_advisor_list)?.visibility = View.VISIBLE
                findViewById<OrderDetailRecommendAdvisorListView>(R.id.view_recommend_advisor_list)?.setAdvisorList(orderDetail?.advisorList)
            }
            
            // 订单进度信息
            if (OrderDisplayHelper.isType9(orderDetail?.type)) {
                findViewById<LivingOrderStatusProgressView>(R.id.tv_living_order_status_progress)?.visibility = View.GONE
                findViewById<ReadingOrderStatusProgressView>(R.id.tv_reading_order_status_progress)?.visibility = View.VISIBLE
                findViewById<ReadingOrderStatusProgressView>(R.id.tv_reading_order_status_progress).apply {
                    // The remaining time passed in is endTime minus the current time in
                    // milliseconds. For example, an endTime of 1 000 000 at a current time of 940
                    // 000 passes 60 000. A missing endTime is taken as 0, which gives a negative
                    // value.
                    updateOrderStatus(
                        orderId,
                        orderDetail?.type,
                        orderDetail?.status,
                        UserInfoHelper.isAdvisor(),
                        (orderDetail?.endTime ?: 0L) - System.currentTimeMillis(),
                        orderDetail?.speed,
                        orderDetail?.uid
                    )
                }
                
            } else if (OrderDisplayHelper.isTypeInGroupOne(orderDetail?.type)) {
                findViewById<ReadingOrderStatusProgressView>(R.id.tv_reading_order_status_progress)?.visibility = View.GONE
                findViewById<LivingOrderStatusProgressView>(R.id.tv_living_order_status_progress)?.visibility = View.VISIBLE
                findViewById<LivingOrderStatusProgressView>(R.id.tv_living_order_status_progress).apply {
                    updateStatus(
                        orderId,
                        orderDetail?.status,
                        UserInfoHelper.isAdvisor(),
                        orderDetail?.uid
                    )
                }
                
                // 加载聊天记录
                viewModel?.loadChatItems(orderId, true)
                
                // When resourceList is non-empty, its first entry overwrites resource on the bean.
                // Otherwise resource keeps whatever value the bean arrived with.
                if ((orderDetail?.resourceList?.size ?: 0) > 0) {
                    orderDetail?.resource = orderDetail?.resourceList?.first()
                }
                
                // Media is bound only when a resource exists. Type 6 plays it as video, types 5
                // and 13 as audio, and any other type binds nothing.
                if (!orderDetail?.resource.isNullOrEmpty()) {
                    
                    when (orderDetail?.type) {
                        
                        // 视频
                        6 -> {
                            // The card is shown and the player enabled, which undoes the disabled
                            // state from initVideoView. Any current playback is paused before the
                            // new source is set up.
                            findViewById<CardView>(R.id.cardview_video_play)?.visibility = View.VISIBLE
                            findViewById<VideoCustomView?>(R.id.view_video_play)?.apply {
                                onVideoPause()
                                isEnabled = true
                                val url = CommonUtils.getImageUrl(orderDetail?.resource)
                                // setUp takes the resolved URL, a flag to cache while playing, and
                                // an empty title, which stays hidden anyway.
                                setUp(url, true, "")
                                fullscreenButton
                                    ?.setOnClickListener {
                                        // The player's own fullscreen button is routed to
                                        // onFullscreenClick, which chooses between rotating the
                                        // screen and stretching the card.
                                        onFullscreenClick()
                                    }
                            }
                        }
                        
                        // 音频
                        5, 13 -> {
                            // Audio orders hide the video card and give the audio view the
                            // resolved resource URL.
                            findViewById<CardView>(R.id.cardview_video_play)?.visibility = View.GONE
                            findViewById<AudioPlayView?>(R.id.view_audio_play)?.setVoice(CommonUtils.getImageUrl(orderDetail?.resource))
                        }
                    }
                }
            }
            
            // 评价
            findViewById<OrderDetailRateView?>(R.id.view_recommend_advisor_rate)?.visibility = View.GONE
            // Reply section. The rate view was hidden just above. It returns only for a client
            // whose order has status 6 and a non-empty reply.
            if (!orderDetail?.reply.isNullOrEmpty()) {
                // 回复附件
                findViewById<OrderDetailReplyAttachPictureView?>(R.id.view_reply_attach_picture)?.run {
                    this.visibility = View.VISIBLE
                    // annex is a comma-separated string. For example, "a.jpg,b.jpg" becomes two
                    // entries, while an empty string yields null instead of a list holding one
                    // empty entry.
                    val annexList = orderDetail?.annex
                        ?.let { if (it.isNotEmpty()) it.split(",") else null }
                    setAttachments(annexList, orderDetail?.nickname, orderDetail?.avatar)
                }
                
                if (!UserInfoHelper.isAdvisor()) {
                    // 评价
                    if (orderDetail?.status == 6) {
                        findViewById<OrderDetailRateView?>(R.id.view_recommend_advisor_rate)?.visibility = View.VISIBLE
                        findViewById<OrderDetailRateView?>(R.id.view_recommend_advisor_rate)?.bind(orderId, orderDetail?.uid)
                    }
                }
                
                // replyType 1 is plain text. Types 2 and 3 hold JSON that Gson parses into the
                // audio or video reply bean. A parse failure is caught and only its stack trace is
                // printed.
                when (orderDetail?.replyType) {
                    // 文字回复
                    1 -> {
                        findViewById<ConstraintLayout>(R.id.cl_order_reply)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_reply)?.text = orderDetail?.reply
                    }
                    
                    // 语音回复
                    2 -> {
                        try {
                            val gson = Gson()
                            // Gson returns null for some inputs instead of throwing, so the parsed
                            // bean is checked before use.
                            val bean = gson.fromJson(orderDetail?.reply, ReplyAudioDataBean::class.java)
                            if (bean != null) {
                                findViewById<AudioPlayView?>(R.id.view_audio_play)?.apply {
                                    visibility = View.VISIBLE
                                    setVoice(CommonUtils.getImageUrl(bean.audio))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    
                    // 视频回复
                    3 -> {
                        findViewById<CardView>(R.id.cardview_video_play)?.visibility = View.VISIBLE
                        try {
                            val gson = Gson()
                            val bean = gson.fromJson(orderDetail?.reply, ReplyVideoDataBean::class.java)
                            if (bean != null) {
                                findViewById<VideoCustomView?>(R.id.view_video_play)?.apply {
                                    onVideoPause()
                                    isEnabled = true
                                    // The thumbnail is drawn with a radius of 0, giving square
                                    // corners inside the card.
                                    setThumbRoundedImageWithRadius(bean.thumb, 0f)
                                    val url = CommonUtils.getImageUrl(bean.video)
                                    setUp(url, true, "")
                                    fullscreenButton
                                        ?.setOnClickListener {
                                            onFullscreenClick()
                                        }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        
        // 最新一轮聊天记录
        viewModel?.chatItemsLiveData?.observe(this) {
            // A null or empty round changes nothing: the current messages and the bottom panel
            // stay as they are. A non-empty round clears the adapter and rebuilds it from these
            // records in order.
            val hasMoreRecords = !it.isNullOrEmpty()
            if (hasMoreRecords) {
                lazyMessageAdapter.clear()
                findViewById<FrameLayout>(R.id.fl_order_detail_bottom_message)?.visibility = View.VISIBLE
                it?.forEach { record ->
                    val message: IMMessage = MessageBuilder.createTextMessage(
                        record.uid?.toString(),
                        SessionTypeEnum.P2P,
                        record.content
                    )
                    // Direction decides which side a bubble appears on. A record is outgoing when
                    // its uid, as a string, equals the logged-in user's uid, and incoming
                    // otherwise.
                    message.direct = if (record.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
                    message.fromAccount = record.uid?.toString()
                    lazyMessageAdapter.addMessage(message)
                }
                // Jumps to the newest message. The last index is itemCount minus 1, so 12 messages
                // scroll to position 11.
                findViewById<RecyclerView?>(R.id.rv_order_message_list)?.scrollToPosition(lazyMessageAdapter.itemCount - 1)
            }
            
            // 是否为顾问
            if (UserInfoHelper.isAdvisor() && userId != null) {
                // Chat half of the card handshake. userId is non-null only once the detail
                // observer has run on the advisor path.
                findViewById<UserInformationCardView>(R.id.view_user_info_card)?.showCard(orderDetail?.uid, true, "orderdetail")
            }
            
            // Set even when the round was empty, so the next detail emission can still show the
            // card.
            userInfoLoaded = true
        }
        
        // 更多聊天记录
        viewModel?.moreChatItemsLiveData?.observe(this) {
            // The page is reversed and each record is inserted at index 0, so the page lands above
            // the existing messages in its own order. For example, a page [a, b, c] inserts c,
            // then b, then a, which gives a, b, c followed by the older content.
            it?.reversed()?.forEach { record ->
                val message: IMMessage = MessageBuilder.createTextMessage(
                    record.uid?.toString(),
                    SessionTypeEnum.P2P,
                    record.content
                )
                message.direct = if (record.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
                message.fromAccount = record.uid?.toString()
                lazyMessageAdapter.addMessageAt(0, message)
            }
            // Closes the pull-to-refresh spinner even when the page is null and the loop is
            // skipped.
            findViewById<SmartRefreshLayout?>(R.id.refresh_order_message)?.finishRefresh()
        }
        
    }
    
    /**
     *  加载banner
     */
    private fun loadBanners() {
        // Builds one or two pages. A gift banner comes first, from the first recharge discount,
        // but only when it has a non-empty newImage. A weekly subscription banner always follows.
        val banners = mutableListOf<OrderDetailBanner>()
        
        val banner = orderDetail?.rechargeDiscountList?.firstOrNull()
        // The banner display event for the gift is reported each time the banners are built, with
        // the product id and the price as a string.
        if (banner?.newImage?.isNotEmpty() == true) {
            val gift = OrderDetailBanner(
                type = giftBagType,
                image = banner.newImage,
                countdown = banner.countdown,
                productId = banner.productId,
                price = banner.price
            )
            banners.add(gift)
            
            // 埋点-折扣banner
            ReportAnalytics.trackEvent(
                ReportEvents.displayBanner, listOf(
                    Pair("paypoint", banner.productId),
                    Pair("price", banner.price.toString())
                )
            )
        }
        
        // 增加周卡banner
        val weeklyCard = OrderDetailBanner(
            type = imageType
        )
        // Added unconditionally, so the pager always has at least the weekly page.
        banners.add(weeklyCard)
        
        // 埋点-周卡banner
        ReportAnalytics.trackEvent(
            ReportEvents.displayBanner, listOf(
                Pair("paypoint", "weekly_subscription"),
            )
        )
        
        // The click lambda receives the clicked banner's type and its pay point, and branches on
        // the type.
        AppUtils.setupOrderDetailBanner(
            findViewById<BannerViewPager<OrderDetailBanner?>?>(R.id.order_detail_user_banners)!!,
            banners
        ) { type, payPoint ->
            
            when (type) {
                giftBagType -> {
                    // If the user's pay list contains "max", the gift opens PayTypeSelectActivity
                    // with the first discount's product, prices and tag. Otherwise a recharge
                    // starts here, using the pay point passed into the click.
                    if (UserInfoHelper.getPayList()?.contains("max") == true) {
                        PayTypeSelectActivity.launch(
                            this,
                            banner?.productId,
                            banner?.price,
                            banner?.maxPrice,
                            banner?.maxTag,
                            "tarot://order_detail",
                            "orderdetail"
                        )
                    } else {
                        startRecharge(payPoint)
                    }
                }
                
                imageType -> {
                    // The weekly banner opens the subscription screen, tagged with the same
                    // "orderdetail" source used in the other reports.
                    SubscriptionActivity.start(this, "orderdetail")
                }
            }
        }
    }
    
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.setMode(5)
        // The title comes from the "orderTypeName" extra. Only callers that put that extra get a
        // title.
        actionBarView?.setTitle(intent.getStringExtra("orderTypeName"))
    }
    
    /**
     * 开始充值
     */
    private fun startRecharge(payPoint: String?) {
        // A null pay point starts no recharge.
        if (payPoint == null) return
        
        // The repository call runs in rechargeScope. Its success lambda hands the returned
        // orderId, productId and price to GooglePayUtils, with this Activity as the PayCallback,
        // and errors go to ErrorToastHandler.
        PaymentRepository.recharge(
            payPoint,
            rechargeScope,
            {
                GooglePayUtils.getInstance().startPay(
                    getActivity(), it?.orderId, it?.productId,
                    it?.price, this@OrderDetailActivity, "orderdetail"
                )
            },
            ErrorToastHandler
        )
    }
    
    /**
     * 全屏按钮
     */
    private fun onFullscreenClick() {
        // Wide videos rotate the screen, and tall or square ones stretch the card inside portrait.
        // The choice uses the current video dimensions: for example, 1920×1080 rotates and
        // 720×1280 stretches.
        isVideoLandscape = findViewById<VideoCustomView>(R.id.view_video_play).currentVideoWidth >
                findViewById<VideoCustomView>(R.id.view_video_play).currentVideoHeight
        if (isVideoLandscape) {
            if (orientationUtils == null) {
                // Created on the first wide fullscreen and reused after that. onDestroy releases
                // its listener.
                orientationUtils = OrientationUtils(getActivity(), findViewById<VideoCustomView>(R.id.view_video_play))
            }
            // resolveByClick rotates the screen, and onConfigurationChanged then hides or restores
            // the surrounding views.
            orientationUtils?.resolveByClick()
        } else {
            // 改变播放器的尺寸，宽度调整成全屏
            toggleLayoutVisibility()
        }
    }
    
    /**
     * 自定义布局全屏
     */
    private fun toggleLayoutVisibility() {
        // The header's visibility is the toggle state. If it is visible, the surrounding views are
        // hidden and the card grows to the parent's measured size; otherwise everything is
        // restored.
        if (findViewById<ConstraintLayout?>(R.id.cl_order_detail_header)?.visibility == View.VISIBLE) {
            // 收起
            findViewById<OrderDetailReplyAttachPictureView>(R.id.view_reply_attach_picture)?.visibility = View.GONE
            findViewById<ConstraintLayout?>(R.id.cl_order_detail_header)?.visibility = View.GONE
            findViewById<ConstraintLayout?>(R.id.cl_order_detail_info)?.visibility = View.GONE
            findViewById<FrameLayout?>(R.id.fl_order_status_progress)?.visibility = View.GONE
            findViewById<FrameLayout?>(R.id.fl_order_detail_bottom_message)?.visibility = View.GONE
            
            (findViewById<CardView>(R.id.cardview_video_play)?.layoutParams as LinearLayout.LayoutParams).apply {
                // Uses the parent's measured size, which is 0 if the parent is missing.
                width = findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.measuredWidth ?: 0
                height = findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.measuredHeight ?: 0
                leftMargin = 0.dpToPxApp()
                topMargin = 0.dpToPxApp()
                // The mutated params are assigned back so that the CardView lays out again at the
                // new size.
                findViewById<CardView>(R.id.cardview_video_play).layoutParams = this
                findViewById<CardView>(R.id.cardview_video_play).radius = 0.dpToPxApp().toFloat()
            }
        } else {
            // 展开
            if (!orderDetail?.reply.isNullOrEmpty()) {
                findViewById<OrderDetailReplyAttachPictureView>(R.id.view_reply_attach_picture)?.visibility = View.VISIBLE
            }
            findViewById<ConstraintLayout?>(R.id.cl_order_detail_header)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout?>(R.id.cl_order_detail_info)?.visibility = View.VISIBLE
            findViewById<FrameLayout?>(R.id.fl_order_status_progress)?.visibility = View.VISIBLE
            findViewById<FrameLayout?>(R.id.fl_order_detail_bottom_message)?.visibility = View.VISIBLE
            
            (findViewById<CardView>(R.id.cardview_video_play)?.layoutParams as LinearLayout.LayoutParams).apply {
                // Restores the portrait sizes computed in initVideoView, with the 16 dp margins
                // and 4 dp corners.
                width = videoWidth
                height = videoHeight
                leftMargin = 16.dpToPxApp()
                topMargin = 16.dpToPxApp()
                findViewById<CardView>(R.id.cardview_video_play).layoutParams = this
                findViewById<CardView>(R.id.cardview_video_play).radius = 4.dpToPxApp().toFloat()
            }
        }
    }
    
    /**
     * Cancels the recharge scope and releases the orientation listener and the player before the
     * base teardown. EventBus unregisters last.
     */
    override fun onDestroy() {
        rechargeScope.cancel()
        orientationUtils?.releaseListener()
        findViewById<VideoCustomView?>(R.id.view_video_play)?.release()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    
    override fun onPause() {
        // Leaving the foreground stops the audio and pauses the video. onResume resumes only the
        // video.
        super.onPause()
        // 暂停音频
        findViewById<AudioPlayView?>(R.id.view_audio_play)?.stop()
        // 暂停视频
        findViewById<VideoCustomView?>(R.id.view_video_play)?.onVideoPause()
    }
    
    override fun onResume() {
        super.onResume()
        // 恢复视频
        findViewById<VideoCustomView?>(R.id.view_video_play)?.onVideoResume()
    }
    
    /**
     * 横竖屏切换回调
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        
        // Reads the orientation from the current resources rather than from newConfig. Landscape
        // hides the content and fills the parent, and portrait restores it. Both run after a 100
        // ms post on the parent view, so hideOrderContent reads the parent's size after that
        // delay.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 延迟隐藏
            findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.postDelayed({
                hideOrderContent()
            }, 100)
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.postDelayed({
                showOrderContent()
            }, 100)
        }
    }
    
    /**
     * The same restore as the expand branch of toggleLayoutVisibility, run after rotating back to
     * portrait.
     */
    private fun showOrderContent() {
        if (!orderDetail?.reply.isNullOrEmpty()) {
            findViewById<OrderDetailReplyAttachPictureView>(R.id.view_reply_attach_picture)?.visibility = View.VISIBLE
        }
        findViewById<ConstraintLayout?>(R.id.cl_order_detail_header)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout?>(R.id.cl_order_detail_info)?.visibility = View.VISIBLE
        findViewById<FrameLayout?>(R.id.fl_order_status_progress)?.visibility = View.VISIBLE
        findViewById<FrameLayout?>(R.id.fl_order_detail_bottom_message)?.visibility = View.VISIBLE
        
        findViewById<CardView?>(R.id.cardview_video_play)?.layoutParams = (findViewById<CardView>(R.id.cardview_video_play)?.layoutParams as LinearLayout.LayoutParams).apply {
            width = videoWidth
            height = videoHeight
            leftMargin = 16.dpToPxApp()
            topMargin = 16.dpToPxApp()
        }
        findViewById<CardView?>(R.id.cardview_video_play)?.radius = 4.dpToPxApp().toFloat()
    }
    
    /**
     * Mirror of the collapse branch of toggleLayoutVisibility, run after rotating to landscape.
     */
    private fun hideOrderContent() {
        // 收起
        findViewById<ConstraintLayout?>(R.id.cl_order_detail_header)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_order_detail_info)?.visibility = View.GONE
        findViewById<FrameLayout?>(R.id.fl_order_status_progress)?.visibility = View.GONE
        findViewById<FrameLayout?>(R.id.fl_order_detail_bottom_message)?.visibility = View.GONE
        findViewById<OrderDetailReplyAttachPictureView>(R.id.view_reply_attach_picture)?.visibility = View.GONE
        
        findViewById<CardView?>(R.id.cardview_video_play)?.layoutParams = (findViewById<CardView>(R.id.cardview_video_play)?.layoutParams as LinearLayout.LayoutParams).apply {
            // The card takes the parent's measured width and height, or 0 when the parent is
            // absent.
            width = findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.measuredWidth ?: 0
            height = findViewById<FrameLayout?>(R.id.activity_order_detail_rl_parent)?.measuredHeight ?: 0
            leftMargin = 0.dpToPxApp()
            topMargin = 0.dpToPxApp()
        }
        findViewById<CardView?>(R.id.cardview_video_play)?.radius = 0.dpToPxApp().toFloat()
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }
    
    /**
     * 监听订单状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderStatusChangeEvent) {
        // The event's contents are not read. Any status change reloads this screen's orderId,
        // which reruns the whole detailLiveData observer.
        viewModel.loadOrderDetail(orderId)
    }
    
    override fun onPaySucceed(price: Double) {
        // Ends the loading state, shows the purchase toast and refreshes user info. It then hides
        // the banners, so the pager is gone for the rest of this screen.
        showLoading(false)
        
        R.string.purchased_diamonds.showAppToast()
        
        // 刷新用户信息
        UserInfoHelper.refreshUserInfo()
        
        // 隐藏banners
        findViewById<BannerViewPager<*>?>(R.id.order_detail_user_banners)?.visibility = View.GONE
    }
    
    override fun onPayCancel() {
        showLoading(false)
        R.string.pay_cancel.showAppToast()
    }
    
    override fun onPayFailed(errCode: Int, errMsg: String) {
        // Besides ending loading and showing the toast, a failure posts PayUnSuccessEvent(1) on
        // EventBus for other subscribers. onPayCancel posts no event.
        showLoading(false)
        R.string.pay_error.showAppToast()
        
        // 下单未支付事件
        EventBus.getDefault().post(PayUnSuccessEvent(1))
    }
}
