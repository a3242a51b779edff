/*
 * Forwards the album picker's file list, null included, unchanged to the activity's
 * uploadAvatarFiles method.
 */
package com.client.tarot.android.module.profile

import com.yanzhenjie.album.AlbumFile

internal class AlbumResultHandler(
    private val activity: AdvisorProfileEditActivity,
) : (ArrayList<AlbumFile>?) -> Unit {
    override fun invoke(list: ArrayList<AlbumFile>?) {
        activity.uploadAvatarFiles(list)
    }
}
