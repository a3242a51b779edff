/*
 * Adapts OrderBean items to rows. Each row is inflated from item_order into an
 * OrderItemViewHolder, which then binds the order at its position.
 */
package com.client.tarot.android.module.order

import android.view.ViewGroup
import com.client.common.databean.OrderBean
import com.client.tarot.android.R
import com.client.tarot.android.module.order.viewholder.OrderItemViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

/**
 * Rows of the orders tab, one OrderItemViewHolder per order.
 */
class OrderAdapter : BaseAdapter<OrderBean, OrderItemViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder =
        OrderItemViewHolder(layoutInflater.inflate(R.layout.item_order, parent, false))

    override fun bindItem(holder: OrderItemViewHolder, position: Int, itemData: OrderBean) {
        holder.bind(itemData)
    }
}
