/*
 * Mutable candle id and blessing text, both null until a caller sets them.
 */
package com.client.common.databean

/**
 * 蜡烛点燃的提交参数类
 */
class CandleIgnitePostBody {
    var candleId: Long? = null
    var blessing: String? = null
}
