/*
 * Holds the add cell and sends its debounced taps to onAddClick; with a null callback, taps do
 * nothing.
 */
package com.client.tarot.android.module.order.reading

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ui.debounce.setOnSafeClickListener

class PhotoAddHolder(private val view:View?):RecyclerView.ViewHolder(view!!) {

    fun bindCallback(callback: PhotoCallback?){
        itemView.setOnSafeClickListener {
            callback?.onAddClick()
        }
    }
}
