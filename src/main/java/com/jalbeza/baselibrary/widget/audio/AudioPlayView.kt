/*
 * A RelativeLayout that inflates a play-button layout and drives playback of one voice clip
 * through the shared AudioPlayer, while also acting as that player's PlayerListener. setVoice
 * stores the path, reads its duration, passes the path and this view to the player's play, and
 * wires the click and seek-bar listeners. After that, taps go through togglePlay, and the player's
 * callbacks (onProgress, onCompletion, onError) update the remaining-time label, the seek bar, the
 * icon and the wave animation. The playing flag is the view's own record of whether it started
 * playback. Child views are reached through findCachedView.
 */
package com.jalbeza.baselibrary.widget.audio

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.airbnb.lottie.LottieAnimationView
import com.jalbeza.baselibrary.R
import app.util2.AudioPlayer
import com.client.common.utils.TimeUtils

class AudioPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AudioPlayer.PlayerListener {
    /**
     * Holds views by id once findViewById has found them; a failed lookup is not stored, so it is
     * searched again on the next call.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    /**
     * Set true only in togglePlay and cleared by stop, reset, onError and togglePlay; stop calls
     * pause on the player only while it is true.
     */
    private var playing = false
    /**
     * Last seconds value written to the time label; setVoiceLength compares against it to skip
     * rewriting the same number.
     */
    private var shownLength: Int? = null
    /**
     * Clip length from prepareDuration, treated as milliseconds: it is divided by 1000 for the
     * label and scaled by percent when seeking. It stays null until setVoice gets a non-empty
     * path.
     */
    private var duration: Int? = null
    val layout: Int
        get() = R.layout.view_audio_play_btn

    val voiceGiftRes: Int
        get() = 0

    /**
     * In edit mode nothing is inflated, so the ?.let lookups elsewhere find no views and do
     * nothing.
     */
    init {
        if (!isInEditMode) {
            LayoutInflater.from(context).inflate(layout, this)
        }
    }

    /**
     * End of clip: stop resets the icon and animation, and pauses the player only if playing is
     * still true.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        stop()
    }

    /**
     * Stops the shared player, then resets the flag and visuals without issuing a second pause.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AudioPlayer.getInstance(context).stop()
        reset()
    }

    /**
     * Changes only visuals: the pause or play icon and a running or paused Lottie wave. It leaves
     * playing and the player untouched.
     */
    private fun updatePlayState(needPlay: Boolean) {
        if (needPlay) {
            findCachedView(R.id.view_audio_play_btn)?.let {
                (it as ImageView).setImageResource(R.mipmap.ic_pause_main)
            }
            findCachedView(R.id.view_audio_play_wave_anim)?.let {
                (it as LottieAnimationView).playAnimation()
            }

        } else {
            findCachedView(R.id.view_audio_play_btn)?.let {
                (it as ImageView).setImageResource(R.mipmap.ic_play_main)
            }
            findCachedView(R.id.view_audio_play_wave_anim)?.let {
                (it as LottieAnimationView).pauseAnimation()
            }
        }
    }

    /**
     * Shows the full length again, e.g. duration 65000 gives 65 s; if the label already shows 65,
     * setVoiceLength leaves it alone.
     */
    override fun onError(e: Throwable?) {
        playing = false
        reset()
        setVoiceLength(duration?.div(1000))
    }

    var voicePath: String? = null
        private set

    /**
     * Makes the view visible, undoing the GONE that setVoice sets for an empty path.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        visibility = View.VISIBLE
    }

    /**
     * Integer division truncates, e.g. 4500 ms is shown as 4 s.
     */
    private fun setDuration(duration: Int) {
        this.duration = duration
        setVoiceLength(duration / 1000)
    }

    /**
     * Returns the raw millisecond value as text, not the formatted label; null before setVoice.
     */
    fun getVoiceLength(): String? {
        return duration?.toString()
    }

    /**
     * A null length is ignored, and a repeat of the shown value returns early, so the label is
     * only reformatted when the seconds change.
     */
    private fun setVoiceLength(length: Int?) {
        length?.let {
            if (shownLength == it) {
                return
            }
            shownLength = it
            findCachedView(R.id.view_audio_play_time_tv)?.let {
                (it as TextView).text = TimeUtils.formatDuration(length.toLong())
            }
        }
    }

    /**
     * Label shows remaining time and the bar shows a percentage, e.g. current 3000, total 12000
     * gives 9 s left and progress 25.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onProgress(current: Int, total: Int) {
        setVoiceLength((total - current) / 1000)
        val progress = (current * 100.0f / total).toInt()
        findCachedView(R.id.view_audio_play_seek_bar)?.let {
            (it as SeekBar).setProgress(progress)
        }
    }

    /**
     * Order matters: the duration is read before play, and the listeners are set only when the
     * path is non-empty; otherwise the view is hidden.
     */
    fun setVoice(voiceContent: String?) {
        this.voicePath = voiceContent
        if (!TextUtils.isEmpty(voiceContent)) {
            setDuration(AudioPlayer.getInstance(context).prepareDuration(voicePath))
            AudioPlayer.getInstance(context).play(voicePath, this)
            setOnClickListener {
                togglePlay(voiceContent)
            }
            val seekBarView = findCachedView(R.id.view_audio_play_seek_bar) as SeekBar
            // Tints the seek bar thumb with a fixed color; SRC_ATOP keeps the thumb's own shape.
            seekBarView.thumb.setColorFilter(
                Color.parseColor("#FFD14E8A"), PorterDuff.Mode.SRC_ATOP
            )

            findCachedView(R.id.view_audio_play_seek_bar)?.let {
                (it as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seek: SeekBar?) {
                    }

                    // Converts the percent back to milliseconds, e.g. duration 12000 at progress
                    // 25 seeks to 3000; a null duration seeks to 0.
                    override fun onStopTrackingTouch(seek: SeekBar?) {
                        val duration = duration ?: 0
                        val mSec = duration * (seek?.progress ?: 0) / 100.0f
                        AudioPlayer.getInstance(context).seekTo(mSec.toInt())
                    }

                })
            }
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Always resets the visuals, but pauses the player only when this view started it.
     */
    fun stop() {
        updatePlayState(false)
        if (playing) {
            playing = false
            AudioPlayer.getInstance(context).pause()
        }
    }


    /**
     * Same visual reset as stop, but it never calls the player, for cases where playback has
     * already ended or failed.
     */
    fun reset() {
        if (playing) {
            playing = false
        }
        updatePlayState(false)
    }

    /**
     * Ignores an empty path. Otherwise it starts playback with runPlaybackAsync and shows the
     * pause state, or it stops.
     */
    private fun togglePlay(voice: String?) {
        if (TextUtils.isEmpty(voice)) return
        if (!playing) {
            AudioPlayer.getInstance(context).runPlaybackAsync()
            playing = true
            updatePlayState(true)
        } else {
            stop()
            playing = false
        }
    }


    /**
     * Looks in viewCache first, then falls back to findViewById and caches only a non-null result.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }

        return view
    }


}
