/*
 * Event bundling nullable advisor type, service type, sort and ceremony filter values.
 */
package com.client.tarot.android.databean.event

class TagSortSelectEvent(
    val advisorType: Int?, // 导师类型
    val serviceType: Int?, // 服务项目类型
    val sort: Int?,
    val ceremony: Boolean?, // 仪式独有筛选
)
