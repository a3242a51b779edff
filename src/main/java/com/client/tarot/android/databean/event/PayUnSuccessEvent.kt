package com.client.tarot.android.databean.event

/**
 * 支付未成功
 *
 * type 2:支付取消 3:支付失败
 */
class PayUnSuccessEvent(val type: Int)
