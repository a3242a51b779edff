/*
 * Shows up to maxNum photo URLs in a RecyclerView and, while fewer than maxNum are held, adds one
 * extra "add" cell at the end. getItemCount and getItemViewType decide whether that extra cell
 * exists. onBindViewHolder then passes it an empty string and sends every cell to bindItem, which
 * gives the shared callback to the matching holder. Holders capture the callback when they are
 * bound, so setCallback should run before binding.
 */
package com.client.tarot.android.module.order.reading

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class PhotoAdapter(private val maxNum:Int, private val dark:Boolean = false):BaseAdapter<String, RecyclerView.ViewHolder>() {

    private var callback:PhotoCallback? = null


    /**
     * View type 1 marks the add cell; every photo cell uses type 0.
     */
    private val addViewType = 1

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == addViewType){
            // The dark flag only changes the layout of the add cell; photo cells use the same
            // layout either way.
            val view = layoutInflater.inflate(if(dark) R.layout.item_photo_add else R.layout.item_reading_photo_add,parent,false)
            PhotoAddHolder(view)
        }else{
            val view = layoutInflater.inflate(R.layout.item_reading_photo,parent,false)
            PhotoImgHolder(view)
        }
    }

    fun setCallback(callback: PhotoCallback?) {
        this.callback = callback
    }

    /**
     * Tapping a photo removes it and then runs onRemoved; the add row reports nothing.
     */
    fun setCallback(onRemoved: () -> Unit) = setCallback(object : PhotoCallback {
        override fun onPhotoClick(position: Int) {
            removeItem(position)
            onRemoved()
        }

        override fun onAddClick() {}
    })

    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        itemData: String
    ) {
        if(holder is PhotoImgHolder){
            holder.bind(itemData,position,callback)
        }else if(holder is PhotoAddHolder){
            holder.bindCallback(callback)
        }
    }

    //未达上限时末尾多一个添加按钮
    override fun getItemCount(): Int {
        // With maxNum 3, two photos give 3 cells (the last one is the add cell), and three photos
        // give 3 cells with no add cell.
        return if(dataCount < maxNum) dataCount + 1 else maxNum
    }


    override fun getItemViewType(position: Int): Int {
        return if(dataCount < maxNum && position == dataCount) addViewType else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add cell sits at index dataCount, past the end of items, so it gets an empty string
        // instead of an item.
        val url = if(getItemViewType(position) == addViewType) "" else this.items[position]
        bindItem(holder,position,url)
    }
}
