/*
 * Two mutable nullable flags for book and fixed coupon use.
 */
package com.client.common.databean

data class AnswerBookDataBean(
                              var bookCouponUse: Boolean?,
                              var fixedCouponUse: Boolean?
)
