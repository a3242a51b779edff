/*
 * Shows a discount description with an icon and a background chosen by a type code. setBannerData
 * sets the text, then maps the type through two parallel when blocks: one picks the 14 dp icon and
 * the other picks the background drawable. Each WidgetModes value therefore gets a matching pair.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import kotlinx.android.synthetic.main.view_advisor_service_discount_banner_view_layout.view.*

class AdvisorServiceDiscountBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var selected: Boolean? = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_service_discount_banner_view_layout, this)
    }

    fun setBannerData(desc: String?, type: Int?) {
        tv_advisor_service_discount_banner?.let { it.text = desc }

        // A null type, or any value other than mode1, mode2 or mode3, falls back to the mode1 icon
        // and background.
        val icon = when {
            type == WidgetModes.mode1 -> R.mipmap.ic_discount_banner_icon1.getScaledDrawable(14.dpToPxApp(), 14.dpToPxApp())
            type == WidgetModes.mode2 -> R.mipmap.ic_discount_banner_icon2.getScaledDrawable(14.dpToPxApp(), 14.dpToPxApp())
            type == WidgetModes.mode3 -> R.mipmap.ic_discount_banner_icon3.getScaledDrawable(14.dpToPxApp(), 14.dpToPxApp())
            else -> R.mipmap.ic_discount_banner_icon1.getScaledDrawable(14.dpToPxApp(), 14.dpToPxApp())
        }

        // If the scaled drawable is null, the text keeps whatever compound drawable it had before.
        icon?.let {
            tv_advisor_service_discount_banner?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
        tv_advisor_service_discount_banner?.compoundDrawablePadding = 4.dpToPxApp()

        val bg = when {
            type == WidgetModes.mode1 -> R.drawable.bg_advisor_service_mode1_evaluation1
            type == WidgetModes.mode2 -> R.drawable.bg_advisor_service_mode1_evaluation2
            type == WidgetModes.mode3 -> R.drawable.bg_advisor_service_mode1_evaluation3
            else -> R.drawable.bg_advisor_service_mode1_evaluation1
        }
        // The background goes on the banner container, not on the text view.
        view_advisor_service_discount_banner?.setBackgroundResource(bg)
    }
}
