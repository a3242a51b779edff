/*
 * Click events from the photo grid: a photo tapped by position, or the add cell.
 */
package com.client.tarot.android.module.order.reading

interface PhotoCallback {
    fun onPhotoClick(position: Int)

    fun onAddClick()
}
