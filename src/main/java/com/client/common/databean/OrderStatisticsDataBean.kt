/*
 * Holds a nullable count, a red-dot flag and a status, with data-class equality.
 */
package com.client.common.databean

data class OrderStatisticsDataBean(var quantity: Int? = null,
                                   var showRedDot: Boolean? = null,
                                   val status: Int? = null)
