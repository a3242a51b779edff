/*
 * Mutable body naming one evaluation by id, with an operation status, pin flag and reply text, all
 * null until assigned.
 */
package com.client.common.databean

class AdvisorEvaluationPostBody {

    /**
     * 指定的具体点评ID
     */
    var id: Long? = null
    /**
     * 操作类型
     */
    var status: Int? = null
    /**
     * 是否置顶
     */
    var top: Boolean? = null
    /**
     * 回复内容
     */
    var reply: String? = null
}
