/*
 * Shows whisper records as rows inflated from whisper_record_item, with one WhisperViewHolder per
 * item.
 */
package com.client.tarot.android.module.whisper.adapter

import android.view.ViewGroup
import com.client.common.databean.WhisperItemData
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.viewholder.WhisperViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

/**
 * 项目：WhisperAdapter
 * 功能：记录页adapter
 */

class WhisperAdapter(private val showDeleteBtn: Boolean? = false) : BaseAdapter<WhisperItemData, WhisperViewHolder>() {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): WhisperViewHolder {
        return WhisperViewHolder(layoutInflater.inflate(R.layout.whisper_record_item, parent, false))
    }

    override fun bindItem(holder: WhisperViewHolder, position: Int, itemData: WhisperItemData) {
        // The constructor's showDeleteBtn flag goes to every row, so one adapter instance shows or
        // hides delete buttons for the whole list, and the holder treats a null flag as hidden.
        holder.bind(itemData, showDeleteBtn)
    }
}
