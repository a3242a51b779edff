/*
 * Wraps one RtcEngine call session for an activity: engine setup, joining and leaving a channel,
 * local camera capture with beauty rendering, and the placement of local and remote video views in
 * a big and a small container. setVideoHolders must run before setupLocalPreview, and
 * setupLocalPreview before startCaptureDelayed, because each relies on fields the earlier call
 * sets. Views are found by fixed integer ids, and primaryViewIndex decides which container holds
 * the remote view, so setVideoOn, showRemoteView, showAvatarPlaceholder and swapVideoViews must
 * stay in step with it. The companion holds call flags that hangUp clears.
 */
package com.client.tarot.android.module.tarot

import android.graphics.Color
import android.os.CountDownTimer
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import app.hashsearch.BeautyRenderer
import app.util.CameraUtils
import app.config.ApiConfig
import app.logging.XlogHttpLogger

import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.module.rtc.BeautyPreprocessor
import com.client.tarot.android.module.rtc.VideoSource
import com.client.tarot.android.module.tarot.widget.VideoHolderView
import com.jalbeza.baselibrary.base.activity.BaseActivity

import io.agora.capture.video.camera.CameraVideoManager
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Agora RTC 视频通话引擎的轻量封装。
 * 职责：
 * - 创建 [RtcEngine]、加入 / 离开频道；
 * - 本地预览 + 美颜（[BeautyRenderer]）；
 * - 大 / 小视图容器中的本地、远端视图与占位视图切换；
 * - 麦克风、扬声器、本地视频等状态切换。
 */
class VideoHelper(private val activity: BaseActivity) {

    /**
     * Flags shared by all instances; hangUp resets all three, and isInCall depends only on
     * activeCallId.
     */
    companion object {
        /** 当前通话的 id，挂断时置空 */
        var activeCallId: String? = null

        /** 视频通话等待状态，挂断时置为 false */
        var isLiveChatCallWaiting: Boolean = false

        /** 通话连接状态，挂断时置为 false */
        var isCallConnected: Boolean = false

        /** A call screen is open from its start until it is destroyed. */
        @JvmStatic
        fun isInCall(): Boolean = activeCallId != null

        @JvmStatic
        fun updateCallConnected(going: Boolean) {
            isCallConnected = going
        }

        @JvmStatic
        fun updateLiveChatCallWaiting(waiting: Boolean) {
            isLiveChatCallWaiting = waiting
        }
    }

    private var bigVideoHolder: VideoHolderView? = null
    private var smallVideoHolder: VideoHolderView? = null
    /**
     * Set by initEngine; if RtcEngine.create returns null it stays null, and every engine call in
     * this class does nothing.
     */
    private var rtcEngine: RtcEngine? = null
    /** 当前 join 的房间 id，由 [joinChannel] 写入 */
    private var channelId: String? = null
    /** 当前对方用户 id，由 [joinChannel] 写入 */
    private var targetUserId: String? = null
    /**
     * Created in setupLocalPreview; until then capture, resume and camera-switch calls do nothing.
     */
    private var cameraManager: CameraVideoManager? = null
    /**
     * Taken from the camera manager's BeautyPreprocessor in setupLocalPreview; it stays null when
     * that preprocessor is absent.
     */
    private var callController: BeautyRenderer? = null
    /** 是否已执行 [hangUp] */
    private var hungUp = false
    private var timer: CountDownTimer? = null
    private var joinReady = false
    /** 当前大视图是远端（0）还是本地（1） */
    private var primaryViewIndex = 1
    /** 当前摄像头朝向，切换时在 0 / 1 之间翻转 */
    private var cameraFacing = 1
    /** 麦克风状态，由 [setAudioOn] 维护 */
    private var audioOn = true

    /** 解绑 [BeautyRenderer] 的轨道事件回调并取消计时 */
    private fun releaseTrackListener() {
        callController?.setOnTrackStatusChangedListener(null)
        timer?.cancel()
        timer = null
    }

    /** 停止本地采集与美颜渲染 */
    private fun stopCameraCapture() {
        cameraManager?.stopCapture()
        callController?.stopRender()
    }

    /** 设置远端播放音量 */
    fun setPlaybackVolume(volume: Int) {
        rtcEngine?.adjustPlaybackSignalVolume(volume)
    }

    /** 根据当前 [audioOn] 状态同步引擎的麦克风开关 */
    fun applyAudioState() {
        // Uses the last value from setAudioOn (true by default), so it can push the microphone
        // state to an engine created later.
        rtcEngine?.enableLocalAudio(audioOn)
    }

    /** 禁止截屏录屏，并保持屏幕常亮 */
    fun keepScreenOn() {
        // FLAG_SECURE keeps the window out of screenshots and recordings; neither flag is cleared
        // in this class.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** 设置麦克风开关并记录状态 */
    fun setAudioOn(on: Boolean) {
        audioOn = on
        rtcEngine?.enableLocalAudio(on)
    }

    /** 关闭本地视频采集，并取消本地与远端视频流的静音 */
    fun resetMediaState() {
        rtcEngine?.enableLocalVideo(false)
        rtcEngine?.muteLocalVideoStream(false)
        rtcEngine?.muteAllRemoteVideoStreams(false)
    }

    /** 切换外放扬声器（true）/ 听筒（false） */
    fun setSpeakerphoneEnabled(enabled: Boolean) {
        rtcEngine?.setEnableSpeakerphone(enabled)
    }

    /** 同步本地视频开关状态：关闭时向本地预览所在容器盖黑色遮罩，开启时移除 */
    fun setVideoOn(on: Boolean) {
        rtcEngine?.enableLocalVideo(on)

        // 取本地预览所在的容器
        val holder: FrameLayout? = if (primaryViewIndex == 1) {
            bigVideoHolder
        } else {
            smallVideoHolder
        }
        if (on) {
            val existingView = holder?.findViewById<View>(2131362999)
            holder?.removeView(existingView)
        } else {
            // Each off call adds one more black overlay with this id, and each on call removes the
            // one that findViewById returns.
            val view = View(activity)
            view.id = 2131362999
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            view.setBackgroundColor(Color.parseColor("#000000"))
            holder?.addView(view)
        }
    }

    /** 创建引擎：设置频道模式、音量、音量提示、扬声器与自定义视频源，绑定 [rtcEventHandler] */
    fun initEngine(playbackVolume: Int, rtcEventHandler: IRtcEngineEventHandler) {
        // 编码配置仅创建，未设置到引擎
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_960x720,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
            VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        // If create returns null the apply block is skipped. Otherwise it sets the
        // live-broadcasting profile, full recording volume, volume reports every 400 ms with
        // smoothing 3 and local voice detection, speakerphone output and a custom VideoSource,
        // then enables video.
        rtcEngine = RtcEngine.create(activity, ApiConfig.getAppKey(), rtcEventHandler)?.apply {
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            adjustRecordingSignalVolume(100)
            adjustPlaybackSignalVolume(playbackVolume)
            enableAudioVolumeIndication(400, 3, true)
            setEnableSpeakerphone(true)
            setVideoSource(VideoSource())
            enableVideo()
        }
    }

    /**
     * 结束当前通话：播放结束音、停采集、解绑回调并离开频道。
     * [eventHandler] 不为 null 时从引擎上移除。
     */
    fun hangUp(eventHandler: IRtcEngineEventHandler?) {
        // Set first, so a startCaptureDelayed coroutine still inside its 100 ms wait sees it and
        // skips starting capture.
        hungUp = true
        SoundPlayer.playEndSound()
        stopCameraCapture()
        releaseTrackListener()
        // Only the handler passed in is removed; a null argument leaves it attached to the engine.
        eventHandler?.let { rtcEngine?.removeHandler(it) }
        rtcEngine?.leaveChannel()
        // Clears the companion flags, so isInCall returns false for every caller once this
        // returns.
        updateCallConnected(false)
        activeCallId = null
        isLiveChatCallWaiting = false
        XlogHttpLogger.logInfo("VideoHelper hangup", "isLiveChatCallWaiting:${isLiveChatCallWaiting}")
    }

    /** 绑定视图容器（[big]=大屏、[small]=小屏/画中画） */
    fun setVideoHolders(big: VideoHolderView?, small: VideoHolderView?) {
        bigVideoHolder = big
        smallVideoHolder = small
    }

    /** 标记加入就绪 */
    fun setJoinReady() {
        joinReady = true
    }

    /**
     * 以主播身份加入 Agora 频道：[token] 为 RTC token，[channelId] 为频道 id；
     * 缺少 token 或频道 id、或当前用户 uid 为空时不加入。
     */
    fun joinChannel(token: String?, channelId: String?, targetUserId: String?) {
        XlogHttpLogger.logInfo("joinChannel", "token:$token, channelId:$channelId, targetUserId:$targetUserId")
        // Returns before storing anything if the token or channel id is null; the target user id
        // may be null.
        if (token == null || channelId == null) return

        this.channelId = channelId
        this.targetUserId = targetUserId

        rtcEngine?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)

        val uid = UserInfoHelper.getUid()
        // By this point channelId and targetUserId are stored and the role is set, even when an
        // empty uid stops the join here.
        if (uid.isEmpty()) return

        // The uid must be a decimal string within Int range, because toInt() throws otherwise;
        // null goes in the optional-info slot.
        rtcEngine?.joinChannel(token, channelId, null, uid.toInt())
    }

    /**
     * 启动本地预览：从 [CustomApp] 获取采集管理器及其美颜预处理，
     * 设置 960x720@24fps；创建 [TextureView] 作为本地预览视图挂入 [bigVideoHolder]。
     */
    fun setupLocalPreview() {
        // A second call creates a new manager and adds another preview TextureView with the same
        // id to bigVideoHolder.
        cameraManager = CustomApp.instance.createCameraVideoManager()
        // The cast is nullable, so a missing preprocessor leaves callController null; a non-null
        // preprocessor of another type throws ClassCastException.
        val preprocessor = cameraManager?.preprocessor as BeautyPreprocessor?
        callController = preprocessor?.getBeautyRender()

        cameraManager?.apply {
            setPictureSize(960, 720)
            setFrameRate(24)
            setFacing(0)
        }

        val textureView = RtcEngine.CreateTextureView(activity)
        textureView.id = 2131363983
        // The preview starts in the big holder, which matches the initial primaryViewIndex of 1.
        bigVideoHolder?.addView(textureView)
        cameraManager?.setLocalPreview(textureView)
        cameraManager?.setLocalPreviewMirror(0)
    }

    /** 移除远端视图所在容器中的占位图，并重新显示远端视图 */
    fun showRemoteView() {
        // The remote view is in the big holder when primaryViewIndex is 0 and in the small one
        // otherwise, the reverse of setVideoOn's choice.
        val holder: FrameLayout? = if (primaryViewIndex == 0) {
            bigVideoHolder
        } else {
            smallVideoHolder
        }
        val imgView = holder?.findViewById<ImageView>(2131363058)
        // Removes one placeholder and makes the remote view visible again, undoing one
        // showAvatarPlaceholder call.
        if (imgView != null && holder != null) {
            holder.removeView(imgView)
        }
        val textureView = holder?.findViewById<TextureView>(2131364145)
        textureView?.visibility = TextureView.VISIBLE
    }

    /** 恢复摄像头采集 */
    fun resumeLocalCamera() {
        cameraManager?.resumeCamera()
    }

    /** 延迟 100ms 后启动采集，并启动美颜渲染 */
    fun startCaptureDelayed() {
        // Runs on the main thread. The scope is not kept, so the coroutine cannot be cancelled
        // from here, and the hungUp check is what stops it after a hang-up.
        MainScope().launch {
            delay(100)
            if (hungUp) return@launch
            cameraManager?.startCapture()
            // resumeRender is called from inside the callback passed to startRender, not right
            // after it.
            callController?.startRender {
                callController?.resumeRender()
            }
        }
    }

    /** 在远端视图所在容器上盖一张占位图，并隐藏远端视图 */
    fun showAvatarPlaceholder() {
        val holder: FrameLayout? = if (primaryViewIndex == 0) {
            bigVideoHolder
        } else {
            smallVideoHolder
        }
        // Each call adds another placeholder with the same id; showRemoteView removes one per
        // call.
        val placeholderView = ImageView(activity).apply {
            this.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            setImageResource(2131689541)
            id = 2131363058
        }
        holder?.addView(placeholderView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))

        val textureView = holder?.findViewById<TextureView>(2131364145)
        // INVISIBLE hides the remote view but keeps its layout space while the placeholder covers
        // it.
        textureView?.visibility = android.view.View.INVISIBLE
    }

    /**
     * 大小视图互换：把本地预览与远端视图在两个容器间对调，占位图随远端视图移动。
     * 远端视图不存在时新建，并用 [remoteUid] 重新建立远端渲染。
     */
    fun swapVideoViews(isChatHangIn: Boolean, remoteUid: Long) {
        // Does nothing unless isChatHangIn is true; remoteUid is used only when no remote view
        // exists yet.
        if (!isChatHangIn) return

        // 取出本地预览：先找大视图，再找小视图
        var localPreview: TextureView? = bigVideoHolder?.findViewById(2131363983)
        if (localPreview != null) {
            bigVideoHolder?.removeView(localPreview)
        } else {
            localPreview = smallVideoHolder?.findViewById(2131363983)
            if (localPreview != null) {
                smallVideoHolder?.removeView(localPreview)
            }
        }

        // 取出远端视图：先找大视图，再找小视图
        var remoteView: TextureView? = bigVideoHolder?.findViewById(2131364145)
        if (remoteView != null) {
            bigVideoHolder?.removeView(remoteView)
        } else {
            remoteView = smallVideoHolder?.findViewById(2131364145)
            if (remoteView != null) {
                smallVideoHolder?.removeView(remoteView)
            }
        }

        // 取出远端视图所在容器中的占位图
        val currentHolder: FrameLayout? = if (primaryViewIndex == 0) {
            bigVideoHolder
        } else {
            smallVideoHolder
        }
        val placeholder: ImageView? = currentHolder?.findViewById(2131363058)
        if (placeholder != null && currentHolder != null) {
            currentHolder.removeView(placeholder)
        }

        // Example: with primaryViewIndex 1 (local big, remote small), the else branch puts local
        // in small and remote in big and sets 0; the next swap reverses this.
        if (primaryViewIndex == 0) {
            if (localPreview != null) bigVideoHolder?.addView(localPreview)
            if (remoteView != null) {
                smallVideoHolder?.addView(remoteView)
            } else {
                // With no remote view yet, a new one gets the remote id and is bound through
                // setupRemoteVideo; toInt() keeps only the low 32 bits of remoteUid.
                val newRemote = RtcEngine.CreateTextureView(activity)
                newRemote.id = 2131364145
                smallVideoHolder?.addView(newRemote)
                rtcEngine?.setupRemoteVideo(VideoCanvas(newRemote, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid.toInt()))
            }
            primaryViewIndex = 1
        } else {
            if (localPreview != null) smallVideoHolder?.addView(localPreview)
            if (remoteView != null) {
                bigVideoHolder?.addView(remoteView)
            } else {
                val newRemote = RtcEngine.CreateTextureView(activity)
                newRemote.id = 2131364145
                bigVideoHolder?.addView(newRemote)
                rtcEngine?.setupRemoteVideo(VideoCanvas(newRemote, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid.toInt()))
            }
            primaryViewIndex = 0
        }
        // After the flip this is the remote view's new container, so the placeholder follows the
        // remote view.
        val targetHolder: FrameLayout? = if (primaryViewIndex == 0) {
            bigVideoHolder
        } else {
            smallVideoHolder
        }
        if (placeholder != null && targetHolder != null) {
            // Added after the remote view, so the FrameLayout draws it on top and covers the
            // video.
            targetHolder.addView(placeholder)
        }
    }

    /** 前后摄切换：通知 [cameraManager] 切换摄像头，并通过 [callController] 同步朝向 */
    fun switchCamera() {
        cameraManager?.switchCamera()
        // Facing flips 1→0 or 0→1, and the renderer receives the new facing together with its
        // orientation from CameraUtils.
        val nextFacing = 1 - cameraFacing
        cameraFacing = nextFacing
        callController?.updateCameraFacing(nextFacing, CameraUtils.getCameraOrientation(nextFacing))
    }

}
