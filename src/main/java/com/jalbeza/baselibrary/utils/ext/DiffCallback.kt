/*
 * Adapts two lists of DiffItem to DiffUtil.Callback. DiffUtil reads both sizes, then asks about
 * pairs of positions, and each identity or content check is handed to the old item's own method
 * with the new item as argument.
 */
package com.jalbeza.baselibrary.utils.ext

import androidx.recyclerview.widget.DiffUtil

/**
 * 通用的 DiffCallback, 配合 DiffItem 使用
 *
 */
class DiffCallback<T : DiffItem>(
    private val oldList: List<T>,
    private val newList: List<T>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].areItemsTheSame(newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }
}
