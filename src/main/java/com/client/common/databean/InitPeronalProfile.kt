/*
 * Holds hand-entered profile details for the user and a second person, and builds one English
 * sentence for each.
 */
package com.client.common.databean

import com.client.common.utils.UserInfoHelper
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol

/**
 *
 * @Description 用户手动输入初始化个人资料界面参数
 */
class InitPeronalProfile {

    var specificQuestion: String? = null  // 问题的值
    var gender: Int? = null // 性别
    var name: String? = null // 名字
    var birthday: String? = null // 生日日期

    var poiName: String? = null // 名字
    var poiGender: Int? = null // 性别
    var poiBirthday: String? = null // 生日日期

    // 是否自动发送自己的资料
    var autoSend: Boolean? = false

    fun getUserInfo(): String {
        return "My name is ${name}, ${UserInfoHelper.getGenderName(gender)}, born on ${birthday}"
    }

    /**
     * Collects only the parts that are set, skipping null values and empty name or birthday
     * strings, and returns null when nothing was collected, so callers must handle a missing
     * sentence.
     */
    fun getPoiInfo(): String? {
        val infoList = mutableListOf<String>()
        poiName?.takeIf { it.isNotEmpty() }?.let { infoList.add(it) }
        poiGender?.let { infoList.add(UserInfoHelper.getGenderName(it)) }
        poiBirthday?.takeIf { it.isNotEmpty() }?.let { infoList.add("born on $it") }
        return infoList.takeIf { it.isNotEmpty() }?.let {
            "My poi is ${it.joinWithSymbol(", ")}"
        }
    }

}
