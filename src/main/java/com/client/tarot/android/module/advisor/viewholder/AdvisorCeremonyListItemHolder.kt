/*
 * Fills one ceremony row from a Ceremony and routes row clicks to a callback. The constructor
 * looks up each child view once, and bind reuses those references on every call. The view fields
 * are nullable, so a layout without one of the ids leaves that part unset instead of failing.
 * Pricing takes one of two branches on discountType.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.Ceremony
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class AdvisorCeremonyListItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView: View
    private val imageView: RoundedImageView?
    private val nameView: TextView?
    private val descriptionView: TextView?
    private val periodView: TextView?
    private val priceView: TextView?
    private val originalPriceView: TextView?
    private val dividerView: View?

    private val discountLayout: LinearLayout?
    private val remainingView: TextView?

    private val createPostBody = CeremonyCreatePostBody()

    init {
        rootView = view
        imageView = view.findViewById(R.id.iv_ceremony)
        nameView = view.findViewById(R.id.tv_ceremony_title)
        descriptionView = view.findViewById(R.id.tv_ceremony_des)
        periodView = view.findViewById(R.id.tv_ceremony_period)
        priceView = view.findViewById(R.id.tv_ceremony_price)
        originalPriceView = view.findViewById(R.id.tv_ceremony_origin)
        dividerView = view.findViewById(R.id.padding_bottom_view)
        discountLayout = view.findViewById(R.id.ll_ceremony_discount_layout)
        remainingView = view.findViewById(R.id.tv_ceremony_remaining)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    fun bind(data: Ceremony?, block: () -> Unit) {
        // The images value is a comma-separated list, and only its first entry is shown; image
        // stays null when the ceremony or its images are null.
        val images = data?.images?.split(",")
        val image = images?.getOrNull(0)
        imageView?.loadImage(
            CommonUtils.buildResizedImageUrl(CommonUtils.getImageUrl(image), 200),
            R.drawable.shape_article_image_holder.getAppDrawable()
        )
        nameView?.text = data?.name?.trim()
        descriptionView?.text = data?.description?.trim()
        periodView?.text = "Period: ${data?.servicePeriod} ${R.string.day.getAppString()}"
        priceView?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_diamond_normal.getScaledDrawable(
                width = 16.dpToPxApp(),
                height = 16.dpToPxApp()
            ), null, null, null
        )
        // Example: discountType 2, quota 80 and price 50.0 give a remaining badge of 20, a charged
        // price of 80 × 50.0 / 100 = 40.0, and 50.0 shown struck through. With no quota the full
        // price is charged, and with no price the charged price is 0.
        if (data?.discountType == 2) {
            remainingView?.text = "${100 - (data.quota ?: 0)}"
            discountLayout?.visibility = View.VISIBLE
            // quota is the percentage of the original price that is charged
            priceView?.text =
                DecimalUtil.formatDecimal((data.quota ?: 100) * (data.price ?: 0.0) / 100.0)
            originalPriceView?.text = DecimalUtil.formatDecimal(data.price)
            // Assigning flags replaces every existing paint flag, including anti-aliasing, so
            // anti-aliasing is switched back on right after the strike-through is set.
            originalPriceView?.paint?.apply {
                this.flags = Paint.STRIKE_THRU_TEXT_FLAG
                this.isAntiAlias = true
            }
            originalPriceView?.visibility = View.VISIBLE
        } else {
            // Rows are recycled, so this branch hides the discount badge and original price
            // explicitly. Otherwise a row that last showed a discounted item would keep those
            // views visible.
            discountLayout?.visibility = View.GONE
            priceView?.text = DecimalUtil.formatDecimal(data?.price)
            originalPriceView?.visibility = View.GONE
        }


        // throttleFirst lets the first click through and drops any further clicks in the next 500
        // ms, so a double tap runs block once. The subscription result is not kept, which is why
        // CheckResult is suppressed.
        ClickObservable.clicksOf(rootView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { block() }
    }

}
