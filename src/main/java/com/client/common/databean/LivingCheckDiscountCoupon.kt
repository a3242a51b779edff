/*
 * All three fields default to null, allowing construction with no arguments.
 */
package com.client.common.databean

class LivingCheckDiscountCoupon(
    val price: Double? = null ,
    val discountDesc : String ? = null,
    val discount: Int? = null
)
