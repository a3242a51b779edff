package com.client.common.databean

/**
 * 订单类型(1-占卜，2-直播，3-仪式)
 */
const val OrderCategoryReading = 1
/**
 * These values must stay 1, 2 and 3 to match the documented order types.
 */
const val OrderCategoryLive = 2
const val OrderCategoryCeremony = 3
