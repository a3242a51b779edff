/*
 * Holds one subscription plan parsed by Gson from JSON, with product, plan and offer ids, a cycle
 * price and a discounted plan price, and image fields for the card, its corner tag, badge and
 * success banner.
 */
package com.client.common.databean

import com.google.gson.annotations.SerializedName

/**
 * The class is open, so other classes can extend it; the var ids, prices and image can be changed
 * after parsing, but the tag, badge, banner and discount flag cannot.
 */
open class SubscribeItemBean(
    @SerializedName("product_id")
    var productId: String?,
    @SerializedName("amount")
    var cyclePrice: Double?,
    @SerializedName("discounted_amount")
    var planPrice: Double?,//活动价格
    @SerializedName("background")
    var image: String?,
    @SerializedName("id")
    var planId: String?,
    @SerializedName("offer_id")
    var offerId: String?,
    // 会员卡右上角活动的角标图片
    @SerializedName("status_tag")
    val discountTagImage: String?,
    // 会员卡即将过期的图片
    @SerializedName("status_bagde")
    val tagImage: String?,
    @SerializedName("success_banner")
    val successImage: String?,
    @SerializedName("has_status_tag")
    val haveDiscount: Boolean?
)
