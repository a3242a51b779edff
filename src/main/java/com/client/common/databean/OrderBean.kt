/*
 * Holds one order's fields as mutable nullable properties, so any field may be absent or
 * reassigned after construction.
 */
package com.client.common.databean

data class OrderBean(
var orderId: Long?,
var avatar: String?,
var coins: Double?,
var diamonds: Double?,
var createTime: Long?,
var endTime: Long?,
var nickname: String?,
var status: Int?,
var type: Int?,
var uid: Long?,
var ceremonyName: String?,
var send: Boolean?,
var speed: Boolean?,
var userStatus: Int?
    )
