/*
 * Plain class adding seven nullable fields to the reaction base; equality is by reference.
 */
package com.client.common.databean

class WhisperItemData(
    var id: Long?,
    var moodType: Int?,
    var account: String?,
    var content: String?,
    var picture: String?,
    var createTime: Long?,
    var uid: Long?
) : WhisperInteractionData() {

}
