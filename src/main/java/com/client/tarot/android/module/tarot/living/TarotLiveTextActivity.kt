/*
 * Runs a text-only reading session on top of the shared live-call base activity. initView leads to
 * onSessionStart, which shows the waiting or incoming-call fragment by role, starts the RTC
 * engine, and asks for the target user's info. onTargetUserReady then fills the header and both
 * fragments. onCallEnded removes the calling UI, opens the chat and header, mutes audio, and
 * schedules the time check and quick replies. hangUp checks isHangUpPending so teardown runs once,
 * and every view lookup goes through the id-to-view cache in findCachedView.
 */
package com.client.tarot.android.module.tarot.living

import app.logging.XlogHttpLogger
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.module.tarot.VideoChatViewModel
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.module.tarot.widget.PaymentInLivingChatView
import com.client.tarot.android.module.tarot.widget.TextHeaderView
import com.client.tarot.android.module.tarot.widget.TextMessageLightView
import com.client.tarot.android.module.tarot.widget.TimeLeftTipsView
import com.client.tarot.android.module.tarot.widget.UserInformationCardView
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.concurrent.TimeUnit
import app.rx.ClickObservable

/**
 * <pre>
 *     desc   : 文字占卜活动
 * </pre>
 */
class TarotLiveTextActivity: TarotLiveBaseActivity() {

    /**
     * Views keyed by resource id, filled lazily by findCachedView. Only non-null lookups are
     * stored, so an id with no view is searched again on each call.
     */
    var vCache = mutableMapOf<Int, View>()

    private val TAG = TarotLiveTextActivity::class.java.simpleName

    private val viewModelClass = VideoChatViewModel::class.java

    private var active = true

    override fun getLayoutId(): Int {
        return 2131558492
    }

    override fun applyVolumeUi(volume: Int) {
    }

    override fun onMessage(msg: Message?) {
    }

    /**
     * Timers are reset after super.finish(), which pairs with the markInactive call made in
     * onCallEnded.
     */
    override fun finish() {
        super.finish()
        InactivityMonitor.resetTimers()
        Log.d(TAG, "finish")
    }

    override fun initView() {
        super.initView()
        // onSessionStart runs only after the base initView has completed its setup.
        onSessionStart()
    }

    override fun getViewModelClass(): Class<VideoChatViewModel> {
        return viewModelClass
    }

    override fun initListener() {
        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.setListener {
            onExitClick()
        }
    }

    /**
     * This is the accept path of the incoming-call fragment. It returns early once
     * advisorClickAnswer is set, so repeated taps send no further requestVideoChat.
     */
    private fun doRequestCall(){
        if (advisorClickAnswer) {
            return
        }
        viewModel.requestVideoChat(channelId, continueOrder)
    }

    /**
     * The work is posted on the message view 1500 ms later, so nothing runs if that view is
     * missing. A non-advisor skips it on a continued order. A non-advisor with no profile opens
     * the quick-reply picker, and one with a profile sends it only when autoSend is true. Advisors
     * send the preset message.
     */
    private fun scheduleQuickReply(){
        (findCachedView(R.id.text_message_view) as TextMessageLightView?)?.postDelayed({
            if (UserInfoHelper.isNotAdvisor()) {
                if(continueOrder == true) return@postDelayed
                if(personalProfile == null){
                    QuickReplySelectActivity.start(this@TarotLiveTextActivity)
                }else{
                    personalProfile?.let {
                        if(it.autoSend == true){
                            sendProfileMessage(personalProfile)
                        }
                    }
                }
            } else {
                sendPresetMessage()
            }
        }, 1500)
    }

    /**
     * On the first call for an id, findViewById runs and a non-null result is stored. Later calls
     * for that id read vCache directly.
     */
    override fun findCachedView(id: Int): View? {
        var view = vCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                vCache[id] = view
            }
        }
        return view
    }

    /**
     * The seconds are added to the running countdown. Non-advisors also get their shown balance
     * refreshed from the current diamonds.
     */
    override fun showLeftSeconds(seconds: Long) {
        (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.addSeconds(seconds)
        if(!UserInfoHelper.isAdvisor()){
            (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    override fun cancelPendingActions() {
        super.cancelPendingActions()
        (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.visibility = View.GONE
    }

    /**
     * The tick timer replaces the wait timer. Each tick checks isHangUpPending and cancels ticking
     * once a hang-up has started.
     */
    override fun showSelfVideo() {
        videoTimer.cancelWaitTimer()
        videoTimer.startTickTimer {
            if (isHangUpPending) {
                videoTimer.cancelTickTimer()
            }
        }
    }

    /**
     * Accept is routed through doRequestCall so its advisorClickAnswer check applies. Refuse sends
     * refuseVideoChat for this channel.
     */
    override fun initCall() {
        callingFragment = TarotLiveTextBeCallingFragment()
        callingFragment?.setListeners({
            this@TarotLiveTextActivity.doRequestCall()
        },{
            viewModel.refuseVideoChat(channelId)
        })
    }

    override fun initCallUi() {
        waitingFragment = TarotLiveTextCallingFragment()
        // Cancel opens a confirm dialog that names the target, or "The psychic" when the nickname
        // is null. The left button sets exitConfirmed before hangUp(false), so the server hang-up
        // carries that flag. The right button only tracks an event.
        waitingFragment?.setListeners(
            cancel = {
                ReportAnalytics.track(ReportEvents.callingCancelClick)

                val name = targetUserInfo?.nickname ?: "The psychic"
                commonDialog = (CommonDialog.newInstance(
                    title = "Confirm cancel it?",
                    content = "$name is on the way to enter the chatroom.",
                    leftBtnTxt = 2131886368.getAppString(),
                    rightBtnTxt = 2131886365.getAppString(),
                    leftBtnClick = {
                        Log.d(getTagName(), "click back btn when calling")
                        exitConfirmed = true
                        hangUp(false)

                        ReportAnalytics.track(ReportEvents.callingBackClick)
                    },
                    rightBtnClick = {
                        ReportAnalytics.track(ReportEvents.callingDialogShow)
                    },
                    doubleClickToast = "double click to confirm exit"
                )
                )

                commonDialog?.showSafely(supportFragmentManager)
            }
        )
    }

    override fun hangUp(timeOut: Boolean, block: (() -> Unit)?) {
        // If a hang-up is already running, the block runs, or the activity finishes, at once
        // without repeating the teardown.
        if (isHangUpPending) {
            if(block != null) block()
            else{
                finish()
            }
            return
        }
        // The flag is set before any teardown, so re-entrant calls and the tick timer see the
        // hang-up as pending.
        isHangUpPending = true
        onUserHangup()
        videoHelper.hangUp(rtcEventHandler)
        videoTimer.cancelAll()
        (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.visibility = View.GONE
        // The activity closes, or the caller's block runs, only inside the repository callback
        // after the channel hang-up. The call passes exitConfirmed, timeOut and continueOrder.
        LivingRepository.hangUpChannel(channelId, exitConfirmed, timeOut, block = {
            if(block != null) block()
            else{
                finish()
            }
        }, continueOrder = continueOrder)
    }

    override fun onTargetUserReady() {
        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.setTargetUserInfo(targetUserInfo)
        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.setDiamonds(UserInfoHelper.getDiamonds())
        // The waiting fragment gets a null level, while the incoming-call fragment below receives
        // level.
        waitingFragment?.updateCallerInfo(
            targetUserInfo?.nickname,
            targetUserInfo?.avatar,
            null,
            continueOrder
        )

        callingFragment?.updateCallerInfo(
            targetUserInfo?.nickname,
            targetUserInfo?.avatar,
            level,
            continueOrder
        )
    }

    override val timeLeftTipsView: TimeLeftTipsView? get() {
        return findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?
    }

    /**
     * The countdown is made visible and started with chatType. The first callback sets the cover
     * from show, shows the payment view and wires the cover's clicks. The trailing block shows the
     * cover again whenever the payment view is still visible.
     */
    override fun updateSustainableTime(leftSeconds: Long) {
        (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.visibility = View.VISIBLE
        (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.start(
            leftSeconds,
            chatType,
            { show: Boolean ->
                findCachedView(R.id.payment_in_living_chat_close_cover)?.visibility = if(show) View.VISIBLE else View.GONE
                (findCachedView(R.id.payment_in_living_chat_view) as PaymentInLivingChatView?)?.setActivity(this@TarotLiveTextActivity)
                (findCachedView(R.id.payment_in_living_chat_view) as PaymentInLivingChatView?)?.visibility = View.VISIBLE
                // Clicks on the cover are throttled to one per 500 ms. Each passing click hides
                // both the payment view and the cover.
                ClickObservable.clicksOf(findCachedView(R.id.payment_in_living_chat_close_cover))
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        (findCachedView(R.id.payment_in_living_chat_view) as PaymentInLivingChatView?)?.visibility = View.GONE
                        findCachedView(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
                    }
            }
        ) {
            if((findCachedView(R.id.payment_in_living_chat_view) as PaymentInLivingChatView).visibility == View.VISIBLE){
                findCachedView(R.id.payment_in_living_chat_close_cover)?.visibility = View.VISIBLE
            }
        }
        // The message view's top margin depends on role. Advisors get 50 dp below the user info
        // card, whose notes focus disables message input. Users get 0 and the card is hidden.
        val layoutParams = (findCachedView(R.id.text_message_view) as TextMessageLightView?)?.layoutParams as RelativeLayout.LayoutParams
        if(UserInfoHelper.isAdvisor()){
            (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.setUserType(this@TarotLiveTextActivity.discountType)
            (findCachedView(R.id.view_user_info_card) as UserInformationCardView?)?.showCard(this@TarotLiveTextActivity.targetUserId, false, "inorder")
            (findCachedView(R.id.view_user_info_card) as UserInformationCardView?)?.setNotesFocusChangeListener { _, isFoucus ->
                (findCachedView(R.id.text_message_view) as TextMessageLightView).setEnable(!isFoucus)
            }
            layoutParams.topMargin = 50.dpToPxApp()
        }else{
            (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.setUserBalance(UserInfoHelper.getDiamonds())
            (findCachedView(R.id.view_user_info_card) as UserInformationCardView?)?.visibility = View.GONE
            layoutParams.topMargin = 0.dpToPxApp()
        }
    }

    /**
     * The header container is hidden while calling. Role 0 shows the waiting fragment, role 1 the
     * incoming-call fragment, and any other role shows neither. The wait timer is started through
     * runOnUiThread.
     */
    private fun updateCallingView() {
        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.setContainerVisible(false)
        if(role == 0){
            showFragment(waitingFragment)
        }else if(role == 1){
            showFragment(callingFragment)
        }
        runOnUiThread {
            startWaitingTimer()
        }
    }

    fun getTagName(): String {
        return TAG
    }

    /**
     * Only non-advisors show a balance, so advisors skip the refresh.
     */
    override fun refreshDiamonds() {
        if(!UserInfoHelper.isAdvisor()){
            (findCachedView(R.id.text_time_left_tips_view) as TimeLeftTipsView?)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    /**
     * Both roles initialise the engine and the local preview. Only non-advisors join the channel
     * here, using token, channelId and the target id as a string.
     */
    private fun onSessionStart() {
        updateCallingView()
        videoHelper.initEngine(0, rtcEventHandler)
        videoHelper.setupLocalPreview()
        if (UserInfoHelper.isNotAdvisor()) {
            videoHelper.joinChannel(token, channelId, targetUserId?.toString())
        }
        // The target info fetch is skipped when targetUserId is null, and then onTargetUserReady
        // has no data to fill.
        targetUserId?.let {
            viewModel.fetchTargetUserInfo(it.toString())
        }
    }

    /**
     * This switches from the calling phase to chat. It removes the fragment matching role, hides
     * the calling container, stops sounds and closes any cancel dialog, then shows and binds the
     * message view.
     */
    override fun onCallEnded() {
        super.onCallEnded()
        videoHelper.setJoinReady()
        videoHelper.applyAudioState()
        if (role == 0) {
            removeFragment(waitingFragment)
        }else if(role == 1) {
            removeFragment(callingFragment)
        }
        (findCachedView(R.id.fl_calling_state_container) as FrameLayout?)?.visibility = View.GONE
        SoundPlayer.stopAndRelease()
        commonDialog?.dismiss()

        (findCachedView(R.id.text_message_view) as TextMessageLightView?)?.visibility = View.VISIBLE
        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.visibility = View.VISIBLE

        (findCachedView(R.id.text_header_view) as TextHeaderView?)?.setContainerVisible(true)
        bindMessageView()
        // Audio is switched off after binding, and the media state is reset for the text session.
        videoHelper.setAudioOn(false)
        videoHelper.resetMediaState()
        checkRemainingTime()
        scheduleQuickReply()
        scheduleRemoteCheck()
        // This marks inactivity, which finish later clears with resetTimers.
        InactivityMonitor.markInactive()
    }

    /**
     * The chat is bound to the channel id converted to Long, the target id string and chatType.
     * Its callback hides the payment view and its cover. Picture taps open choosePhoto.
     */
    private fun bindMessageView() {
        (findCachedView(R.id.text_message_view) as TextMessageLightView?)?.setupChat(
            channelId?.toLong(),
            targetUserId?.toString(),
            chatType,
            this
        ){
            findCachedView(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
            (findCachedView(R.id.payment_in_living_chat_view) as PaymentInLivingChatView?)?.visibility = View.GONE
        }

        (findCachedView(R.id.text_message_view) as TextMessageLightView?)?.setOnClickPicListener {
            choosePhoto()
        }
    }
}
