/*
 * Defines a fixed table of six mood types, each with a label, avatar and text color, and lets
 * callers look one up by id or read the whole table.
 */
package com.client.tarot.android.module.whisper

import android.graphics.Color
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * List order is the display order, not id order; ids 1 to 6 each appear once, and labels are
 * turned into strings once, when this list is built.
 */
private val moodTypes = mutableListOf(
    // 状态类型数据集合
    MoodTypeData(6, R.string.wxts.getAppString(),R.mipmap.qmtt_whisper_avatar_1,Color.parseColor("#FFA48A5F")),
    MoodTypeData(1, R.string.zwts.getAppString(),R.mipmap.qmtt_whisper_avatar_2,Color.parseColor("#FFFFB45D")),
    MoodTypeData(2, R.string.sxts.getAppString(),R.mipmap.qmtt_whisper_avatar_3,Color.parseColor("#FF80ACCD")),
    MoodTypeData(4, R.string.qwts.getAppString(),R.mipmap.qmtt_whisper_avatar_4,Color.parseColor("#FFBFADE8")),
    MoodTypeData(3, R.string.kxts.getAppString(),R.mipmap.qmtt_whisper_avatar_5,Color.parseColor("#FFFF6666")),
    MoodTypeData(5, R.string.jjts.getAppString(),R.mipmap.qmtt_whisper_avatar_6,Color.parseColor("#FF5BC68A")),
)

object MoodTypes {
/**
 * 根据 ID 查找对应的状态类型数据
 */
fun findById(id: Int?): MoodTypeData? {
    // Returns null for a null id or an unknown one, because no entry has a null id.
    return moodTypes.firstOrNull { it.id == id }
}

/**
 * 获取所有状态类型
 */
fun getAll(): List<MoodTypeData> = moodTypes
}
