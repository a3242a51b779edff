/*
 * Mutable price display fields, each nullable and null by default.
 */
package com.client.common.databean

class AdvisorDisplayPrice {
    var type: Int? = null
    var original: Double? = null
    var discount: Double? = null
    var priceType: Int? = null
}
