/*
 * Mutable login request fields, all null by default except loginType, which starts as "mail" and
 * can be reassigned.
 */
package com.client.common.databean

class LoginEmailReq {
    var question: Int? = null
    var inviterUid: Long? = null
    var email: String? = null
    var type: Int? = null
    var code: String? = null
    var password: String? = null
    var upstream: String? = null
    var vpn: Boolean? = null
    var loginType: String = "mail" // 邮箱登录
}
