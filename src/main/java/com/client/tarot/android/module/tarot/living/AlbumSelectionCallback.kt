/*
 * Adapts the album picker's result callback into a function object that passes the selected files
 * straight to the owning activity's handleAlbumResult.
 */
package com.client.tarot.android.module.tarot.living

import com.yanzhenjie.album.AlbumFile

/** 相册选择结果回调，交给 Activity 处理。 */
internal class AlbumSelectionCallback(
    private val activity: TarotLiveBaseActivity
) : (ArrayList<AlbumFile>) -> Unit {
    override fun invoke(result: ArrayList<AlbumFile>) {
        activity.handleAlbumResult(result)
    }
}
