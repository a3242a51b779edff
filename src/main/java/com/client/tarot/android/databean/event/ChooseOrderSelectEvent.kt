package com.client.tarot.android.databean.event

import com.client.common.databean.OrderBean

/**
 * 选择订单-输入框跳过来已选订单
 */
class ChooseOrderSelectEvent(val selectOrders: List<OrderBean>?)
