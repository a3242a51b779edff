/*
 * Open, mutable item with nullable product id, price, name, image and diamond amount.
 */
package com.client.common.databean

open class PaymentCandleItemBean(
        var productId: String?,
        var price: Double?,
        var name: String?,
        var unignitedImage: String?,
        var diamonds: Double?
) {
}
