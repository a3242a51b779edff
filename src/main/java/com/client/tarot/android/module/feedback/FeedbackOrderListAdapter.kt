/*
 * Adapts a list of nullable OrderBean items to FeedbackOrderHolder rows. createItemViewHolder
 * inflates the feedback item layout for each row. bindItem hands each item, its position and the
 * stored listener to the holder.
 */
package com.client.tarot.android.module.feedback

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.OrderBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class FeedbackOrderListAdapter :
    BaseAdapter<OrderBean?, RecyclerView.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view: View =
            layoutInflater.inflate(R.layout.item_feedback_list_layout, parent, false)
        return FeedbackOrderHolder(view)
    }


    /**
     * The listener is read only inside bindItem, so rows bound before this call keep the old
     * listener until they are bound again.
     */
    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }


    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        itemData: OrderBean?
    ) {
        // Only FeedbackOrderHolder rows are bound; any other holder type is left untouched.
        if (holder is FeedbackOrderHolder) {
            holder.bind(
                itemData,
                position,
                itemClickListener,
            )
        }
    }
}
