/*
 * Groups the home page sections, which are all nullable; coupon and vipPopupImage are var, so they
 * can be replaced after construction.
 */
package com.client.common.databean

data class HomePageBean(
    val banner: List<Banner>?,
    val recommend: List<Module>?,
    val androidPopup: GiftPopupListBean?,
    val tool: List<ToolData>?,
    var coupon : HomePageCoupon?,
    var vipPopupImage: String?
)
