/*
 * Carries a call's type, connection flag, detail code and duration, and moves them through Android
 * Parcels using writeToParcel and CREATOR.
 */
package com.client.common.databean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class VoiceOrVideoCallInfo : Parcelable {
  var callType = 0 // 通话类型
  var isConnect = false // 是否接通
  var detail = 0
  var duration: Long = 0 // 通话时长

  constructor() {}
  constructor(callType: Int, isConnect: Boolean, detail: Int, duration: Long) {
    this.callType = callType
    this.isConnect = isConnect
    this.detail = detail
    this.duration = duration
  }

  /**
   * Reads fields in the same order writeToParcel writes them; reordering either side corrupts the
   * values read back.
   */
  protected constructor(`in`: Parcel) {
    callType = `in`.readInt()
    isConnect = `in`.readByte().toInt() != 0
    detail = `in`.readInt()
    duration = `in`.readLong()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(callType)
    // The Boolean travels as one byte: true writes 1, and any nonzero byte reads back as true.
    dest.writeByte((if (isConnect) 1 else 0).toByte())
    dest.writeInt(detail)
    dest.writeLong(duration)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<VoiceOrVideoCallInfo> = object : Parcelable.Creator<VoiceOrVideoCallInfo> {
      override fun createFromParcel(`in`: Parcel): VoiceOrVideoCallInfo {
        return VoiceOrVideoCallInfo(`in`)
      }

      // Returns an array of nulls sized for the framework to fill.
      override fun newArray(size: Int): Array<VoiceOrVideoCallInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}
