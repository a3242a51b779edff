/*
 * Bottom control bar for a video chat. It inflates its own layout into itself, and setListeners
 * then wires the mic, camera and flip buttons, each throttled to one click per 500 ms. The mic and
 * camera buttons each flip a local on/off flag, swap their icon to match, and report the new flag
 * to the caller; the flip button only forwards the click. The call timer text is written from a
 * duration by setChatTime and read back as shown text by getChatTime.
 */
package com.client.tarot.android.module.tarot.widget

import com.client.tarot.android.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.TimeUtils
import app.rx.clicks
import java.util.concurrent.TimeUnit

class VideoBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var micListener: ((isMic: Boolean) -> Unit)? = null//声音
    private var cameraListener: ((isCamera: Boolean) -> Unit)? = null//视频
    private var flipListener: (() -> Unit)? = null//翻转

    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.widget_video_bottom_view, this, true)
    private val micContainer = rootView.findViewById<FrameLayout>(R.id.micContainer)
    private val micIcon = rootView.findViewById<ImageView?>(R.id.micIcon)
    private val cameraContainer = rootView.findViewById<FrameLayout>(R.id.cameraContainer)
    private val cameraIcon = rootView.findViewById<ImageView?>(R.id.cameraIcon)
    private val flipContainer = rootView.findViewById<FrameLayout>(R.id.flipContainer)
    private val timeText = rootView.findViewById<TextView?>(R.id.timeText)

    /**
     * Both flags start true, so the first accepted click on either button turns it off, shows the
     * off icon and reports false.
     */
    private var micOn = true//是否开启了声音
    private var cameraOn = true//是否开启了视频

    fun setListeners(
        micListener: ((isMic: Boolean) -> Unit)?,
        cameraListener: ((isCamera: Boolean) -> Unit)?,
        flipListener: (() -> Unit)?
    ) {
        this.micListener = micListener
        this.cameraListener = cameraListener
        this.flipListener = flipListener

        // throttleFirst passes the first click and drops any others that arrive within 500 ms, so
        // taps at 0 ms and 300 ms toggle only once. Each lambda captures the method parameter, not
        // the field of the same name.
        micContainer.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                micOn = !micOn
                // The icon is set as the background resource, chosen from the flag value right
                // after the toggle.
                micIcon?.setBackgroundResource(if (micOn) R.mipmap.micon else R.mipmap.micoff)
                micListener?.invoke(micOn)
            }
        cameraContainer.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                cameraOn = !cameraOn
                cameraIcon?.setBackgroundResource(if (cameraOn) R.mipmap.camon else R.mipmap.camoff)
                cameraListener?.invoke(cameraOn)
            }
        flipContainer.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                flipListener?.invoke()
            }
    }

    /**
     * When the text view is missing, the safe call yields null, and toString then returns the
     * string "null".
     */
    fun getChatTime():String{
        return timeText?.text.toString()
    }

    fun setChatTime(chatTime:Long){
        timeText?.text =  TimeUtils.formatDuration(chatTime)
    }
}
