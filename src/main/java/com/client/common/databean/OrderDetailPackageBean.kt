/*
 * Mutable recommended-package entry with a no-argument constructor; every property starts null
 * until it is set.
 */
package com.client.common.databean

class OrderDetailPackageBean {
    var countdown: Long? = null
    var link: String? = null
    var maxPrice: Double? = null
    var maxTag: String? = null //右上标签
    var newImage: String? = null //图片
    var price: Double? = null
    var productId: String? = null
}
