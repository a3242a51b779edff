/*
 * Describes one media item (location, type, folder, duration, date, size, selection and
 * dimensions) and makes it Parcelable. writeToParcel and the Parcel constructor must handle fields
 * in the same order, and CREATOR builds instances through that constructor. Equality and hashing
 * use path alone.
 */
package com.client.tarot.android.databean.mediapicker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaInfo() : Parcelable {
    // Uri地址
    var uriStr: String? = null
    // 文件路径
    var path: String? = null
    // 媒体类型
    var mime: String? = null
    // 文件夹标志
    var folderId: Int? = null
    // 文件夹名称
    var folderName: String? = null
    // 媒体时长
    var duration: Long = 0
    // 媒体日期时间戳
    var dateToken: Long = 0
    // 媒体大小
    var size: Long = 0
    // 是否已经选中
    var selected = false
    // 宽度
    var width: Int? = null
    // 高度
    var height: Int? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        uriStr = parcel.readString()
        path = parcel.readString()
        mime = parcel.readString()
        // readValue pairs with writeValue so a null folderId, width or height survives the round
        // trip, which readInt could not do.
        folderId = parcel.readValue(Int::class.java.classLoader) as Int?
        folderName = parcel.readString()
        duration = parcel.readLong()
        dateToken = parcel.readLong()
        size = parcel.readLong()
        // The flag travels as one byte: 1 for true, 0 for false.
        selected = parcel.readByte() != 0.toByte()
        width = parcel.readValue(Int::class.java.classLoader) as Int?
        height = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MediaInfo) {
            return false
        }
        // Only path is compared, so items with different URIs but the same path are equal, and two
        // items with null paths are equal too.
        return other.path == this.path
    }

    override fun hashCode(): Int {
        // Agrees with equals by hashing only path; a null path hashes to 0.
        return path?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MediaInfo(uriStr=$uriStr, path=$path, mime=$mime, folderId=$folderId, folderName=$folderName, duration=$duration, dateToken=$dateToken, size=$size, selected=$selected, width=$width, height=$height)"
    }


    fun toUri(): Uri {
        // A null uriStr is parsed as an empty string instead of throwing.
        return Uri.parse(uriStr ?: "")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uriStr)
        parcel.writeString(path)
        parcel.writeString(mime)
        parcel.writeValue(folderId)
        parcel.writeString(folderName)
        parcel.writeLong(duration)
        parcel.writeLong(dateToken)
        parcel.writeLong(size)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeValue(width)
        parcel.writeValue(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = object : Parcelable.Creator<MediaInfo> {
            override fun createFromParcel(source: Parcel): MediaInfo {
                return MediaInfo(source)
            }

            override fun newArray(size: Int): Array<MediaInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
