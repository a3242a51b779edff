/*
 * Open holder of nullable goods items, price and discount; open is non-null.
 */
package com.client.common.databean

open class BalanceGoodsBean (
    val list: List<BalanceGoodsItemBean>?,
    val price: Double?,
    val discount: Int?,
    val open: Boolean
)
