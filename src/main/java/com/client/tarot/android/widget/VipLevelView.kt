/*
 * VIP badge that inflates a fixed layout; updateLevel takes the background and text colour from
 * AppUtils for the given level.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils

class VipLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_vip_level, this)
    }

    /**
     * A null level goes to AppUtils unchanged and the label reads "Lv.null". A level of 3 reads
     * "Lv.3".
     */
    fun updateLevel(level: Int?) {
        findViewById<FrameLayout>(R.id.fl_vip_level)?.setBackgroundResource(AppUtils.getLevelLabelRes(level))
        findViewById<TextView>(R.id.tv_vip_level)?.text = "Lv.$level"
        findViewById<TextView>(R.id.tv_vip_level)?.setTextColor(AppUtils.getLevelColor(level))
    }
}
