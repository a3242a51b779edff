/*
 * Immutable advisor summary in which every field is nullable except speed, which must be supplied.
 */
package com.client.common.databean

data class Advisor(val avatar: String?, val briefIntroduction: String?, val buttonJson:String?,
                   val nickname: String?, val score: Double?, val serviceNumber: Int?, val showDiscount: Boolean?,
                   val status: Int?, val speed: Boolean, val uid: Long?) {
}
