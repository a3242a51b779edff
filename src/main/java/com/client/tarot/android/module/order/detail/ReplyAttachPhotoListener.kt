/*
 * Reacts to the reply screen's photo attachment list: a photo tap removes that item and re-caches
 * the rest for the current order, and the add tap asks the activity for image permission.
 */
package com.client.tarot.android.module.order.detail

import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.order.reading.PhotoCallback
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.local.mmkv.MmkvStore

class ReplyAttachPhotoListener(private val activity: ReplyReadingOrderActivity, private val adapter: PhotoAdapter) :
    PhotoCallback {
    override fun onPhotoClick(position: Int) {
        adapter.removeItem(position)
        // Read only after removal, so the cached list matches what the adapter now holds.
        val list = adapter.items
        // Remaining attachments are cached per order as a comma-separated list
        MmkvStore.instance.putValue(
                "LAST_REPLY_ATTACH_PICTURE_CACHE" + activity.orderId,
                list.joinWithSymbol(",")
        )
    }

    override fun onAddClick() {
        activity.requestImagePermission()
    }
}
