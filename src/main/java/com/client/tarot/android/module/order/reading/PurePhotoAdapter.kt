/*
 * A read-only photo list: exactly one cell per URL, one view type, no add cell and no callback.
 */
package com.client.tarot.android.module.order.reading

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class PurePhotoAdapter : BaseAdapter<String, RecyclerView.ViewHolder>() {


    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_reading_photo,parent,false)
        return PurePhotoImgHolder(view)
    }


    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        itemData: String
    ) {
        if(holder is PurePhotoImgHolder){
            holder.bind(itemData,position)
        }
    }

    override fun getItemCount(): Int {
        // The count equals the data size, unlike PhotoAdapter, which can add an extra cell.
        return dataCount
    }


    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each position maps straight to items, because there is no extra cell to skip.
        bindItem(holder,position,this.items[position])
    }
}
