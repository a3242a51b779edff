/*
 * Turns balance goods into rows inflated from the recharge payment item layout, while BaseAdapter
 * holds the data and calls back into createItemViewHolder and bindItem. The listener given to the
 * constructor, possibly null, is passed to each row on every bind, so all rows report taps to that
 * same object.
 */
package com.client.tarot.android.module.tarot.dialog

import android.view.ViewGroup
import com.client.common.databean.BalanceGoodsItemBean
import com.client.tarot.android.R
import com.client.tarot.android.module.payment.viewholder.RechargeChatPaymentItemViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

/** Recharge goods of the chat dialogs; a tap on a row goes to the listener. */
class PaymentItemAdapter(
    private val listener: RechargeChatPaymentItemViewHolder.ItemSelectListener?
) : BaseAdapter<BalanceGoodsItemBean, RechargeChatPaymentItemViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
        RechargeChatPaymentItemViewHolder(layoutInflater.inflate(R.layout.item_recharge_chat_payment, parent, false))

    override fun bindItem(holder: RechargeChatPaymentItemViewHolder, position: Int, itemData: BalanceGoodsItemBean) {
        holder.bind(itemData, listener)
    }
}
