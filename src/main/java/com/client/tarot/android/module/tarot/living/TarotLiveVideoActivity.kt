/*
 * Runs the video side of a live reading session. Microphone and camera permission are requested
 * first. Once granted, the video helper is set up, non-advisor users join the channel, and either
 * a waiting or an incoming-call fragment is shown depending on role. When onCallEnded runs, that
 * fragment is removed, the chat, header and small preview are revealed, control listeners are
 * bound, and remaining-time and remote checks start. A shared WeakHandler carries message 1 to
 * hide the volume overlay. The isHangUpPending flag lets hang-up teardown run only on the first
 * call, while time-left tips, diamond balance and the in-call payment panel are refreshed from
 * overrides.
 */
package com.client.tarot.android.module.tarot.living

import android.Manifest
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.config.AppPreferences
import app.logging.XlogHttpLogger
import app.rx.ClickObservable
import app.util2.Logger
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.VideoChatViewModel
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.module.tarot.widget.PaymentInLivingChatView
import com.client.tarot.android.module.tarot.widget.TimeLeftTipsView
import com.client.tarot.android.module.tarot.widget.VideoBottomView
import com.client.tarot.android.module.tarot.widget.VideoHeaderView
import com.client.tarot.android.module.tarot.widget.VideoHolderView
import com.client.tarot.android.module.tarot.widget.VideoMessageView
import com.client.tarot.android.module.tarot.widget.VideoVolumeView
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.MovableVideoRoundView
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import me.jessyan.autosize.utils.ScreenUtils
import ui.debounce.SafeClickListener
import ui.debounce.WeakHandler
import java.util.concurrent.TimeUnit

class TarotLiveVideoActivity : TarotLiveBaseActivity() {

    /**
     * Log tag written when the user confirms cancelling a call.
     */
    val tag: String = TarotLiveVideoActivity::class.java.simpleName

    override fun getViewModelClass(): Class<VideoChatViewModel> = VideoChatViewModel::class.java

    /**
     * applyVolumeUi posts message 1 here and hangUp clears every pending message; onMessage treats
     * what 1 as the signal to hide the volume view.
     */
    private val handler = WeakHandler(this)

    /**
     * Hides the header container and shows the fragment for the current role, then starts the
     * waiting timer on the UI thread. A role other than 0 or 1 shows no fragment but still starts
     * the timer.
     */
    private fun refreshCallingState() {
        val leftTipsHolderView: VideoHeaderView? = findViewById(R.id.video_header_view)
        leftTipsHolderView?.setContainerVisible(false)
        // 0: calling, 1: being called
        when (role) {
            0 -> {
                showFragment(waitingFragment)
            }
            1 -> {
                showFragment(callingFragment)
            }
        }
        runOnUiThread {
            startWaitingTimer()
        }
    }

    /**
     * Flags that the answer button was used before asking the view model to open the chat for this
     * channel and continueOrder.
     */
    private fun startCall() {
        advisorClickAnswer = true
        viewModel.requestVideoChat(channelId, continueOrder)
    }

    /**
     * Reached only after both permissions are granted. Video holders are handed over before the
     * engine is created and the local preview is set up, and capture is started last.
     */
    private fun initVideo() {
        refreshCallingState()
        videoHelper.setVideoHolders(findViewById<VideoHolderView>(R.id.big_video_holder),
            findViewById<VideoHolderView>(R.id.small_video_holder))
        val volume = AppPreferences.playVolume
        // A negative saved volume is ignored, so the current volume is kept.
        if (volume >= 0) {
            this.volume = volume
        }

        videoHelper.initEngine(this.volume, rtcEventHandler)
        videoHelper.setupLocalPreview()
        // Advisors do not join the channel at this point.
        if (UserInfoHelper.isNotAdvisor()) {
            videoHelper.joinChannel(token, channelId, targetUserId?.toString())
        }

        val smallVideoHolder = findViewById<MovableVideoRoundView>(R.id.small_video_holder_cardview)
        // The small preview is 90 dp wide and its height follows the second screen-size entry over
        // the first. For sizes 1080 and 2340, 90 dp × 2.1667 gives about 195 dp worth of pixels.
        val lp = smallVideoHolder?.layoutParams as RelativeLayout.LayoutParams?
        lp?.width = 90.dpToPxApp()
        val ratio = ScreenUtils.getScreenSize(this@TarotLiveVideoActivity)
        lp?.height =
            (90.dpToPxApp() * (ratio[1] * 1f / ratio[0])).toInt()
        smallVideoHolder?.layoutParams = lp
        targetUserId?.let {
            viewModel.fetchTargetUserInfo(it.toString())
        }
        videoHelper.startCaptureDelayed()
    }

    /**
     * A height above zero means the soft keyboard is open. The header and bottom bar are hidden,
     * and the payment panel and its cover are removed. On close, header, bottom bar and message
     * list come back, but the payment panel stays gone.
     */
    private fun onSoftInputChanged(height: Int) {
        if (height > 0) {
            findViewById<VideoHeaderView>(R.id.video_header_view)?.visibility = View.INVISIBLE
            findViewById<VideoBottomView>(R.id.video_bottom_view)?.visibility = View.INVISIBLE
            findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility =
                View.GONE
            findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
        } else {
            findViewById<VideoHeaderView>(R.id.video_header_view)?.visibility = View.VISIBLE
            findViewById<VideoBottomView>(R.id.video_bottom_view)?.visibility = View.VISIBLE
            findViewById<VideoMessageView>(R.id.video_message_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * Called from onCallEnded once the call connects. The bottom bar callbacks are, in order,
     * audio toggle, video toggle and camera switch.
     */
    private fun bindViewListeners() {

        findViewById<VideoBottomView>(R.id.video_bottom_view)?.let {
            it.visibility = View.VISIBLE
            it.setListeners(
                { isChecked -> videoHelper.setAudioOn(isChecked) },
                { isChecked -> videoHelper.setVideoOn(isChecked) },
                {
                    videoHelper.switchCamera()
                })
        }

        // 聊天列表
        val videoMessageView: VideoMessageView? = findViewById(R.id.video_message_view)
        videoMessageView?.let {
            // The message list gets a listener whose clicks do nothing, and the final false flag
            // is passed unchanged.
            it.bind(channelId?.toLong(),
                targetUserId?.toString(),
                this@TarotLiveVideoActivity,
                VoidViewClickListener(), false)
        }
        // A new message only re-shows the list when it is GONE. An INVISIBLE list, as left by
        // toggleControlsVisibility, stays hidden.
        videoMessageView?.setNewMessageListener {
            if (findViewById<VideoMessageView>(R.id.video_message_view)?.visibility == View.GONE) {
                findViewById<VideoMessageView>(R.id.video_message_view)?.visibility = View.VISIBLE
            }
        }
        videoMessageView?.setOnSoftInputChangedListener {
            onSoftInputChanged(it)
        }
        videoMessageView?.setOnClickPicListener {
            choosePhoto()
        }

    }

    /**
     * Tapping the small preview swaps the big and small views and needs targetUserId to be set.
     * Tapping the big video toggles the controls, and the header's exit action goes to
     * onExitClick.
     */
    override fun initListener() {
        findViewById<MovableVideoRoundView>(R.id.small_video_holder_cardview)?.apply {
            setOnVideoClickListener {
                videoHelper.swapVideoViews(
                    isChatHangIn,
                    targetUserId!!
                )
            }
        }
        findViewById<VideoHolderView>(R.id.big_video_holder)?.apply {
            setOnClickListener {
                toggleControlsVisibility()
            }
        }
        findViewById<VideoHeaderView>(R.id.video_header_view)?.apply {
            setListener {
                onExitClick()
            }
        }
    }

    /**
     * Looked up on every read, so it always reflects the current layout.
     */
    override val timeLeftTipsView: TimeLeftTipsView? get() =
        findViewById(R.id.video_time_left_tips_view)

    /**
     * Builds the waiting fragment whose cancel action asks for confirmation. Confirm sets
     * exitConfirmed before hangUp, so the repository call receives a confirmed exit. Dismiss only
     * logs an event.
     */
    override fun initCallUi() {
        waitingFragment = TarotLiveVideoCallingFragment()
        waitingFragment?.setListeners(cancel = {
            ReportAnalytics.logEvent(ReportEvents.callingCancelClick)
            val dialog = CommonDialog.newInstance(
                "Confirm cancel it?",
                "${targetUserInfo?.nickname ?: "The psychic"} is on the way to enter the chatroom.",
                2131886368.getAppString(),
                2131886365.getAppString(),
                {
                    XlogHttpLogger.logInfo(tag, "click back btn when calling")
                    exitConfirmed = true
                    hangUp(false)
                    ReportAnalytics.logEvent(ReportEvents.callingCancelConfirm)
                },
                {
                    ReportAnalytics.logEvent(ReportEvents.callingCancelDismiss)
                },
                doubleClickToast = "double click to confirm exit"
            )
            val activity = CustomApp.instance.currentActivity
            if (activity is FragmentActivity) {
                dialog.showSafely(activity.supportFragmentManager)
            }
        })
    }

    /**
     * The first call sets isHangUpPending and tears down the call, the message list, the timers
     * and the handler queue. It then asks LivingRepository to hang up the channel, and afterwards
     * runs block or finishes when block is null. Later calls skip the teardown and immediately run
     * block or finish.
     */
    override fun hangUp(timeOut: Boolean, block: (() -> Unit)?) {
        if (isHangUpPending) {
            if (block == null) {
                finish()
            } else {
                block.invoke()
            }
            return
        }
        isHangUpPending = true
        onUserHangup()
        videoHelper.hangUp(rtcEventHandler)
        findViewById<VideoMessageView>(R.id.video_message_view)?.clearMessages()
        videoTimer.cancelAll()
        // Clearing the queue stops a pending volume-hide message from firing after teardown.
        handler.removeCallbacksAndMessages(null)
        LivingRepository.hangUpChannel(
            channelId,
            exitConfirmed,
            timeOut,
            block = {
                if (block == null) {
                    finish()
                } else {
                    block.invoke()
                }
            },
            continueOrder = continueOrder
        )
    }

    /**
     * Builds the incoming-call fragment. Accept calls startCall and decline asks the view model to
     * refuse the chat on this channel.
     */
    override fun initCall() {
        callingFragment = TarotLiveVideoBeCallingFragment()
        callingFragment?.setListeners(
            { startCall() },
            { viewModel.refuseVideoChat(channelId) }
        )
    }

    /**
     * Does nothing until targetUserInfo has loaded. The waiting fragment is given a null level,
     * while the incoming-call fragment gets the real level.
     */
    override fun onTargetUserReady() {
        if (targetUserInfo == null) {
            return
        }
        findViewById<VideoHeaderView>(R.id.video_header_view)?.bindUser(targetUserInfo, level)
        findViewById<VideoHeaderView>(R.id.video_header_view)?.setDiamonds(UserInfoHelper.getDiamonds())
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

    /**
     * Click listener with an empty body, passed to the message list so its clicks have no effect.
     */
    class VoidViewClickListener : SafeClickListener() {
        override fun onSafeClick(v: View) {}
    }

    /**
     * Pending actions are cancelled on every tap, but visibility only changes while isChatHangIn
     * is true. Since controlsHidden starts true, the first tap sets the header, bottom bar and
     * message list INVISIBLE and flips the flag to false. The next tap shows them again.
     */
    private fun toggleControlsVisibility() {
        cancelPendingActions()
        if (isChatHangIn) {
            val visibility = if (controlsHidden) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            findViewById<VideoHeaderView>(R.id.video_header_view)?.visibility = visibility
            findViewById<VideoBottomView>(R.id.video_bottom_view)?.visibility = visibility
            findViewById<VideoMessageView>(R.id.video_message_view)?.visibility = visibility
            controlsHidden = !controlsHidden
        }

    }

    /**
     * True means the next toggle hides the controls.
     */
    private var controlsHidden = true

    /**
     * Both branches post message 1 after two seconds. Only while the overlay is visible is the
     * earlier message removed first, so each change then pushes the hide back to two seconds after
     * the latest change.
     */
    override fun applyVolumeUi(volume: Int) {
        findViewById<VideoVolumeView>(R.id.video_volume_view)?.setVolume(volume)
        if (findViewById<VideoVolumeView>(R.id.video_volume_view)?.visibility == View.VISIBLE) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 2_000)
        } else {
            handler.sendEmptyMessageDelayed(1, 2_000)
        }
    }

    /**
     * Shows the tips view and starts its countdown with two callbacks. The first runs on payment
     * toggle: isOpen sets the cover, and the panel is bound to this activity and shown. The second
     * re-shows the cover when the panel is visible. Advisors get discountType and other users
     * their diamond balance.
     */
    override fun updateSustainableTime(leftSeconds: Long) {
        findViewById<FrameLayout>(R.id.video_time_left_tips_view)?.visibility = View.VISIBLE
        findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.start(leftSeconds,
            chatType,
            { isOpen ->
                findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = when(isOpen) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.setActivity(this)
                findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility = View.VISIBLE
                // Cover taps are throttled to the first in any 500 ms window, and each passing tap
                // hides both the panel and the cover.
                ClickObservable.clicks(findViewById<View>(R.id.payment_in_living_chat_close_cover)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility = View.GONE
                    findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
                }
            }, {
            if (findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view).visibility == View.VISIBLE) {
                findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.VISIBLE
            }
        })
        if (UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.setUserType(discountType)
        }else {
            findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    /**
     * Adds the given seconds to the countdown. Non-advisors also get their balance refreshed.
     */
    override fun showLeftSeconds(seconds: Long) {
        findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.addSeconds(seconds)
        if (!UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.setUserBalance(
                UserInfoHelper.getDiamonds()
            )
        }
    }

    override fun refreshDiamonds() {
        if(!UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.video_time_left_tips_view)?.setUserBalance(
                UserInfoHelper.getDiamonds()
            )
        }
    }

    /**
     * Replaces the wait timer with the tick timer. Each tick writes the elapsed chat time to the
     * bottom bar, or cancels the tick timer once a hang-up is pending.
     */
    override fun showSelfVideo() {
        videoTimer.cancelWaitTimer()
        videoTimer.startTickTimer {
            if(isHangUpPending){
                videoTimer.cancelTickTimer()
            } else{
                findViewById<VideoBottomView>(R.id.video_bottom_view)?.setChatTime(it)
            }
        }
    }

    /**
     * Keeps the screen on before asking for permission. If microphone or camera is refused, a
     * toast is shown and the call is hung up without a timeout.
     */
    override fun initView() {
        super.initView()
        videoHelper.keepScreenOn()
        Logger.debug("check permission")
        // 检测权限
        PermissionHelper.instance.requestPermissions(this, arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        ), object : PermissionCallback() {
            override fun execute() {
                Logger.debug("grant permission")
                initVideo()
            }

            override fun failed() {
                R.string.permissions_refused_current_value.showAppToast()
                hangUp(false)
            }
        })
    }

    /**
     * Runs after the base class handling. Audio state and join readiness are applied before the
     * views are swapped, which needs targetUserId. The role's fragment is then removed, the
     * calling container hidden and ringing stopped, and the chat UI shown. Listeners are bound
     * before the remaining-time and remote checks start.
     */
    override fun onCallEnded() {
        super.onCallEnded()
        videoHelper.applyAudioState()
        videoHelper.setJoinReady()
        videoHelper.swapVideoViews(
            isChatHangIn,
            targetUserId!!
        )
        when (role) {
            0 -> {
                removeFragment(waitingFragment)
            }
            1 -> {
                removeFragment(callingFragment)
            }
        }
        findViewById<FrameLayout>(R.id.fl_calling_state_container)?.visibility = View.GONE
        SoundPlayer.stopAndRelease()
        findViewById<VideoMessageView>(R.id.video_message_view)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.video_header_view)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.small_video_holder_cardview)?.visibility = View.VISIBLE
        findViewById<VideoHeaderView>(R.id.video_header_view)?.setContainerVisible(true)
        bindViewListeners()
        checkRemainingTime()
        scheduleRemoteCheck()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the local camera whenever the screen comes back to the foreground.
        videoHelper.resumeLocalCamera()
    }

    override fun getLayoutId(): Int = 2131558495

    /**
     * Only what 1 is handled, hiding the volume overlay; a null message or any other what is
     * ignored.
     */
    override fun onMessage(msg: Message?) {
        when(msg?.what) {
            1 -> {
                findViewById<VideoVolumeView>(R.id.video_volume_view)?.visibility = View.GONE
            }
        }
    }

}
