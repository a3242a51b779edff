/*
 * Plain read-only holder of answer result fields, all nullable.
 */
package com.client.common.databean

class AnswerSuccessBean (
    val userId: String?,
    val firstOrder: Boolean?,
    val duration: Long?,//时长
    val discount: Int?,
    val desc: String?,
)
