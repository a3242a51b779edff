/*
 * Declares top-level integer codes for an evaluation's reply status and privacy status; each set
 * runs 0 to 2.
 */
@file:JvmName("AdvisorRatePageDataKt")

package com.client.common.databean

val AdvisorRatePageEvalutionReplyStatusPending: Int = 0
val AdvisorRatePageEvalutionReplyStatusApproved = 1
val AdvisorRatePageEvalutionReplyStatusNotApproved = 2

val AdvisorRatePageEvalutionPrivateStatusPending: Int = 0
val AdvisorRatePageEvalutionPrivateStatusPublic = 1
val AdvisorRatePageEvalutionPrivateStatusPrivate = 2
