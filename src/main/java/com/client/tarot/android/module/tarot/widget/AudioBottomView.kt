/*
 * A bottom bar for an audio chat with mic and speaker toggle buttons and a chat-time label.
 * setListeners wires throttled clicks. Each click flips micEnabled or speakerEnabled, swaps the
 * icon and reports the new state. setListeners also reports both current states right away.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import java.util.concurrent.TimeUnit

class AudioBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.view_audio_bottom, this, true)

    private val micButton = rootView.findViewById<FrameLayout>(R.id.flMic)
    private val micIcon = rootView.findViewById<ImageView>(R.id.ivMic)

    private val speakerButton = rootView.findViewById<FrameLayout>(R.id.flSpeaker)
    private val speakerIcon = rootView.findViewById<ImageView>(R.id.ivSpeaker)

    private val chatTimeView = rootView.findViewById<TextView>(R.id.tvChatTime)

    private var micListener: ((Boolean) -> Unit)? = null
    private var speakerListener: ((Boolean) -> Unit)? = null

    /**
     * Starting states are mic on and speaker off. These are the values setListeners reports before
     * any tap.
     */
    private var micEnabled = true
    private var speakerEnabled = false

    /**
     * The click lambdas use the listeners passed in here. The last two calls report the current
     * states, which start as true for mic and false for speaker, so the caller begins in sync.
     */
    fun setListeners(micListener: ((Boolean) -> Unit)?, speakerListener: ((Boolean) -> Unit)?) {
        this.micListener = micListener
        this.speakerListener = speakerListener

        ClickObservable.clicks(micButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            micEnabled = !micEnabled
            micIcon?.setBackgroundResource(if (micEnabled) R.mipmap.ic_mic_open else R.mipmap.ic_mic_close)
            micListener?.invoke(micEnabled)
        }

        ClickObservable.clicks(speakerButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            speakerEnabled = !speakerEnabled
            speakerIcon?.setBackgroundResource(if (speakerEnabled) R.mipmap.ic_speaker_open else R.mipmap.ic_speaker_close)
            speakerListener?.invoke(speakerEnabled)
        }

        micListener?.invoke(micEnabled)
        speakerListener?.invoke(speakerEnabled)
    }

    /**
     * Returns whatever the label shows, which is the last value formatted by setChatTimer.
     */
    fun getChatTime(): String {
        return chatTimeView?.text.toString()
    }

    fun setChatTimer(chatTime: Long) {
        chatTimeView?.text = TimeUtils.formatDuration(chatTime)
    }
}
