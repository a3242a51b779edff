/*
 * Holds the options for a media picker (album, camera, grid columns, selection limit, crop and
 * original-image switches, an upload hint and any preselected items) and makes them Parcelable.
 * The no-arg constructor applies the defaults shown; the Parcel constructor starts from those
 * defaults and then overwrites every field in the order writeToParcel wrote them.
 */
package com.client.tarot.android.databean.mediapicker

import android.os.Parcel
import android.os.Parcelable
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.ArrayList

class PickConfigModel() : Parcelable {

    var showAlbum: Boolean = true// 显示专辑                       | true
    var maxCount: Int = 9 // 最多选择数量                 | 9
    var showCamera: Boolean = false // 是否显示相机或录像             | false
    var columnNum: Int = 4 // 每行图片数量                      | 4
    var pickType = 1 // 选中类型 | 1
    var needCrop: Boolean = false // 是否裁剪                      | false
    var showOrigin = false //显示原图                       | false
    var willInsitSquare = true //裁剪正方形                    | true
    /**
     * Resolved from a string resource each time an instance is created, including just before the
     * Parcel constructor overwrites it.
     */
    var netStepText: String? = R.string.hint_net_pic_upload_step.getAppString() // 联网上传步骤提示
    var selectedList: ArrayList<MediaInfo>? = null // 已选择集合


    /**
     * Protected, so code outside the class rebuilds instances from a Parcel through CREATOR.
     */
    protected constructor(parcel: Parcel) : this() {
        showAlbum = parcel.readByte() != 0.toByte()
        maxCount = parcel.readInt()
        showCamera = parcel.readByte() != 0.toByte()
        columnNum = parcel.readInt()
        pickType = parcel.readInt()
        needCrop = parcel.readByte() != 0.toByte()
        showOrigin = parcel.readByte() != 0.toByte()
        willInsitSquare = parcel.readByte() != 0.toByte()
        netStepText = parcel.readString()
        // Rebuilds each MediaInfo through its CREATOR; a null list written by writeTypedList comes
        // back as null.
        selectedList = parcel.createTypedArrayList(MediaInfo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (showAlbum) 1 else 0)
        parcel.writeInt(maxCount)
        parcel.writeByte(if (showCamera) 1 else 0)
        parcel.writeInt(columnNum)
        parcel.writeInt(pickType)
        parcel.writeByte(if (needCrop) 1 else 0)
        parcel.writeByte(if (showOrigin) 1 else 0)
        parcel.writeByte(if (willInsitSquare) 1 else 0)
        parcel.writeString(netStepText)
        parcel.writeTypedList(selectedList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickConfigModel> = object : Parcelable.Creator<PickConfigModel> {
            override fun createFromParcel(source: Parcel): PickConfigModel {
                return PickConfigModel(source)
            }

            override fun newArray(size: Int): Array<PickConfigModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
