/*
 * Records a voice clip and plays it back. It moves through four integer states held in
 * recordState: 0 idle, 1 recording, 2 clip ready, 3 playing. A throttled tap on the main button
 * goes to onRecordButtonClick, which starts recording after the microphone permission request,
 * stops it through finishRecording, or starts and stops playback. While recording, the
 * CountdownHandler given to VoiceRecorder writes elapsed time into recordSeconds and
 * recordTimeMillis; during playback tickRunnable counts up every 100 ms until it reaches
 * recordSeconds. The clip lives at one fixed path in the AudioPlayer cache directory, and
 * VoiceRecordListener reports start, cancel, failure and finish to the host.
 */
package com.jalbeza.baselibrary.widget.audio

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import app.context.AppContextHolder
import app.rx.ClickObservable
import app.util2.AudioPlayer
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The host context must be a FragmentActivity for the re-record dialog and an Activity for the
 * permission request, because init and onRecordButtonClick cast it directly.
 */
class AudioRecordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * A manual stop in state 1 is refused with a toast until recordSeconds reaches this value.
     */
    private var minDurationSeconds = 180L

    /**
     * Handed to each new CountdownHandler, which stops recording by itself once elapsed seconds
     * reach it.
     */
    private var maxDurationSeconds = 600L

    /**
     * When true, a finished clip shows the re-record link; when false, the tips text is hidden
     * instead.
     */
    private var reRecordable = false

    /**
     * 0 idle, 1 recording, 2 clip ready, 3 playing; each branch of onRecordButtonClick keys on
     * this value.
     */
    private var recordState = 0

    /**
     * Set when recording starts; getVoiceFilePath returns null for it while state is 1.
     */
    private var voiceFilePath: String? = null

    /**
     * Recreated on each start from state 0, each time with a fresh CountdownHandler.
     */
    private var timer: VoiceRecorder? = null

    private var listener: VoiceRecordListener? = null

    /**
     * When non-empty, startPlayback streams this URL instead of the local file.
     */
    private var onlineVoiceUrl: String? = null

    /**
     * Reset to zero by pauseRecording, so each playback counts from the start.
     */
    private var elapsedMillis = 0f  // 播放已进行的时间，单位毫秒

    init {
        LayoutInflater.from(context).inflate(getLayout(), this)
        // Taps within 500 ms of the last accepted one are dropped, so a double tap cannot both
        // start and stop.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.voice_record_img))
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                onRecordButtonClick()
            }

        ClickObservable.clicksOf(findViewById<TextView>(R.id.voice_record_re_record))
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                // Only the confirm action does anything: it calls cancelRecording, which acts only
                // in states 2 and 3.
                val confirmDialog = CommonDialog.newInstance(null,
                    R.string.common_confirm_re_record.getAppString(),
                    R.string.common_confirm.getAppString(),
                    R.string.common_cancel.getAppString(),
                    { cancelRecording() },
                    null)
                confirmDialog.showSafely((context as FragmentActivity).supportFragmentManager)
            }

        // Both wave views load the same animation here, but it only plays once recording or
        // playback starts.
        val leftView = findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)
        leftView?.setAnimation(R.raw.voice_wave_short)

        val rightView = findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)
        rightView?.setAnimation(R.raw.voice_wave_short)

        reRecordable = true
    }

    protected fun getLayout(): Int {
        return R.layout.view_audio_record
    }

    /**
     * Null while recording; otherwise the URL set by showOnlineVoice, or null after a new
     * recording or a cancel cleared it.
     */
    fun getOnlineVoiceUrl(): String? {
        return if (recordState == 1) {
            null
        } else {
            onlineVoiceUrl
        }
    }

    fun getRecordState(): Int {
        return recordState
    }

    /**
     * Milliseconds: the CountdownHandler updates it during recording, and finishRecording replaces
     * it with the duration measured from the file.
     */
    fun getRecordTimeMillis(): Int {
        return recordTimeMillis
    }

    fun getVoiceFilePath(): String? {
        return if (recordState == 1) {
            null  // 录音中则不返回
        } else {
            voiceFilePath
        }
    }

    /**
     * Stops the recorder whatever the state, and stops playback in state 3, which leaves state at
     * 2; the clip file is kept.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.stopRecording()
        if (recordState == 3) {
            pauseRecording()
        }
        // This view's counters are cleared here when it leaves the window.
        recordTimeMillis = 0
        recordSeconds = 0f
    }

    /**
     * Removing itself first means that if it was posted twice, only one tick stays pending. Each
     * tick adds 100 ms and shows whole seconds, so an elapsedMillis of 2500 shows 00:02.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            removeCallbacks(this)

            elapsedMillis += 100f
            findViewById<TextView>(R.id.tv_voice_record_time).text =
                formatDuration((elapsedMillis / 1000f).toLong())

            // Example: with recordSeconds 3.0, the 30th tick makes elapsedMillis 3000, which is at
            // least 3000, so playback stops; before that it reposts itself.
            if (elapsedMillis >= recordSeconds * 1000f) {
                pauseRecording()
            } else {
                postDelayed(this, 100L)
            }
        }
    }

    interface VoiceRecordListener {
        fun onRecordStarted()

        fun onRecordCancelled()

        fun onRecordFailed(failMsg: String?)

        fun onRecordFinished(voiceFilePath: String?, duration: Long)
    }

    /**
     * Holds the view weakly, so a pending message does not keep a detached view alive; each
     * message reads the reference again and skips view updates once it is gone.
     */
    private class CountdownHandler(
        voiceRecordView: AudioRecordView, private val maxSeconds: Long
    ) : Handler() {
        private val viewRef = WeakReference(voiceRecordView)
        /**
         * Remembers the last remaining-seconds value, so the countdown toast fires once per change
         * and not once per message.
         */
        private var lastRemainingSeconds = 0
        private var recordView: AudioRecordView? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            recordView = viewRef.get()

            // The handler reads arg2 as elapsed recording time in milliseconds and copies it into
            // the view's counters, which the rest of the view reads.
            val seconds = msg.arg2 / 1000f
            recordView?.recordSeconds = seconds
            recordView?.recordTimeMillis = msg.arg2

            recordView?.findViewById<TextView>(R.id.tv_voice_record_time)
                ?.apply {
                    text = recordView?.formatDuration(seconds.toLong())
                }

            // Example with maxSeconds 600: elapsed 595.3 s gives (600 - 595.3).toInt() = 4, so one
            // toast for 4 seconds left; once remaining reaches 0 or below, the toast is cancelled.
            var remainingSeconds = (maxSeconds - seconds).toInt()
            if (lastRemainingSeconds != remainingSeconds) {
                lastRemainingSeconds = remainingSeconds
                if (remainingSeconds <= 10 && remainingSeconds > 0) {
                    ToastUtils.showShort(
                        R.string.audio_record_you_can_also_record.getAppString() + " " + lastRemainingSeconds + " " + R.string.audio_record_second.getAppString()
                    )
                } else if (remainingSeconds <= 0) {
                    ToastUtils.cancel()
                }
            }

            // At the limit the handler stops the recorder itself and runs finishRecording, the
            // same path as a manual stop.
            if (seconds >= maxSeconds) {
                recordView?.timer?.stopRecording()

                recordView?.finishRecording()
            }
        }
    }

    /**
     * State becomes 3 before playback begins, so onPrepared can tell whether a stop arrived while
     * the stream was preparing.
     */
    private fun startPlayback() {
        recordState = 3  // 切换为播放状态

        if (!TextUtils.isEmpty(onlineVoiceUrl)) {
            AudioPlayer.getInstance(AppContextHolder.context)
                .playWithListener(onlineVoiceUrl, object : AudioPlayer.PlayerListener {

                    override fun onPrepared(mp: MediaPlayer?) {
                        // If pauseRecording or resetView ran during preparation, state is no
                        // longer 3 and nothing starts.
                        if (recordState != 3) {
                            return
                        }
                        AudioPlayer.getInstance(AppContextHolder.context).runPlaybackAsync()

                        // For a stream, the tick starts only after preparation, so the displayed
                        // time does not run ahead of the audio.
                        post(tickRunnable)

                        post {
                            findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(R.mipmap.btn_audio_stop)
                        }

                        // 波动图
                        findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)?.playAnimation()
                        findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)?.playAnimation()
                    }

                    override fun onProgress(position: Int, totalDuration: Int) {

                    }

                    override fun onCompletion(mp: MediaPlayer?) {

                    }

                    override fun onError(t: Throwable?) {

                    }
                })
        } else {
            // The local file branch starts playback, the tick and the stop icon at once, with no
            // prepare step.
            AudioPlayer.getInstance(AppContextHolder.context)
                .playIfValid(voiceFilePath, null)

            post(tickRunnable)

            // 当前按钮为停止播放图标
            findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(R.mipmap.btn_audio_stop)

            // 波动图
            findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)?.playAnimation()
            findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)?.playAnimation()
        }
    }

    /**
     * Length comes from the file, in milliseconds, replacing the handler's count. Example: 2750
     * gives recordTimeMillis 2750 and recordSeconds 2.0 by integer division, and the listener
     * receives 2750. At 800 the clip counts as failed: its file is deleted and state returns to 0.
     */
    private fun finishRecording() {
        recordState = 2
        val duration = AudioPlayer.getInstance(context).measureDuration(voiceFilePath)
        recordTimeMillis = duration
        if (duration < 1000) {
            // 录音时长不足1秒，视为录制失败
            listener?.onRecordFailed(R.string.audio_record_record_failed.getAppString())
            discardRecording()
            return
        }
        recordSeconds = (duration / 1000).toFloat()

        showPlaybackControls()
        listener?.onRecordFinished(voiceFilePath, recordTimeMillis.toLong())
    }

    /**
     * Deletes the clip file first, then resetView returns to state 0 and empties voiceFilePath.
     */
    private fun discardRecording() {
        FileUtils.delete(voiceFilePath)
        resetView()
    }

    /**
     * Takes whole seconds. Example: 3725 gives 62 minutes, hour 1, min 2, sec 5, so "01:02:05";
     * 125 gives "02:05".
     */
    private fun formatDuration(time: Long): String {
        val totalMinutes = time / 60
        // Hours wrap modulo 24: 90000 s is 1500 minutes, so hour is 1.
        val hour = totalMinutes / 60 % 24
        val min = totalMinutes % 60
        val sec = time % 60

        val hours = if (hour < 10) {
            "0${hour}"
        } else {
            hour.toString()
        }

        val mins = if (min < 10) {
            "0${min}"
        } else {
            min.toString()
        }

        val secs = if (sec < 10) {
            "0${sec}"
        } else {
            sec.toString()
        }

        // The hour field appears only when non-zero, so short clips show mm:ss.
        if (hour > 0) {
            return "$hours:$mins:$secs"
        }
        return "$mins:$secs"
    }

    /**
     * Shared by finishRecording and showOnlineVoice. It shows the clip length from recordSeconds
     * and the play icon, and stops the wave animations; each wave id is looked up both as a Lottie
     * view and as an ImageView.
     */
    private fun showPlaybackControls() {
        if (reRecordable) {
            findViewById<TextView>(R.id.voice_record_re_record)?.visibility = View.VISIBLE

            findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)?.pauseAnimation()
            findViewById<ImageView>(R.id.iv_voice_record_time_wave_left)?.clearAnimation()
            findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)?.pauseAnimation()
            findViewById<ImageView>(R.id.iv_voice_record_time_wave_right)?.clearAnimation()

            findViewById<TextView>(R.id.voice_record_tips).setText(R.string.audio_record_tips_finish)
        } else {
            findViewById<TextView>(R.id.voice_record_tips).visibility =
                View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_voice_record_time).text =
            formatDuration(recordSeconds.toLong())

        findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(R.mipmap.btn_audio_play)
    }

    /**
     * Acts only when a clip exists (state 2 or 3); in idle or recording the listener is not told
     * and nothing changes.
     */
    fun cancelRecording() {
        if (2 == recordState || 3 == recordState) {
            listener?.onRecordCancelled()
            discardRecording()
            // Cleared after the reset, so the next clip is recorded and played from the local
            // file.
            onlineVoiceUrl = null
        }
    }

    fun onRecordButtonClick() {
        when (recordState) {
            0 -> {
                // 状态为初始状态就录音
                onlineVoiceUrl = null
                // The handler captures maxDurationSeconds as it is at this tap.
                timer = VoiceRecorder(
                    CountdownHandler(this, maxDurationSeconds), 1
                )
                val cacheDir: String = AudioPlayer.videoCacheDir
                if (FileUtils.createOrExistsDir(cacheDir)) {
                    // The file name is fixed, so each recording overwrites the previous clip in
                    // the cache directory.
                    voiceFilePath =
                        cacheDir + File.separator + "voiceRecord_temp_voice_record"

                    // 录音权限申请
                    PermissionHelper.instance.requestPermission(
                        context as Activity,
                        "MICROPHONE",
                        object : PermissionCallback() {
                            // State becomes 1 only inside this permission callback, not at the tap
                            // itself.
                            override fun execute() {
                                listener?.onRecordStarted()

                                recordState = 1

                                findViewById<ConstraintLayout>(R.id.ll_voice_record_time)?.visibility =
                                    View.VISIBLE

                                // 波动图
                                findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)?.playAnimation()
                                findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)?.playAnimation()

                                findViewById<TextView>(R.id.voice_record_tips).text =
                                    R.string.audio_record_tips_stop.getAppString()

                                findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(
                                    R.mipmap.btn_audio_stop
                                )

                                // Deletes any earlier clip at the same path before recording into
                                // it.
                                FileUtils.delete(voiceFilePath)

                                // A null result from startRecording counts as failure: the
                                // listener is told and the view returns to state 0.
                                if (timer?.startRecording(
                                    voiceFilePath
                                ) == null) {
                                    listener?.onRecordFailed(R.string.audio_record_record_failed.getAppString())
                                    resetView()
                                }
                            }
                        })
                } else {
                    // If the cache directory cannot be made, state stays 0 and nothing is
                    // recorded.
                    listener?.onRecordFailed(R.string.audio_record_create_a_temporary_file_failed.getAppString())
                }
            }
            // Example with the 180 s minimum: at 120.5 s elapsed a tap only shows the toast and
            // recording goes on; at 180.0 s the recorder stops and finishRecording runs.
            1 -> {
                // 正在录音就停止录音
                if (recordSeconds < this.minDurationSeconds) {
                    (R.string.audio_record_too_short.getAppString() + " " + this.minDurationSeconds + " " + R.string.audio_record_second.getAppString()).showToast()
                } else {
                    timer?.stopRecording()
                    finishRecording()
                }
            }
            2 -> {
                // 播放录音状态下的处理
                startPlayback()
            }
            3 -> {
                // 停止播放
                pauseRecording()
            }
        }
    }

    // 展示在线录音状态
    fun showOnlineVoice(onlineVoiceUrl: String?, voiceDuration: Long) {
        // A null or empty URL leaves the view and its state untouched.
        if (TextUtils.isEmpty(onlineVoiceUrl)) {
            return
        }

        this.onlineVoiceUrl = onlineVoiceUrl
        recordState = 2  // 切换为待播放状态
        // voiceDuration is in milliseconds: 5400 gives recordSeconds 5.0, which becomes the
        // playback limit for tickRunnable.
        recordSeconds = (voiceDuration / 1000).toFloat()

        findViewById<ConstraintLayout>(R.id.ll_voice_record_time)?.visibility =
            View.VISIBLE  // 显示音频时长
        showPlaybackControls()
    }

    /**
     * pauseRecording runs first to stop any playback and tick, and it sets state 2; state is then
     * forced to 0. The file is not deleted here, only voiceFilePath is emptied.
     */
    fun resetView() {
        pauseRecording()

        recordState = 0

        findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(R.mipmap.btn_audio_start_record)
        findViewById<TextView>(R.id.tv_voice_record_time)?.text = formatDuration(0)
        voiceFilePath = ""

        findViewById<TextView>(R.id.voice_record_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.voice_record_tips).setText(R.string.audio_record_tips_start)
        findViewById<TextView>(R.id.voice_record_tips).setTextColor(Color.parseColor("#999999"))

        findViewById<TextView>(R.id.voice_record_re_record)?.visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.ll_voice_record_time)?.visibility =
            View.INVISIBLE
    }

    fun setVoiceRecordListener(listener: VoiceRecordListener?) {
        this.listener = listener
    }

    /**
     * Stops the recorder and zeroes both counters without changing recordState or the UI.
     */
    fun stopTimer() {
        timer?.stopRecording()
        recordTimeMillis = 0
        recordSeconds = 0f
    }

    /**
     * Also ends playback. It always leaves state at 2 and shows the play icon with the clip
     * length, whatever state it was called from.
     */
    fun pauseRecording() {
        recordState = 2
        elapsedMillis = 0f
        findViewById<ImageView>(R.id.voice_record_img)?.setImageResource(R.mipmap.btn_audio_play)
        findViewById<TextView>(R.id.tv_voice_record_time)?.text =
            formatDuration(recordSeconds.toLong())

        if (reRecordable) {
            findViewById<TextView>(R.id.voice_record_re_record).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.voice_record_tips).visibility = View.INVISIBLE
        }

        findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_left)?.pauseAnimation()
        findViewById<ImageView>(R.id.iv_voice_record_time_wave_left)?.clearAnimation()
        findViewById<LottieAnimationView>(R.id.iv_voice_record_time_wave_right)?.pauseAnimation()
        findViewById<ImageView>(R.id.iv_voice_record_time_wave_right)?.clearAnimation()

        // The player is stopped only when it reports it is playing; the tick is always removed.
        if (AudioPlayer.getInstance(AppContextHolder.context).isPlaying()) {
            AudioPlayer.getInstance(AppContextHolder.context).stop()
        }
        removeCallbacks(tickRunnable)
    }

    /**
     * These counters belong to each instance of this view; onDetachedFromWindow and stopTimer
     * reset them to zero.
     */
    private var recordTimeMillis = 0

    /**
     * Fractional while the CountdownHandler updates it, whole seconds after finishRecording or
     * showOnlineVoice; the state-1 minimum check and tickRunnable's playback limit both read it.
     */
    private var recordSeconds = 0f
}
