/*
 * Function object that hands each list of selected album files to the activity's video upload
 * method.
 */
package com.client.tarot.android.module.order.detail

import com.yanzhenjie.album.AlbumFile

internal class ReplyAlbumSelectLambda(private val activity: ReplyReadingOrderActivity): (ArrayList<AlbumFile>) -> Unit {
    override fun invoke(album: ArrayList<AlbumFile>) {
        activity.uploadVideoFiles(album)
    }
}
