/*
 * Generated equals, hashCode and copy cover only the constructor fields, not the inherited
 * interaction counts.
 */
package com.client.common.databean

data class WhisperDetailBean(
    var id: Long?,
    var moodType: Int?,
    var account: String?,
    var content: String?,
    var picture: String?,
    var createTime: Long?,
    var uid: Long?,
    var commentList:List<WhisperCommentBean>?,
    var commentNum: Long?
) : WhisperInteractionData()
