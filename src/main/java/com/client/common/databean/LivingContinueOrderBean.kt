/*
 * All fields default to null except canContinue, which defaults to false.
 */
package com.client.common.databean

class LivingContinueOrderBean(
    val continueSecond: Long? = null ,
    val continueOrderId : String ? = null,
    val canContinue: Boolean? = false,
    val chatType: Int? = null,
    val advisorUid: String? = null
)
