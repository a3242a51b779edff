/*
 * Binds a goods item to a gift-bag view in a recycler list, passing the item's image and
 * countdown, and the view's callback calls the shared PurchaseListener with that same item.
 */
package com.client.tarot.android.module.payment.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.GoodsItemBean
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.widget.GiftBagView

class GiftBagPaymentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val giftBagView: GiftBagView? = itemView.findViewById(R.id.giftBagView)

    fun bind(data: GoodsItemBean?, listener: PaymentItemViewHolder.PurchaseListener?) {
        giftBagView?.bind(data?.image, data?.countdown) {
            listener?.onPurchase(data)
        }
    }
}
