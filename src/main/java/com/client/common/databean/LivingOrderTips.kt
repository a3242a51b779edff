/*
 * Wraps a single nullable message string with no default value.
 */
package com.client.common.databean

class LivingOrderTips (
    val message: String ?
)
