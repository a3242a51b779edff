/*
 * Mutable request body with nickname, avatar, birthday and gender, each null until set.
 */
package com.client.common.databean

class ProfileUpdateBody {
    var nickname: String? = null
    var avatar: String? = null
    var birthday: String? = null
    var gender: Int? = null
}
