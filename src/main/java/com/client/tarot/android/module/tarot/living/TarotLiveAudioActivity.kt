/*
 * Runs the audio-only live chat screen, from microphone permission through the ringing stage to
 * the in-call chat and hang-up. Once the permission is granted, initCallSession starts the engine
 * and shows the waiting or the being-called fragment, chosen by role. onCallEnded then removes
 * that fragment and reveals the chat views: message list, bottom controls and header. The
 * isHangUpPending flag is shared by hangUp and the tick timer, so teardown runs once and the timer
 * stops updating after a hang-up. The handler's message 1 hides the volume view 2000 ms after the
 * last volume change.
 */
package com.client.tarot.android.module.tarot.living

import android.Manifest
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.config.AppPreferences
import app.logging.XlogHttpLogger
import app.rx.ClickObservable
import app.util2.Logger
import com.client.common.utils.CommonUtils
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.VideoChatViewModel
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.module.tarot.widget.AudioBottomView
import com.client.tarot.android.module.tarot.widget.PaymentInLivingChatView
import com.client.tarot.android.module.tarot.widget.TimeLeftTipsView
import com.client.tarot.android.module.tarot.widget.VideoHeaderView
import com.client.tarot.android.module.tarot.widget.VideoMessageView
import com.client.tarot.android.module.tarot.widget.VideoVolumeView
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.CircleAnimView
import com.gyf.immersionbar.ImmersionBar
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import io.agora.rtc.IRtcEngineEventHandler
import java.util.concurrent.TimeUnit
import ui.debounce.SafeClickListener
import ui.debounce.WeakHandler

open class TarotLiveAudioActivity : TarotLiveBaseActivity() {
    val tagName: String = TarotLiveAudioActivity::class.java.simpleName
    override fun getViewModelClass(): Class<VideoChatViewModel> = VideoChatViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activity_tarot_live_audio
    /**
     * The what code 1 posted on this handler is the one onMessage checks to hide the volume view;
     * hangUp clears all its pending messages.
     */
    private val handler = WeakHandler(this)

    override fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(false, 0.2f)
            navigationBarColor(R.color.white)
            init()
        }
    }

    override fun initView() {
        super.initView()
        Logger.debug("check permission")
        // The call session is built only after RECORD_AUDIO is granted. A denial shows a toast and
        // hangs up with isTimeOut false, and exitConfirmed keeps whatever value it already has.
        PermissionHelper.instance.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback() {
            override fun execute() {
                Logger.debug("grant permission")
                initCallSession()
            }

            override fun failed() {
                R.string.need_audio_permission.showAppToast()
                hangUp(false)
            }
        })
    }

    /**
     * advisorClickAnswer is set before the request, so it is already true when the view model acts
     * on the answer.
     */
    private fun answerCall() {
        advisorClickAnswer = true
        viewModel.requestVideoChat(channelId, continueOrder)
    }

    override fun initListener() {
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.setListener {
            onExitClick()
        }
    }

    override fun showLeftSeconds(seconds: Long) {
        findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.addSeconds(seconds)
        if (!UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    override val timeLeftTipsView: TimeLeftTipsView? get() {
        return findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)
    }

    /**
     * Cancel does not hang up at once. It opens a confirm dialog, and only the positive button
     * sets exitConfirmed and calls hangUp. The dialog is attached to the app's current activity,
     * and it is not shown at all if that activity is not a FragmentActivity.
     */
    override fun initCallUi() {
        waitingFragment = TarotLiveAudioCallingFragment()
        waitingFragment?.setListeners(cancel = {
            ReportAnalytics.reportEvent(ReportEvents.callingCancel)
            CommonDialog.newInstance("Confirm cancel it?", (targetUserInfo?.nickname ?: "The psychic") + " is on the way to enter the chatroom.", R.string.common_cancel.getAppString(), R.string.ok.getAppString(), { _: CommonDialog? ->
                XlogHttpLogger.logInfo(tagName, "click back btn when calling")
                // This must come before hangUp, because hangUp passes exitConfirmed on to
                // LivingRepository.hangUpChannel.
                exitConfirmed = true
                hangUp(false)
                ReportAnalytics.reportEvent(ReportEvents.callingBack)
            }, { _: CommonDialog? ->
                ReportAnalytics.reportEvent(ReportEvents.callingExit)
            }, doubleClickToast = "double click to confirm exit").apply {
                (CustomApp.instance.currentActivity as? FragmentActivity)?.let {
                    this.showSafely(it.supportFragmentManager)
                }
            }
        })
    }

    /**
     * Both fragments are updated because either one may be on screen. The waiting fragment gets a
     * null level and the being-called fragment gets the real level.
     */
    override fun onTargetUserReady() {
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.bindUser(targetUserInfo, level)
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.setDiamonds(UserInfoHelper.getDiamonds())
        findViewById<SelectableRoundedImageView>(R.id.audio_target_user_avatar)?.loadImage(CommonUtils.getImageUrl(targetUserInfo?.avatar))
        findViewById<TextView>(R.id.audio_target_user_nickname)?.text = targetUserInfo?.nickname
        waitingFragment?.updateCallerInfo(targetUserInfo?.nickname, targetUserInfo?.avatar, null, continueOrder)
        callingFragment?.updateCallerInfo(targetUserInfo?.nickname, targetUserInfo?.avatar, level, continueOrder)
    }

    /**
     * On the being-called screen, accept goes through answerCall and reject tells the view model
     * to refuse the channel.
     */
    override fun initCall() {
        callingFragment = TarotLiveAudioBeCallingFragment()
        callingFragment?.setListeners({
            answerCall()
        }) {
            viewModel.refuseVideoChat(channelId)
        }
    }

    /**
     * The first callback receives isShow and sets the close cover to match, then makes the payment
     * panel visible. The second callback only brings the cover back when the panel is already
     * visible. Advisors see their discount type and regular users see their diamond balance.
     */
    override fun updateSustainableTime(leftSeconds: Long) {
        findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.visibility = View.VISIBLE
        findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.start(leftSeconds, chatType, { isShow: Boolean ->
            findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = if (isShow) View.VISIBLE else View.GONE
            findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.setActivity(this)
            findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility = View.VISIBLE
            // Tapping the cover closes the payment panel
            ClickObservable.clicks(findViewById<View>(R.id.payment_in_living_chat_close_cover))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility = View.GONE
                    findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
                }
        }, {
            // This lookup has no safe call, so it assumes the payment view is always present in
            // this layout.
            if (findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view).visibility == View.VISIBLE) {
                findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.VISIBLE
            }
        })
        if (UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.setUserType(discountType)
        } else {
            findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    /**
     * When the volume view is visible, the pending hide is removed and posted again, so each
     * change pushes the hide back. For example, changes at 0 ms and 1500 ms hide the view at 3500
     * ms. This method never makes the view visible itself.
     */
    override fun applyVolumeUi(volume: Int) {
        findViewById<VideoVolumeView>(R.id.audio_volume_view)?.setVolume(volume)
        if (findViewById<VideoVolumeView>(R.id.audio_volume_view)?.visibility == View.VISIBLE) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 2000)
        } else {
            handler.sendEmptyMessageDelayed(1, 2000)
        }
    }

    /**
     * The wait timer is cancelled before ticking starts. If a hang-up is pending, each tick
     * cancels the tick timer instead of updating the bottom view's chat time.
     */
    override fun showSelfVideo() {
        videoTimer.cancelWaitTimer()
        videoTimer.startTickTimer { chatCompletedTime: Long ->
            if (isHangUpPending) {
                videoTimer.cancelTickTimer()
            } else {
                findViewById<AudioBottomView>(R.id.audio_bottom_view)?.setChatTimer(chatCompletedTime)
            }
        }
    }

    override fun onMessage(msg: Message?) {
        if (msg?.what == 1) {
            findViewById<VideoVolumeView>(R.id.audio_volume_view)?.visibility = View.GONE
        }
    }

    /**
     * Steps run in this order: mark the helper join-ready and apply the audio state; drop the
     * fragment that role 0 or 1 showed; stop the ringing sound; reveal the chat views; wire their
     * listeners; then check the remaining time and schedule the remote check.
     */
    override fun onCallEnded() {
        super.onCallEnded()
        videoHelper.setJoinReady()
        videoHelper.applyAudioState()
        when (role) {
            0 -> removeFragment(waitingFragment)
            1 -> removeFragment(callingFragment)
        }
        findViewById<FrameLayout>(R.id.fl_calling_state_container)?.visibility = View.GONE
        SoundPlayer.stopAndRelease()
        findViewById<VideoMessageView>(R.id.audio_message_view)?.visibility = View.VISIBLE
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_audio_top_user_info)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_audio_bg2)?.visibility = View.VISIBLE
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.setContainerVisible(true)
        setupCallViews()
        checkRemainingTime()
        scheduleRemoteCheck()
    }

    /**
     * Engine callbacks may arrive off the main thread, so the views are changed inside
     * runOnUiThread. Only the entry whose uid matches targetUserId drives the avatar ring, and a
     * null volume counts as 0. A volume of 10 stops the animation and 11 starts it.
     */
    override fun onAudioVolume(speakerInfos: Array<IRtcEngineEventHandler.AudioVolumeInfo>?) {
        runOnUiThread {
            if (speakerInfos != null) {
                for (audioVolume in speakerInfos) {
                    if (audioVolume?.uid?.toLong() == targetUserId) {
                        if ((audioVolume?.volume ?: 0) <= 10) {
                            findViewById<CircleAnimView>(R.id.audio_target_user_avatar_anim_view)?.stop()
                        } else {
                            findViewById<CircleAnimView>(R.id.audio_target_user_avatar_anim_view)?.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * The bottom view's two toggles map to the microphone and the speakerphone. The message view
     * is bound to the channel and the target user, with a click listener that does nothing. An
     * incoming message makes a hidden message list visible again.
     */
    private fun setupCallViews() {
        findViewById<AudioBottomView>(R.id.audio_bottom_view)?.run {
            visibility = View.VISIBLE
            setListeners({ videoHelper.setAudioOn(it) }, { videoHelper.setSpeakerphoneEnabled(it) })
        }
        findViewById<VideoMessageView>(R.id.audio_message_view)?.run {
            bind(channelId?.toLong(), targetUserId?.toString(), this@TarotLiveAudioActivity, object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                }
            }, true)
            setNewMessageListener {
                if (this@TarotLiveAudioActivity.findViewById<VideoMessageView>(R.id.audio_message_view)?.visibility == View.GONE) {
                    this@TarotLiveAudioActivity.findViewById<VideoMessageView>(R.id.audio_message_view)?.visibility = View.VISIBLE
                }
            }
            // When the keyboard opens, the header and user info are set INVISIBLE, which keeps
            // their layout space, and the payment panel and its cover are closed. When the
            // keyboard closes, only the header and user info come back, and the payment panel
            // stays closed.
            setOnSoftInputChangedListener { keyboardHeight ->
                if (keyboardHeight > 0) {
                    this@TarotLiveAudioActivity.findViewById<VideoHeaderView>(R.id.audio_header_view)?.visibility = View.INVISIBLE
                    this@TarotLiveAudioActivity.findViewById<ConstraintLayout>(R.id.cl_audio_top_user_info)?.visibility = View.INVISIBLE
                    this@TarotLiveAudioActivity.findViewById<PaymentInLivingChatView>(R.id.payment_in_living_chat_view)?.visibility = View.GONE
                    this@TarotLiveAudioActivity.findViewById<View>(R.id.payment_in_living_chat_close_cover)?.visibility = View.GONE
                } else {
                    this@TarotLiveAudioActivity.findViewById<VideoHeaderView>(R.id.audio_header_view)?.visibility = View.VISIBLE
                    this@TarotLiveAudioActivity.findViewById<ConstraintLayout>(R.id.cl_audio_top_user_info)?.visibility = View.VISIBLE
                }
            }
            setOnClickPicListener {
                choosePhoto()
            }
        }
    }

    /**
     * Only regular users have a balance shown in the time tips, so advisors skip this refresh.
     */
    override fun refreshDiamonds() {
        if (!UserInfoHelper.isAdvisor()) {
            findViewById<TimeLeftTipsView>(R.id.audio_time_left_tips_view)?.setUserBalance(UserInfoHelper.getDiamonds())
        }
    }

    /**
     * A repeat call skips all teardown and just finishes the screen, or runs block instead of
     * finishing. The flag is set first, so the tick timer and any re-entrant calls see it before
     * the engine and timers are torn down.
     */
    override fun hangUp(isTimeOut: Boolean, block: (() -> Unit)?) {
        if (isHangUpPending) {
            if (block == null) {
                finish()
            } else {
                block()
            }
            return
        }
        isHangUpPending = true
        onUserHangup()
        videoHelper.hangUp(rtcEventHandler)
        findViewById<VideoMessageView>(R.id.audio_message_view)?.clearMessages()
        videoTimer.cancelAll()
        // Passing null removes every pending message, including a scheduled volume-view hide, so
        // nothing runs after the screen goes away.
        handler.removeCallbacksAndMessages(null)
        // finish or block runs only from the repository's callback, after the hang-up request has
        // been handed off.
        LivingRepository.hangUpChannel(channelId, exitConfirmed, isTimeOut, block = {
            if (block == null) {
                finish()
            } else {
                block()
            }
        }, continueOrder = continueOrder)
    }

    /**
     * A stored volume below zero leaves the current volume field unchanged, so -1 keeps the
     * default. The engine is started before the local preview. Only non-advisors join the channel
     * from here. Target user info is fetched only when targetUserId is set, and onTargetUserReady
     * is the method that fills these views.
     */
    private fun initCallSession() {
        setupHeaderView()
        val volumeLevel = AppPreferences.playVolume
        if (volumeLevel >= 0) {
            volume = volumeLevel
        }
        videoHelper.initEngine(volume, rtcEventHandler)
        videoHelper.setupLocalPreview()
        if (UserInfoHelper.isNotAdvisor()){
            videoHelper.joinChannel(token, channelId, targetUserId?.toString())
        }
        targetUserId?.run { viewModel.fetchTargetUserInfo(toString()) }
    }

    /**
     * The header container stays hidden while the call rings, and onCallEnded shows it again. Role
     * 0 shows the waiting fragment and role 1 shows the being-called fragment, and then the
     * waiting timer is started on the UI thread.
     */
    private fun setupHeaderView() {
        findViewById<VideoHeaderView>(R.id.audio_header_view)?.setContainerVisible(false)
        when (role) {
            0 -> showFragment(waitingFragment)
            1 -> showFragment(callingFragment)
        }
        runOnUiThread {
            startWaitingTimer()
        }
    }
}
