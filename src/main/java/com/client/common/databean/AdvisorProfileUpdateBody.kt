/*
 * Gathers profile fields to send as one update; each mutable property starts at null, so a caller
 * may set any subset.
 */
package com.client.common.databean

class AdvisorProfileUpdateBody {
    var avatar: String? = null
    var basicInfo: String? = null
    var birthday: String? = null
    var briefIntroduction: String? = null
    var certificate: String? = null
    var cover: String? = null
    var description: String? = null
    var extraInfo: String? = null
    var freeSwitchStatus: Int? = null
    var gender: Int? = null
    var imWords: String? = null
    var liveGreetings: String? = null
    var mainSwitchStatus: Int? = null
    var message: String? = null
    var nickname: String? = null
    var onlineTime: String? = null
    var phone: String? = null
    /**
     * Tag ids travel as one string, unlike the id list in AdvisorPatchGetUserPostBody.
     */
    var tagIds: String? = null
    var whatsapp: String? = null
}
