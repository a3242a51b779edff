/*
 * Reports a payment's outcome: success with price, failure, or cancellation.
 */
package com.client.tarot.android.utils.pay

interface PayCallback {
    fun onPaySucceed(price: Double)
    fun onPayFailed(errCode: Int, errMsg: String)
    fun onPayCancel()
}
