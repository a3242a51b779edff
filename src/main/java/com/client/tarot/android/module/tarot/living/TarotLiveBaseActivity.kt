/*
 * Runs one live one-to-one video chat order on screen, with subclasses supplying the concrete UI
 * and call control through abstract hooks such as initCallUi, initCall, hangUp, showSelfVideo and
 * updateSustainableTime. The order of setup is fixed: initLayout calls initIntent, which parses
 * the channel JSON extra into the order fields, then initObserver, which wires view-model
 * LiveData; only after that does initData register for EventBus, take a wake lock and let the
 * subclass start the call. Results then come back three ways: LiveData updates, EventBus events
 * and RTC callbacks in rtcEventHandler. Many of these paths call hangUp with a callback into
 * dealEndLogic, which picks the closing dialog. The flags isChatHangIn (connected) and
 * suppressDialogs (an end dialog is showing) are shared by all these paths and decide what each
 * one does. onDestroy clears the static VideoHelper flags and releases the wake lock and the
 * EventBus registration.
 */
package com.client.tarot.android.module.tarot.living

import android.Manifest
import android.graphics.Paint
import android.media.AudioManager
import android.os.Message
import android.os.PowerManager
import android.text.TextPaint
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.AnswerSuccessBean
import com.client.common.databean.InitPeronalProfile
import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.databean.LivingCheckDiscountCoupon
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.SustainableTimeDataBean
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.utils.CommonUtils
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CloseTarotLiveActivityEvent
import com.client.tarot.android.databean.event.ContinueOrderEndEvent
import com.client.tarot.android.databean.event.HangUpEvent
import com.client.tarot.android.databean.event.InsufficientMoneyEvent
import com.client.tarot.android.databean.event.NoMoneyEvent
import com.client.tarot.android.databean.event.OrderEndCannotChatEvent
import com.client.tarot.android.databean.event.PaymentRechargeCallbackSuccessEvent
import com.client.tarot.android.databean.event.RechargeSustainableTimeRefreshEvent
import com.client.tarot.android.databean.event.RefuseEvent
import com.client.tarot.android.databean.event.SocketReconnectEvent
import com.client.tarot.android.module.advisor.AdvisorJson
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.profile.SyncProfileAndOrderActivity
import com.client.tarot.android.module.tarot.DelayedActionGate
import com.client.tarot.android.module.tarot.TypingIndicator
import com.client.tarot.android.module.tarot.VideoChatViewModel
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.VideoTimer
import com.client.tarot.android.module.tarot.dialog.Add5MoreMinutesDialog
import com.client.tarot.android.module.tarot.dialog.ContinueLivingChatDialog
import com.client.tarot.android.module.tarot.dialog.EndOfConnectionDialog
import com.client.tarot.android.module.tarot.dialog.LivingChatSureToExitDialog
import com.client.tarot.android.module.tarot.dialog.RechargeToChatDialog
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.module.tarot.widget.TimeLeftTipsView
import com.client.tarot.android.service.AppCommandService
import com.client.tarot.android.service.LogUploadService
import com.client.tarot.android.socket.WebSocketManager
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.yanzhenjie.album.AlbumFile
import app.config.AppPreferences
import app.config.RuntimeFlags
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.debounce.WeakHandler
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import app.logging.XlogHttpLogger
import app.model.Filler
import app.model.MessageRecord
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.util2.DecimalUtil
import java.util.Locale

abstract class TarotLiveBaseActivity : BaseVMActivity<VideoChatViewModel>(), WeakHandler.MessageListener {
    /**
     * Filled lazily by findCachedView; an id is stored only once a view is found, so ids that are
     * not in the layout are looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    internal val logTag: String = TarotLiveBaseActivity::class.java.simpleName
    /**
     * Delayed remote checks, sustainable-time fetches, offline checks and the network warning are
     * all posted through this handler.
     */
    private val weakHandler: WeakHandler = WeakHandler(this)
    /**
     * Set from the intent and replaced whenever channelInfoLiveData delivers new channel info.
     */
    var channelId: String? = null
    var targetUserId: Long? = null
        private set
    var role: Int? = null
        private set
    var token: String? = null
    var hasMinutes: Boolean = false
        private set
    var level: Int? = null
        private set
    var targetUserInfo: TargetUserBaseInfo? = null
    var remoteUserJoined: Boolean = false
    var isChannelJoined: Boolean = false
    var advisorClickAnswer: Boolean = false
    var isChatHangIn: Boolean = false
        private set
    var isHangUpPending: Boolean = false
    var exitConfirmed: Boolean = false
    var personalProfile: InitPeronalProfile? = null
        private set
    /**
     * Seconds left on a continued order; checkRemainingTime passes it straight to
     * updateSustainableTime instead of fetching from the server.
     */
    private var continueSecond: Long? = null
    var quota: Int? = null
        private set
    private var price: Double? = null
    var chatType: Int? = null
        private set
    var discount: Int? = null
        private set
    var discountType: String? = null
        private set
    private var discountDesc: String? = null
    var remainingDiamonds: Double = 0.0
    private var wakeLock: PowerManager.WakeLock? = null
    private var startFrom: String? = null
    var skipHangupReport: Boolean = false
    var fiveMinutesPackage: LivingCheck5MinutesPackage? = null
    /**
     * Evaluated once when the activity is constructed. A positive FloatWindowManager.restTime
     * wins; otherwise RuntimeFlags.timeout is used. It is passed to startWaitTimer as
     * milliseconds.
     */
    private val waitTimeoutMillis = if (FloatWindowManager.restTime > 0) {
        FloatWindowManager.restTime
    } else {
        RuntimeFlags.timeout
    }
    /**
     * Time of the last toast from warnUnstableNetwork, used to allow at most one toast per 10
     * seconds.
     */
    private var lastUnstableNetworkTime = 0L
    val videoHelper: VideoHelper by lazy { VideoHelper(this) }
    val videoTimer: VideoTimer by lazy { VideoTimer() }
    var callingFragment: TarotLiveCallingFragment? = null
    var waitingFragment: TarotLiveCallingFragment? = null
    var commonDialog: CommonDialog? = null
    /**
     * Time of the last toast from warnUnstableNetwork2, used to allow at most one toast per 5
     * seconds.
     */
    private var lastNetworkWarningTime = 0L
    /**
     * Posted 10 seconds after a channel lookup or open timeout warning and removed in
     * onJoinChannelSuccess, so the toast appears only if the join has not succeeded by then.
     */
    val networkWarningRunnable = Runnable { warnUnstableNetwork2() }
    /**
     * Nullable; every check compares it with true, so null acts like false.
     */
    var continueOrder: Boolean? = false
        private set
    /**
     * Playback volume in the range 0 to 100, changed in steps of 10 by the volume keys while
     * connected.
     */
    var volume: Int = 100
    /**
     * Set to true when an end-of-chat dialog's view is created and cleared by that dialog's
     * callbacks. While it is true, dealEndLogic and showRechargeDialog return at once, so a second
     * end dialog cannot stack on top.
     */
    var suppressDialogs: Boolean = false

    override fun initIntent() {
        // A missing extra leaves info null. Every field then stays null except discount, which
        // defaults to 100 (no discount); level defaults to 0, and hasMinutes is false.
        val stringExtra = intent.getStringExtra("ONE_2_ONE_CHANNEL_INFO")
        val info: One2OneChannelInfo? = if (stringExtra != null) {
            stringExtra.fromJson2(One2OneChannelInfo::class.java)
        } else {
            null
        }
        token = info?.token
        channelId = info?.channelId
        targetUserId = info?.targetUserId?.toLong()
        role = info?.role
        chatType = info?.chatType
        discountType = info?.discountType
        discount = info?.discount ?: 100
        price = info?.price
        discountDesc = info?.discountDesc
        quota = info?.quota
        // Only the fact that minutes is above zero is kept. For example, minutes 0 or missing
        // means hasMinutes false, which changes who posts the answer in onJoinChannelSuccess and
        // channelInfoLiveData.
        hasMinutes = (info?.minutes ?: 0) > 0
        level = info?.level ?: 0
        personalProfile = info?.profile
        continueOrder = info?.continueOrder
        continueSecond = info?.continueSecond
        startFrom = intent.getStringExtra("START_FROM")
        VideoHelper.isCallConnected = true
        // When targetUserId is null, Kotlin's toString on a null Long stores the text "null".
        VideoHelper.activeCallId = targetUserId.toString()
        AppCommandService.start()
    }

    override fun initData() {
        // Registration happens before initCall so that events arriving while the call is being set
        // up are not lost; onDestroy unregisters.
        EventBus.getDefault().register(this)
        val properties = JSONObject()
        properties.put("orderType", chatType?.toString())
        // Only chat types 4, 5 and 6 have their own analytics event; any other type sends nothing
        // here.
        when (chatType) {
            4 -> ReportAnalytics.track(ReportEvents.liveChatType4, params = properties)
            5 -> ReportAnalytics.track(ReportEvents.liveChatType5, params = properties)
            6 -> ReportAnalytics.track(ReportEvents.liveChatType6, params = properties)
        }
        acquireWakeLock()
        initCallUi()
        initCall()
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.targetUserLiveData.observe(this) { info: TargetUserBaseInfo? ->
            targetUserInfo = info
            onTargetUserReady()
        }
        // Any emitted status hangs up and then runs dealEndLogic. A status of 1 seen by an advisor
        // also sets skipHangupReport, which makes onUserHangup skip its waiting-case reports.
        viewModel.statusLiveData.observe(this) { result: Int? ->
            if (result == 1 && UserInfoHelper.isAdvisor()) {
                skipHangupReport = true
            }
            hangUp(false) { dealEndLogic() }
        }
        // New channel info means the advisor answered. The token and channel are replaced before
        // joining. When the order already has minutes, finishCallIfNeeded marks the call connected
        // and posts the answer here, because onJoinChannelSuccess skips that step when hasMinutes
        // is true.
        viewModel.channelInfoLiveData.observe(this) { info: One2OneChannelInfo? ->
            advisorClickAnswer = true
            token = info?.token
            channelId = info?.channelId
            if (hasMinutes) {
                finishCallIfNeeded()
            }
            videoHelper.joinChannel(token, channelId, targetUserId?.toString())
        }
        // Sustainable time feeds updateSustainableTime and remaining time feeds showLeftSeconds.
        // Both also keep remainingDiamonds current, and that value is passed back on the next
        // fetchRemainingTime.
        viewModel?.sustainableTimeLiveData?.observe(this) { bean: SustainableTimeDataBean? ->
            updateSustainableTime(bean?.sustainableTime ?: 0L)
            remainingDiamonds = bean?.remainingDiamonds ?: 0.0
        }
        viewModel?.remainingTimeLiveData?.observe(this) { bean: SustainableTimeDataBean? ->
            showLeftSeconds(bean?.sustainableTime ?: 0L)
            remainingDiamonds = bean?.remainingDiamonds ?: 0.0
        }
        viewModel?.checkPackageLiveData?.observe(this) { fiveMinutes: LivingCheck5MinutesPackage? ->
            fiveMinutesPackage = fiveMinutes
        }
    }

    /**
     * Detaches the socket listener first so that no further socket callbacks reach this screen
     * during hang-up.
     */
    open fun onUserHangup() {
        WebSocketManager.setListener(null)
        XlogHttpLogger.logInfo("onUserHangup", "isLiveChatCallWaiting:${VideoHelper.isLiveChatCallWaiting}")
        // Reports run only while the waiting fragment is still marked as shown. Code 2 is reported
        // when callingFragment.hasTimeLeft(10L) is true, and code 8 is added if InactivityMonitor
        // had already reminded about the pending order. Otherwise, including when there is no
        // callingFragment, code 3 is reported. skipHangupReport suppresses all of these.
        if (VideoHelper.isLiveChatCallWaiting) {
            val properties = JSONObject().apply {
                put("orderid_app", channelId)
                put("advisorclickanswer", advisorClickAnswer)
            }
            val lessWaitingTimeLeft = callingFragment?.hasTimeLeft(10L) ?: false
            XlogHttpLogger.logInfo("onUserHangup", "lessWaitingTimeLeft:${lessWaitingTimeLeft}, background:${!CommonUtils.isAppInForeground()}")
            if (!skipHangupReport) {
                if (lessWaitingTimeLeft) {
                    InactivityMonitor.reportUnusualCase(2, properties)
                    if (InactivityMonitor.isOrderPendingReminded) {
                        InactivityMonitor.reportUnusualCase(8, properties)
                    }
                } else {
                    InactivityMonitor.reportUnusualCase(3, properties)
                }
            }
        }
        // Runs whether or not a report was sent.
        InactivityMonitor.resetTimers()
    }

    abstract fun onTargetUserReady()
    abstract fun initCallUi()
    abstract fun initCall()
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: NoMoneyEvent) {
        if (event.channelId != channelId) return
        if (event.userId == targetUserId.toString()) {
            R.string.animation_diamond_bottom_toast.showAppToast()
        }
        hangUp(false) {
            XlogHttpLogger.logInfo("====HangUp success", "NoMoneyEvent")
            dealEndLogic(isAdvisorCanceled = false,false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: InsufficientMoneyEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: RefuseEvent) {
        XlogHttpLogger.logInfo("====HangUp", "RefuseEvent")
        hangUp(false)
        R.string.animation_advisor_cancel.showAppToast()
    }

    abstract fun hangUp(timeOut: Boolean, block: (() -> Unit)? = null)
    abstract fun refreshDiamonds()
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: Filler) {
        XlogHttpLogger.logInfo("====onEvent", "UserDiamondsUpdatedEvent")
        refreshDiamonds()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: PaymentRechargeCallbackSuccessEvent) {
        XlogHttpLogger.logInfo("====onEvent", "PaymentRechargeCallbackSuccessEvent")
        viewModel?.fetchRemainingTime(targetUserId, discount, event.orderId?.toLong(), chatType, remainingDiamonds)
        if (!UserInfoHelper.isAdvisor()) {
            viewModel.fetchFiveMinutesPackage(chatType, targetUserId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: RechargeSustainableTimeRefreshEvent) {
        XlogHttpLogger.logInfo("====onEvent", "PaymentRechargeCallbackSuccessEvent")
        viewModel?.fetchRemainingTime(targetUserId, discount, event.orderId?.toLong(), chatType, remainingDiamonds)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: HangUpEvent) {
        if (isChatHangIn) {
            XlogHttpLogger.logInfo("====HangUp", "isChatHangIn => HangUpEvent")
            hangUp(false) { dealEndLogic(false, false) }
        } else {
            XlogHttpLogger.logInfo("====HangUp", "not isChatHangIn => HangUpEvent")
            hangUp(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: ContinueOrderEndEvent) {
        // Goes straight to dealEndLogic without hanging up, and only for this channel.
        if (event.channelId != channelId) return
        dealEndLogic(isAdvisorCanceled = false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: AnswerSuccessBean) {
        // For clients, an answer success marks the call connected locally and fetches the
        // five-minute package.
        if (UserInfoHelper.isNotAdvisor()) {
            finishCallLocally()
            viewModel.fetchFiveMinutesPackage(chatType, targetUserId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: SocketReconnectEvent) {
        viewModel.checkLiveStatus(
            channelId
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: OrderEndCannotChatEvent) {
        viewModel.checkLiveStatus(
            channelId
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: CloseTarotLiveActivityEvent) {
        XlogHttpLogger.logInfo(logTag, "CloseTarotLiveActivityEvent")
        if (event.channelId != channelId) {
            finish()
        }
    }

    abstract fun updateSustainableTime(leftSeconds: Long)

    open fun scheduleRemoteCheck() {
        if (!UserInfoHelper.isAdvisor()) {
            weakHandler.postDelayedTo(object : WeakHandler.MessageListener {
                override fun onMessage(msg: Message?) {
                }
            }, 2000)
        }
    }

    open fun checkRemainingTime() {
        // A continued order already knows its remaining seconds, so no server fetch is made.
        if (continueOrder == true) {
            updateSustainableTime(continueSecond ?: 0)
            return
        }
        // The fetch is delayed 10 seconds for advisors and 3 seconds for clients; for example, a
        // client fetches 3 × 1000 = 3000 ms after this call.
        val delaySeconds = if (UserInfoHelper.isAdvisor()) 10L else 3L
        weakHandler.postDelayedTo(object : WeakHandler.MessageListener {
            override fun onMessage(msg: Message?) {
                viewModel?.fetchSustainableTime(
                    targetUserId, discount, chatType, hasMinutes, quota
                )
            }
        }, delaySeconds * 1000)
    }

    /**
     * The first lookup of an id goes to findViewById and later ones come from viewCache. A null
     * result is not cached.
     */
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    open fun onCallEnded() {
        // Setting isChatHangIn turns on the end-dialog path in dealEndLogic and makes the volume
        // keys change call volume rather than media volume.
        isChatHangIn = true
        VideoHelper.isCallConnected = true
        // Only clients see the special deal price strip.
        if (!UserInfoHelper.isAdvisor()) {
            showSpecialDealView()
        }
    }

    open fun cancelPendingActions() {
        DelayedActionGate.cancel()
        TypingIndicator.dismiss()
    }

    /**
     * Returns early once isChatHangIn is set. The UI work and the call-connected analytics run on
     * the UI thread, because this is also reached from RTC callbacks.
     */
    private fun finishCallLocally() {
        if (isChatHangIn) return
        runOnUiThread {
            onCallEnded()
            showSelfVideo()
            SyncProfileAndOrderActivity.finishActivity()
            ReportAnalytics.trackEvent(ReportEvents.callConnected,
                listOf(
                    "from" to startFrom,
                    "ordertype" to chatType
                ))
        }
    }

    /**
     * Unlike finishCallLocally, this has no connected check. It always posts the answer success to
     * the server after queueing the UI update.
     */
    private fun finishCallIfNeeded() {
        runOnUiThread {
            onCallEnded()
        }
        viewModel.postAnswerSucceed(channelId, continueOrder)
    }

    private fun warnUnstableNetwork2() {
        // Throttles the toast to one per 5 seconds. For example, a second trigger 3000 ms after
        // the first is dropped.
        if (System.currentTimeMillis() - lastNetworkWarningTime > 5_000) {
            "Unstable network connection, please switch to another.".showToast()
            lastNetworkWarningTime = System.currentTimeMillis()
        }
    }

    private fun warnUnstableNetwork() {
        val now = System.currentTimeMillis()
        // Throttles the toast to one per 10 seconds, independently of warnUnstableNetwork2.
        if (now - lastUnstableNetworkTime > 10_000) {
            "Unstable network detected.".showToast()
            lastUnstableNetworkTime = now
        }
    }

    private fun showContinueDialog(seconds: Long?) {
        // The dialog takes milliseconds, so seconds are multiplied by 1000; null counts as 0. Both
        // its click listener and its dismiss listener finish the activity.
        ContinueLivingChatDialog.newInstance(channelId, (seconds ?: 0L) * 1000,targetUserId.toString(), chatType, onClickListener = {finish()})?.apply {
            setOnDismissListener {
                finish()
                suppressDialogs = false
                XlogHttpLogger.logInfo(logTag, "finish by click the dismiss btn on continue living chat dialog")
            }
            setOnViewCreatedCallback { suppressDialogs = true }
            showSafely(supportFragmentManager)
        }
    }

    private fun showRechargeDialog(afterPay: Boolean) {
        // Does nothing while another end dialog is showing.
        if (suppressDialogs) return
        // Ending from here clears suppressDialogs first, so dealEndLogic(true, false) is not
        // blocked. With isAdvisorCanceled true, a client then gets the end-of-connection dialog,
        // unless the continue-dialog branch for type 9 applies first.
        RechargeToChatDialog.create(targetUserInfo?.avatar, targetUserId, chatType, afterPay,
            onEndOfConnect = {suppressDialogs = false; dealEndLogic(true,false)},
            onContinue = {finish()}
        )?.apply {
            setOnViewCreatedCallback { suppressDialogs = true }
            showSafely(supportFragmentManager)
        }
    }

    private fun showEndOfConnectionDialog() {
        // Both confirm and dismiss finish the activity. When its view is created, it blocks
        // further end dialogs and runs checkAdvisorSync.
        EndOfConnectionDialog.newInstance(targetUserId, targetUserInfo?.avatar, channelId?.toLong())?.apply {
            setOnClickListener {
                finish()
                XlogHttpLogger.logInfo(logTag, "finish by click the confirm btn on end of connection dialog")
            }
            setOnDismissListener {
                finish()
                XlogHttpLogger.logInfo(logTag, "finish by click the dismiss btn on end of connection dialog")
            }
            setOnViewCreatedCallback {
                suppressDialogs = true
                checkAdvisorSync()
            }
            showSafely(supportFragmentManager)
        }
    }

    abstract fun showSelfVideo()
    abstract fun showLeftSeconds(seconds: Long)

    fun dealEndLogic(isAdvisorCanceled: Boolean = false, lessTimeDialogSure: Boolean = false) {
        // Returns while an end dialog is already showing. If the call never connected, the screen
        // just finishes.
        if (suppressDialogs) return
        if (!isChatHangIn) {
            finish()
            return
        }
        cancelPendingActions()
        if (UserInfoHelper.isNotAdvisor()) {
            // For type 9 orders, the continue dialog wins when leftTime from timeLeftTipsView
            // exceeds RuntimeFlags.timeout and the per-channel "dontShowContinueDialog" flag is
            // stored as false. A missing flag reads as true and skips this branch.
            if (OrderDisplayHelper.isType9(chatType)) {
                if ((timeLeftTipsView?.leftTime ?: 0L) > RuntimeFlags.timeout &&
                    !SPUtils.getInstance().getBoolean("dontShowContinueDialog" + channelId, true)) {
                    showContinueDialog(timeLeftTipsView?.leftTime ?: 0L)
                    return
                }
            }
            // A client who ended normally is offered the five-minute package if one exists and
            // lessTimeDialogSure is false; otherwise the recharge dialog is shown. When
            // isAdvisorCanceled is true, the end-of-connection dialog is shown directly.
            if (!isAdvisorCanceled) {
                XlogHttpLogger.logInfo(logTag, "have5minutesPackage:${fiveMinutesPackage?.have5minutesPackage.toString()}")
                if (fiveMinutesPackage?.have5minutesPackage == true && !lessTimeDialogSure) {
                    // The discount is the percentage saved. For example, productPrice 3.99 and
                    // price 7.99 give 3.99 / 7.99 × 100 = 49.9, truncated to 49, so the discount
                    // is 51. A missing price divides by 1.0.
                    Add5MoreMinutesDialog.newInstance(
                        discount = 100 - (((fiveMinutesPackage?.productPrice ?: 0.0) / (fiveMinutesPackage?.price ?: 1.0)) * 100).toInt(),
                        price = fiveMinutesPackage?.price,
                        productId = fiveMinutesPackage?.productId,
                        onPaySuccess = {
                            suppressDialogs = false
                            showEndOfConnectionDialog()
                        },
                        onEndOfConnect = {
                            suppressDialogs = false
                            showRechargeDialog(true)
                        }
                    )
                        ?.apply {
                            setOnViewCreatedCallback { suppressDialogs = true }
                            showSafely(supportFragmentManager)
                        }
                } else {
                    showRechargeDialog(false)
                }
            } else {
                showEndOfConnectionDialog()
            }
        } else {
            showEndOfConnectionDialog()
        }
    }

    fun sendProfileMessage(personalProfile: InitPeronalProfile?) {
        // Collects user info, place info and the specific question, skipping any that are null or
        // empty.
        val parts = mutableListOf<CharSequence?>()
        val userInfo = personalProfile?.getUserInfo()
        if (userInfo.isNullOrEmpty().not()) {
            parts.add(userInfo)
        }

        val poiInfo = personalProfile?.getPoiInfo()
        if (poiInfo.isNullOrEmpty().not()) {
            parts.add(poiInfo)
        }

        val specificQuestion = personalProfile?.specificQuestion
        if (specificQuestion.isNullOrEmpty().not()) {
            parts.add(specificQuestion)
        }

        // When all three are empty, no message is built or reported.
        if (parts.isEmpty()) return

        // Parts are joined with a dot and no space; for example, "A" and "B" become "A.B".
        val data = parts.joinToString(".")
        val realMessage = ImMessageFactory.createTextMessage(channelId?.toLong(), targetUserId?.toString(), SessionTypeEnum.P2P, data, false, true)
        ReportAnalytics.track(ReportEvents.sendTextMessage, params = AdvisorJson.buildAccountTypeJson())
        // The message is posted on EventBus as a MessageRecord rather than handed to the IM layer
        // here.
        EventBus.getDefault().post(MessageRecord(realMessage))
    }

    fun sendPresetMessage() {
        // Nothing is sent when there are no greetings or when they are empty.
        val data = UserInfoHelper.getLiveGreetings() ?: return
        if (data.isEmpty()) return
        val realMessage = ImMessageFactory.createTextMessage(channelId?.toLong(), targetUserId?.toString(), SessionTypeEnum.P2P, data, false, true)
        ReportAnalytics.track(ReportEvents.sendTextMessage, params = AdvisorJson.buildAccountTypeJson())
        EventBus.getDefault().post(MessageRecord(realMessage))
    }

    open fun showSpecialDealView() {
        // The strip is shown only for discounts below 100; a null discount counts as 100 and hides
        // it. For example, price 2.0 with discount 80 shows 2.0 × 80 / 100 = 1.6 next to the
        // struck-through 2.0.
        if ((discount ?: 100) < 100) {
            (findCachedView(R.id.ll_special_deal_view) as LinearLayout?)?.visibility = View.VISIBLE
            (findCachedView(R.id.tv_special_deal_price) as TextView?)?.text =
                DecimalUtil.formatDecimal((price ?: 0.0) * (discount ?: 100) / 100) + OrderDisplayHelper.getCountSuffix(chatType)
            (findCachedView(R.id.tv_special_deal_original_price) as TextView?)?.text =
                DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(chatType)
            // Strike through the original price
            val strikePaint: TextPaint? = (findCachedView(R.id.tv_special_deal_original_price) as TextView?)?.paint
            // Assigning flags replaces all existing paint flags, anti-aliasing included, which is
            // why anti-aliasing is switched back on just below.
            strikePaint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            val antiAliasPaint: TextPaint? = (findCachedView(R.id.tv_special_deal_original_price) as TextView?)?.paint
            antiAliasPaint?.isAntiAlias = true
        } else {
            (findCachedView(R.id.ll_special_deal_view) as LinearLayout?)?.visibility = View.GONE
        }
    }

    open fun onExitClick() {
        // Advisors cannot leave through this path; they get a toast and nothing else happens.
        if (UserInfoHelper.isAdvisor()) {
            2131886689.getAppString().showToast()
            return
        }
        ReportAnalytics.logEvent(ReportEvents.clickBack)
        XlogHttpLogger.logInfo(logTag, "click back btn")
        val currentDiscount = discount
        // With an order discount below 100, the exit confirmation shows that discount. Confirming
        // sets exitConfirmed, then hangs up and runs dealEndLogic.
        if (currentDiscount != null && currentDiscount < 100) {
            LivingChatSureToExitDialog.create(discount, discountDesc, price, {
                ReportAnalytics.logEvent(ReportEvents.confirmExitWithDiscount)
                exitConfirmed = true
                hangUp(false) { dealEndLogic() }
            })?.showSafely(supportFragmentManager)
        } else {
            // With no order discount, the server is asked for a coupon. A coupon below 100 gets
            // the same discount exit dialog; otherwise a plain end-or-continue dialog is shown,
            // whose text depends on whether the order is type 9.
            LivingRepository.checkDiscountCoupon(chatType, targetUserId, success = { coupon: LivingCheckDiscountCoupon? ->
                if (coupon?.discount != null && (coupon.discount ?: 0) < 100) {
                    LivingChatSureToExitDialog.create(coupon.discount, coupon.discountDesc, coupon.price, {
                        ReportAnalytics.logEvent(ReportEvents.confirmExitWithDiscount)
                        exitConfirmed = true
                        hangUp(false) { dealEndLogic() }
                    })?.showSafely(supportFragmentManager)
                } else {
                    CommonDialog.newInstance(
                        title = 2131886709.getAppString(),
                        content = (if (OrderDisplayHelper.isType9(chatType)) 2131886697 else 2131886706).getAppString(),
                        leftBtnTxt = "End the chat",
                        rightBtnTxt = "Continue Chat",
                        leftBtnClick = {
                            hangUp(false) { dealEndLogic() }
                        },
                        rightBtnClick = {},
                    )?.showSafely(supportFragmentManager)
                    ReportAnalytics.trackEvent(ReportEvents.showExitDialog, listOf("type" to "regular"))
                }
            })
        }
    }

    fun removeFragment(fragment: Fragment?) {
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        if (fragment != null && fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
        // The waiting flag is cleared even when the fragment was null or not added, so
        // onUserHangup stops treating the call as waiting.
        VideoHelper.isLiveChatCallWaiting = false
        XlogHttpLogger.logInfo("removeFragment", "isLiveChatCallWaiting:${VideoHelper.isLiveChatCallWaiting}")
    }

    fun showFragment(fragment: Fragment?) {
        if (fragment == null) return
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment that is new or detached is added to the container first; one already added is
        // only shown.
        if (!fragment.isAdded || fragment.isDetached) {
            transaction.add(2131362639, fragment)
        }
        transaction.show(fragment)
        transaction.commitAllowingStateLoss()
        // Marks the call as waiting; onUserHangup reads this flag to decide whether to report.
        VideoHelper.isLiveChatCallWaiting = true
        XlogHttpLogger.logInfo("showFragment", "isLiveChatCallWaiting:${VideoHelper.isLiveChatCallWaiting}")
    }

    abstract fun applyVolumeUi(volume: Int)

    fun startWaitingTimer() {
        val updateWaitingText: (Long) -> Unit = { leftTimeMillis ->
            when (role) {
                0 -> waitingFragment?.updateCountdown(leftTimeMillis / 1000)
                1 -> callingFragment?.updateCountdown(leftTimeMillis / 1000)
                else -> { }
            }
        }
        videoTimer.startWaitTimer(waitTimeoutMillis, updateWaitingText) {
            XlogHttpLogger.logInfo("startWaitingTimer finish callback", "isChatHangIn:${isChatHangIn}")
            // The timeout counts only if the screen is not finishing and the call never connected.
            // It hangs up with timeOut true. A client then gets a coupon notice whose button
            // finishes the screen; an advisor's screen finishes at once.
            if (!isFinishing && !isChatHangIn) {
                hangUp(true) {}
                if (UserInfoHelper.isNotAdvisor()) {
                    CommonDialog.newInstance(
                        title = null,
                        content = "Sorry, Unable to connect advisor.\nWe have sent you a\nnew discount coupon.",
                        leftBtnTxt = R.string.dialog_got_it.getAppString(),
                        rightBtnTxt = R.string.app_no.getAppString(),
                        leftBtnClick = {
                            finish()
                        },
                        rightBtnClick = null,
                        bottomTips = R.string.preparation_discount_coupon.getAppString()
                    )?.run { showSafely(supportFragmentManager) }
                    ReportAnalytics.logEvent(ReportEvents.connectFailedCoupon)
                } else {
                    finish()
                }

            }
        }
    }

    open fun onAudioVolume(speakerInfos: Array<IRtcEngineEventHandler.AudioVolumeInfo>?) {
    }

    abstract val timeLeftTipsView: TimeLeftTipsView?

    val rtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        // Only the two channel-timeout warnings start the delayed unstable-network toast; a
        // successful join cancels it.
        override fun onWarning(warn: Int) {
            XlogHttpLogger.logInfo(logTag, "onWarning warn:$warn")
            if (warn == Constants.WARN_LOOKUP_CHANNEL_TIMEOUT || warn == Constants.WARN_OPEN_CHANNEL_TIMEOUT) {
                weakHandler.postDelayed(networkWarningRunnable, 10_000)
            }
        }

        override fun onError(err: Int) {
            XlogHttpLogger.logInfo(logTag, "onError err:$err")
        }

        override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo>?, totalVolume: Int) {
            // Null speaker arrays are dropped before reaching the overridable hook.
            speakers ?: return
            onAudioVolume(speakers)
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            // uid 0 is the local user in this RTC callback, so only the local upload quality is
            // checked. Bad, very bad and down all lead to the same throttled toast.
            if (uid == 0) {
                if (txQuality == Constants.QUALITY_BAD || txQuality == Constants.QUALITY_VBAD) {
                    XlogHttpLogger.logInfo("onNetworkQuality", "txQuality: QUALITY_BAD | QUALITY_VBAD")
                    warnUnstableNetwork()
                } else if (txQuality == Constants.QUALITY_DOWN) {
                    XlogHttpLogger.logInfo("onNetworkQuality", "txQuality: QUALITY_DOWN")
                    warnUnstableNetwork()
                }
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            XlogHttpLogger.logInfo(logTag, "onConnectionStateChanged state:$state,reason:$reason")
            // The check runs on the UI thread. The call is hung up only while it is connected, no
            // hang-up is already pending, UserInfoHelper allows hanging up on interruption, and
            // the reason code is 3.
            runOnUiThread {
                if (UserInfoHelper.shouldHangUpOnInterrupt() && isChatHangIn && !isHangUpPending && reason == 3) {
                    XlogHttpLogger.logInfo("====HangUp",
                        "onConnectionStateChanged")
                    hangUp(false) { dealEndLogic() }
                }
            }
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            XlogHttpLogger.logInfo(logTag,
                "onJoinChannelSuccess >> uid:$uid >> channel:$channel")
            // Cancels the pending network warning now that the join has worked.
            weakHandler.removeCallbacks(networkWarningRunnable)
            // Runs once per activity. A client answers the call through the view model. An advisor
            // without minutes marks the call connected and posts the answer here. An advisor with
            // minutes already did both from channelInfoLiveData.
            if (!isChannelJoined) {
                if (UserInfoHelper.isNotAdvisor()) {
                    viewModel.answerVideoChat(channelId, continueOrder)
                } else if (!hasMinutes) {
                    finishCallIfNeeded()
                }
                isChannelJoined = true
            }
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            XlogHttpLogger.logInfo(logTag, "onUserJoined >> uid:$uid")
            // Reacts only to the target user's uid and only the first time. A client marks the
            // call connected; an advisor just shows the local video.
            if (!remoteUserJoined && targetUserId?.equals(uid.toLong()) == true) {
                if (UserInfoHelper.isNotAdvisor()) {
                    finishCallLocally()
                } else {
                    runOnUiThread {
                        showSelfVideo()
                    }
                }
                remoteUserJoined = true
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            XlogHttpLogger.logInfo(logTag,
                "onRejoinChannelSuccess >> uid:$uid >> channel:$channel")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            // Waits 5 seconds and then hangs up if the departed uid is the target and the call is
            // connected.
            weakHandler.postDelayedTo(object : WeakHandler.MessageListener {
                override fun onMessage(msg: Message?) {
                    if (targetUserId == uid.toLong() && isChatHangIn) {
                        hangUp(false) { dealEndLogic() }
                    }
                }
            }, 5_000)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            // Returns for any uid other than the target, and also when targetUserId is null, since
            // the let yields null and null != false.
            if (targetUserId?.let { it != uid.toLong() } != false) return
            // Reason 5 swaps the remote view for the avatar placeholder and reason 6 restores it;
            // other reasons change nothing.
            if (reason == 5) {
                runOnUiThread {
                    videoHelper.showAvatarPlaceholder()
                }
            } else if (reason == 6) {
                runOnUiThread {
                    videoHelper.showRemoteView()
                }
            }
        }
    }

    private fun acquireWakeLock() {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // A partial wake lock with no timeout keeps the CPU running during the call; onDestroy
        // releases it.
        val wl = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            LogUploadService::class.java.name
        )
        wl.acquire()
        wakeLock = wl
    }

    // While connected the keys change the call volume, otherwise the media stream volume
    private fun adjustVolumeFromKey(keyCode: Int) {
        if (isChatHangIn) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Steps of 10 are clamped to the range 0 to 100; for example, 95 plus 10 gives
                // 105, stored as 100. Mute sets 0. The value is applied to playback, shown in the
                // UI and saved to AppPreferences.playVolume.
                volume += 10
                if (volume >= 100) {
                    volume = 100
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volume -= 10
                if (volume <= 0) {
                    volume = 0
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                volume = 0
            }
            videoHelper.setPlaybackVolume(volume)
            applyVolumeUi(volume)
            AppPreferences.playVolume = volume
        } else {
            // Any key other than volume up, mute included, lowers the media stream by one system
            // step.
            val audioMgr = getSystemService(AUDIO_SERVICE) as AudioManager?
            audioMgr?.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    AudioManager.ADJUST_RAISE
                } else {
                    AudioManager.ADJUST_LOWER
                },
                AudioManager.FLAG_SHOW_UI
            )
            SoundPlayer.adjustVolume()
        }
    }

    private fun isVolumeKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys are consumed here. Since down, long press and up all call
        // adjustVolumeFromKey, one plain press adjusts twice: once on down and once on up.
        if (!isVolumeKey(keyCode)) {
            return super.onKeyDown(keyCode, event)
        }
        adjustVolumeFromKey(keyCode)
        return true
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isVolumeKey(keyCode)) {
            return super.onKeyLongPress(keyCode, event)
        }
        adjustVolumeFromKey(keyCode)
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isVolumeKey(keyCode)) {
            return super.onKeyUp(keyCode, event)
        }
        adjustVolumeFromKey(keyCode)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Each resume checks the channel status again. InactivityMonitor is started only when the
        // screen is interactive.
        viewModel.checkLiveStatus(
            channelId
        )
        if (!AppUtils.isScreenInteractive(this)) {
            return
        }
        InactivityMonitor.start2()
    }

    /**
     * The back key does nothing; clients leave through onExitClick.
     */
    override fun onBackPressed() {
        // Disable back
    }

    override fun onDestroy() {
        // The static call flags are cleared before super.onDestroy so that other screens stop
        // seeing an active call.
        VideoHelper.activeCallId = null
        VideoHelper.isCallConnected = false
        VideoHelper.isLiveChatCallWaiting = false
        XlogHttpLogger.logInfo("onDestroy", "isLiveChatCallWaiting:${VideoHelper.isLiveChatCallWaiting}")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        wakeLock?.release()
        wakeLock = null
        AppCommandService.stop()
    }

    internal fun handleAlbumResult(list: java.util.ArrayList<AlbumFile>?) {
        XlogHttpLogger.logInfo(logTag, "onActivityResult begin")
        list?.let { mediaFiles ->
            if (mediaFiles.isNotEmpty()) {
                XlogHttpLogger.logInfo(logTag,
                    "onActivityResult before for loop sendMultiMediaMsg...")
                mediaFiles.forEach { data ->
                    val mimeType = data.mimeType
                    XlogHttpLogger.logInfo(logTag,
                        "onActivityResult before sendMultiMediaMsg...")
                    val realMessage = ImMessageFactory.createMediaMessage(
                        channelId = channelId?.toLong(),
                        targetId = targetUserId.toString(),
                        sessionType = SessionTypeEnum.P2P,
                        path = data.path,
                        size = "1280,1280",
                        forward = false,
                        messageType = if (mimeType?.lowercase(Locale.getDefault())
                                ?.startsWith("video") == true
                        ) {
                            3
                        } else {
                            2
                        },
                        true
                    )
                    XlogHttpLogger.logInfo(logTag,
                        "onActivityResult after sendMultiMediaMsg...")
                    EventBus.getDefault().post(MessageRecord(realMessage, sender = true, multiMedia = true))
                    InactivityMonitor.markInactive()
                    ReportAnalytics.track(ReportEvents.sendMediaMessage, params = AdvisorJson.buildAccountTypeJson())
                    SoundPlayer.playSentMessageSound()
                }
                XlogHttpLogger.logInfo(logTag,
                    "onActivityResult after for loop sendMultiMediaMsg...")
            }
        }
    }

    private fun checkAdvisorSync() {
        // Only clients whose order has minutes send the channel action.
        if (UserInfoHelper.isNotAdvisor() && hasMinutes) {
            AdvisorRepository.requestChannelAction(channelId?.toLong())
        }
    }

    open fun choosePhoto() {
        // Asks for both the older storage permissions and the newer media permissions in one
        // request. On success the album picker opens with limit 3; on failure a toast is shown and
        // logged.
        val files = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO)
        PermissionHelper.instance.requestPermissions(
            activity = this,
            permissions = files,
            permissionCallBack = object : PermissionCallback() {
                override fun execute() {
                    AlbumPicker.pickMultipleImages(this@TarotLiveBaseActivity, 3) {
                        handleAlbumResult(it)
                    }
                }
                override fun failed() {
                    R.string.permission_grant_failed.showAppToast()
                    XlogHttpLogger.logInfo(logTag, "choosePhoto permission get failed")
                }
            }
        )
    }


    // Layout and call setup are left to each screen, which calls this first.
    override fun initView() {
    }

    // The intent is read and the view model observed right after the layout is set, before initData.
    override fun initLayout() {
        super.initLayout()
        initIntent()
        initObserver()
    }

    companion object
}
