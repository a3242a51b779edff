/*
 * Pairs a phone number with a verification code; neither may be null.
 */
package com.client.common.databean

data class LoginPhoneRequest(
    val phone: String,
    val verifyCode: String
)
