/*
 * Every field defaults to null, so it can be built without arguments.
 */
package com.client.common.databean

class LivingCheck5MinutesPackage (
    val have5minutesPackage: Boolean? = null ,
    val price : Double ? = null,
    val productId : String ? = null,
    val productPrice: Double ? = null
)
