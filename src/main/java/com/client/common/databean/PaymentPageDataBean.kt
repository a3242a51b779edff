/*
 * Open holder of two nullable lists, diamond goods and candle items, stored unchanged in read-only
 * properties taken from the constructor parameters.
 */
package com.client.common.databean

open class PaymentPageDataBean(
        diamondList: List<GoodsItemBean>?,
        candleList: List<PaymentCandleItemBean>?
) {
    val diamondList: List<GoodsItemBean>? = diamondList
    val candleList: List<PaymentCandleItemBean>? = candleList
}
