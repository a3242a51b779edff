/*
 * Callback that receives the bound position of a clicked feedback row.
 */
package com.client.tarot.android.module.feedback

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
