/*
 * Fills one diamond package row from a goods item and forwards taps to a PurchaseListener, the
 * same interface the gift-bag holder uses. bind sets the resized image, base diamonds and price,
 * and shows the extra-diamond badge only when the bonus is positive. It subscribes to the row's
 * clicks with throttleFirst(1000 ms), so one tap per second reaches onPurchase. It also shows or
 * hides two tag icons from tagUrl and tagUrl2. Every visibility is set explicitly on each call,
 * because the holder is recycled across items.
 */
package com.client.tarot.android.module.payment.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.airbnb.lottie.LottieAnimationView
import com.client.common.databean.GoodsItemBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import java.util.concurrent.TimeUnit

class PaymentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called with the item bound to the tapped row. The gift-bag holder calls it too.
     */
    interface PurchaseListener {
        fun onPurchase(data: GoodsItemBean?)
    }

    private val image: ImageView? = itemView.findViewById(R.id.image)
    private val diamondsText: TextView? = itemView.findViewById(R.id.diamondsText)
    private val extraDiamondsText: TextView? = itemView.findViewById(R.id.extraDiamondsText)
    private val priceText: TextView? = itemView.findViewById(R.id.priceText)
    private val cardLayout: ConstraintLayout? = itemView.findViewById(R.id.animationViewSecondary)
    private val animationView: LottieAnimationView? = itemView.findViewById(R.id.animationView)
    private val backgroundLayout: ConstraintLayout? = itemView.findViewById(R.id.animationViewSecondary)
    private val frameLayout: ConstraintLayout? = itemView.findViewById(R.id.frameLayout)
    private val orderTagIcon: ImageView? = itemView.findViewById(R.id.orderTagIcon)
    private val secondOrderTagIcon: ImageView? = itemView.findViewById(R.id.secondOrderTagIcon)

    fun bind(data: GoodsItemBean?, listener: PurchaseListener?) {
        // The image path is resized with buildResizedImageUrl(…, 200) before getImageUrl and then
        // loaded at its natural size.
        image?.loadImage(CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(data?.image, 200)))
        animationView?.visibility = View.GONE
        priceText?.visibility = View.VISIBLE

        // Only the base count is shown here, with a trailing space. The bonus has its own badge
        // below rather than being added in.
        diamondsText?.text = "${DecimalUtil.formatDecimal(data?.diamonds)} "
        priceText?.text = "$ ${DecimalUtil.formatDecimal(data?.price)}"

        // A null bonus counts as 0.0. A bonus of 20.0 shows as "+" plus its formatted value, and
        // zero or less removes the badge from the layout.
        if ((data?.extraDiamonds ?: 0.0) > 0.0) {
            extraDiamondsText?.visibility = View.VISIBLE
            extraDiamondsText?.text = "+${DecimalUtil.formatDecimal(data?.extraDiamonds)}"
        } else {
            extraDiamondsText?.visibility = View.GONE
        }

        backgroundLayout?.setBackgroundResource(R.drawable.corner_background_88)
        // 防止快速重复点击
        ClickObservable.clicksOf(itemView)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe { listener?.onPurchase(data) }

        // The tag URLs are read from tagUrl and tagUrl2. The first icon is sized to 16dp height
        // and the second to 30dp, and an empty or null URL hides its icon.
        val tagUrl = data?.tagUrl
        if (tagUrl.isNullOrEmpty()) {
            orderTagIcon?.visibility = View.GONE
        } else {
            orderTagIcon?.visibility = View.VISIBLE
            orderTagIcon?.let { imageView ->
                imageView.loadImageSized(
                    CommonUtils.getImageUrl(data?.tagUrl),
                    defaultHeight = 16.dpToPxApp()
                )
            }
        }

        val tagUrl2 = data?.tagUrl2
        if (tagUrl2.isNullOrEmpty()) {
            secondOrderTagIcon?.visibility = View.GONE
        } else {
            secondOrderTagIcon?.visibility = View.VISIBLE
            secondOrderTagIcon?.let { imageView ->
                imageView.loadImageSized(
                    CommonUtils.getImageUrl(data?.tagUrl2),
                    defaultHeight = 30.dpToPxApp()
                )
            }
        }
    }
}
