/*
 * Builds each order-detail banner page when it is bound. The item's type code picks the view: a
 * countdown gift-bag view or a fixed image. That view is sized to contentWidth by contentHeight
 * and centred in the holder's frame. Clicks go back to the caller through block, and are also
 * reported to analytics.
 */
package com.client.tarot.android.module.home.adapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.context.AppContextHolder
import com.client.common.databean.OrderDetailBanner
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.widget.GiftBagView
import com.client.tarot.android.utils.report.ReportEvents
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * Caller's click handler, given the banner type and the product id; the id is null for image
 * banners.
 */
class OrderDetailBannerAdapter(
    val block: (productType: Int?, productId: String?) -> Unit
) :
    BaseBannerAdapter<OrderDetailBanner>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.banner_container_layout
    }

    override fun bindData(holder: BaseViewHolder<OrderDetailBanner>, data: OrderDetailBanner?, position: Int, pageSize: Int) {
        val flBanner: FrameLayout = holder.findViewById(R.id.fl_content_holder)
        var banner: View? = null
        // A null item, or any type other than giftBagType (1) or imageType (2), leaves banner
        // null, so the frame is left empty.
        if (data?.type == giftBagType) {
            banner = GiftBagView(AppContextHolder.context).apply {
                bind(data?.image, data?.countdown) {
                    block?.invoke(data?.type, data?.productId)
                    ReportAnalytics.trackEventWithParams(
                        ReportEvents.orderDetailGiftBagClick,
                        listOf(
                            "paypoint" to data?.productId,
                            "price" to data?.price.toString()
                        )
                    )
                }
            }
        } else if (data?.type == imageType) {
            // The image banner shows a bundled resource and ignores data.image, so what it shows
            // does not depend on the item.
            banner = ImageView(AppContextHolder.context).apply {
                setBackgroundResource(R.mipmap.ic_platform_updating_banner)

                clicksOf()
                    .throttleFirst(
                        500L,
                        TimeUnit.MILLISECONDS
                    )
                    .subscribe {
                        block?.invoke(data?.type, null)
                        ReportAnalytics.trackSimpleEvent(ReportEvents.orderDetailImageBannerClick)
                    }
            }
        }

        val params = FrameLayout.LayoutParams(contentWidth, contentHeight).apply {
            gravity = Gravity.CENTER
        }
        banner?.layoutParams = params
        // Clearing the frame first means a rebind replaces the old view instead of adding a second
        // one to the same frame.
        flBanner.removeAllViews()
        if (banner != null) {
            flBanner.addView(banner)
        }

    }
}
