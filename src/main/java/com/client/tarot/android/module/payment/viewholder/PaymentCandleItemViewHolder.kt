/*
 * Fills one candle offer row from a candle item and passes the chosen item to a CandleListener.
 * bind loads the unlit candle image, writes the price and shows the crystal bonus only when it is
 * positive. It then subscribes to the row's click stream with throttleFirst(1000 ms). The first
 * tap is delivered and further taps within the next second are dropped. Each call to bind creates
 * a new subscription on itemView.
 */
package com.client.tarot.android.module.payment.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.PaymentCandleItemBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import java.util.concurrent.TimeUnit

class PaymentCandleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface CandleListener {
        fun onCandleSelected(data: PaymentCandleItemBean?)
    }

    private val image: ImageView? = itemView.findViewById(R.id.candleImage)
    private val priceText: TextView? = itemView.findViewById(R.id.priceText)
    private val diamondsText: TextView? = itemView.findViewById(R.id.diamondsTextView)

    fun bind(data: PaymentCandleItemBean?, listener: CandleListener?) {
        // The unignitedImage path is first passed through buildResizedImageUrl with 200 and then
        // through getImageUrl. It is loaded at a default height of 76dp.
        image?.let {
            it.loadImageSized(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(data?.unignitedImage, 200)),
                defaultHeight = 76.dpToPxApp()
            )
        }
        // Unlike the chat row, a space separates the dollar sign from the formatted price.
        priceText?.text = "$ ${DecimalUtil.formatDecimal(data?.price)}"

        // A null diamond count is treated as 0.0, so the bonus line shows only for positive
        // values, such as "+5" followed by " crystals". Otherwise it is removed from the layout.
        if ((data?.diamonds ?: 0.0) > 0.0) {
            diamondsText?.visibility = View.VISIBLE
            diamondsText?.text = "+${DecimalUtil.formatDecimal(data?.diamonds)} crystals"
        } else {
            diamondsText?.visibility = View.GONE
        }

        // 防止快速重复点击
        ClickObservable.clicksOf(itemView)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe { listener?.onCandleSelected(data) }
    }
}
