/*
 * Fills one diamond package row in a recycler list from a goods item and reports taps to a
 * listener. bind runs on each reuse of the holder. It sets both texts, the image and the
 * backgrounds, installs a fresh click listener and shows or hides each tag icon, so those views
 * carry nothing over from the previous item. Views are looked up once at construction, and a
 * missing one is skipped through the safe calls. A tap goes through dispatchClick to
 * LivingChatPurchaseListener with the item from the latest bind.
 */
package com.client.tarot.android.module.payment.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.DecimalUtil
import com.client.common.databean.GoodsItemBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.loadImageSized

class LivingChatPaymentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    interface LivingChatPurchaseListener {
        fun onPurchase(data: GoodsItemBean?)
    }

    private val image: ImageView? = itemView.findViewById(R.id.image)
    private val diamondsText: TextView? = itemView.findViewById(R.id.diamondsText)
    private val priceText: TextView? = itemView.findViewById(R.id.priceText)
    private val cardLayout: ConstraintLayout? = itemView.findViewById(R.id.animationViewSecondary)
    private val backgroundLayout: ConstraintLayout? = itemView.findViewById(R.id.animationViewSecondary)
    private val frameLayout: ConstraintLayout? = itemView.findViewById(R.id.frameLayout)
    private val orderTagIcon: ImageView? = itemView.findViewById(R.id.orderTagIcon)
    private val secondOrderTagIcon: ImageView? = itemView.findViewById(R.id.secondOrderTagIcon)

    private fun dispatchClick(listener: LivingChatPurchaseListener?, data: GoodsItemBean?, view: View) {
        listener?.onPurchase(data)
    }

    fun bind(data: GoodsItemBean?, listener: LivingChatPurchaseListener?) {
        image?.visibility = View.VISIBLE

        diamondsText?.visibility = View.VISIBLE
        priceText?.visibility = View.VISIBLE

        // Puts the crystal icon, scaled to 16dp by 16dp, on the start (left) side of the diamonds
        // text.
        diamondsText?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_crystal_flow.getScaledDrawable(width = 16.dpToPxApp(), height = 16.dpToPxApp()),
            null,
            null,
            null
        )
        // Shows base plus bonus diamonds as one total, with a null bonus counted as 0. For
        // example, diamonds 100.0 and extraDiamonds 20.0 pass 120.0 to formatDecimal. If diamonds
        // itself is null, null is passed whatever the bonus is. A trailing space follows the
        // number.
        diamondsText?.text = "${DecimalUtil.formatDecimal(data?.diamonds?.plus(data.extraDiamonds ?: 0.0))} "
        // The first $ is a literal dollar sign, so price 4.99 yields "$" directly followed by the
        // formatted value, with no space between them.
        priceText?.text = "$${DecimalUtil.formatDecimal(data?.price)}"
        image?.loadImage(CommonUtils.getImageUrl(data?.image))

        cardLayout?.setBackgroundResource(R.drawable.corner_background_88)
        backgroundLayout?.setBackgroundResource(R.drawable.corner_background_88)
        // setOnClickListener replaces any earlier listener on this view, so a recycled row reports
        // only the data from its latest bind.
        itemView?.setOnClickListener {
            dispatchClick(listener, data, it)
        }

        // Each tag icon must be set visible or GONE on every bind, because a recycled row may
        // still show an icon from a previous item. The first tag loads at 16dp height, the second
        // at 30dp.
        val orderTagUrl = data?.orderTagUrl
        if (orderTagUrl.isNullOrEmpty()) {
            orderTagIcon?.visibility = View.GONE
        } else {
            orderTagIcon?.visibility = View.VISIBLE
            orderTagIcon?.let { imageView ->
                imageView.loadImageSized(
                    CommonUtils.getImageUrl(data?.orderTagUrl),
                    defaultHeight = 16.dpToPxApp()
                )
            }
        }
        val orderTagUrl2 = data?.orderTagUrl2
        if (orderTagUrl2.isNullOrEmpty()) {
            secondOrderTagIcon?.visibility = View.GONE
        } else {
            secondOrderTagIcon?.visibility = View.VISIBLE
            secondOrderTagIcon?.let { imageView ->
                imageView.loadImageSized(
                    CommonUtils.getImageUrl(data?.orderTagUrl2),
                    defaultHeight = 30.dpToPxApp()
                )
            }
        }
    }
}
