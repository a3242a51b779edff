/*
 * Shows a volume level as a vertical seek bar from 0 to 100, with a speaker icon that switches to
 * a mute image at zero. init configures the bar's range, colours and inner width once, and
 * setVolume then clamps and applies each level.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.client.tarot.android.R
import com.client.tarot.android.widget.VerticalSeekBarView
import com.jalbeza.baselibrary.utils.ext.colorOf

class VideoVolumeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_video_volume, this, true)
    private val seekBar = rootView.findViewById<VerticalSeekBarView>(R.id.vsbv)
    private val volumeIcon = rootView.findViewById<ImageView>(R.id.volume_icon)

    init {
        seekBar?.apply {
            maxProgress = 100
            // colorOf turns the colour resource ids into colour values for the current context.
            unSelectColor = R.color.bg_color.colorOf(context)
            selectColor = R.color.color_886EF4.colorOf(context)
            setmInnerProgressWidth(2)
        }
    }

    /**
     * The input is clamped to 0..100 before use. Example: 150 becomes 100 and shows the normal
     * icon; -5 becomes 0 and shows the mute icon with an empty bar.
     */
    fun setVolume(volume: Int) {
        var pro = volume
        if (pro < 0) {
            pro = 0
        } else if (pro > 100) {
            pro = 100
        }

        if (pro == 0) {
            volumeIcon?.setImageResource(R.drawable.icon_voice_mute)
        } else {
            volumeIcon?.setImageResource(R.drawable.icon_voice)
        }
        seekBar?.apply {
            progress = pro
        }
    }

}
