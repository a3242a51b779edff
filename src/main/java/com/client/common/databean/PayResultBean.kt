/*
 * Mutable product id, value and result flag; result starts false and the others start null.
 */
package com.client.common.databean

class PayResultBean {
    var productId: String? = null
    var result = false
    var value: String? = null
}
