package com.client.tarot.android.databean.event

/**
 * 待评价额度充值-支付成功回调成功
 */
class PaymentRechargeCallbackSuccessEvent(val orderId: String)
