/*
 * Mutable media folder with its item list and an isCheck flag, initially false.
 */
package com.client.tarot.android.databean.mediapicker

import java.util.ArrayList

class MediaFolder(var folderId: Int, var folderName: String, var folderCover: String, var mediaInfoList: ArrayList<MediaInfo>) {

    var isCheck = false
}
