/*
 * Binds home-page banner items: each page loads its image sized to bannerWidth. On a click,
 * throttled to one per 500 ms, it reports an analytics event, dispatches the item's link through
 * CommandDispatcher with the source "homebanner", and adds one to a click count for that banner id
 * stored in SharedPreferences.
 */
package com.client.tarot.android.module.home.adapter

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.Banner
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

class HomePageBannerAdapter(val context: Context?) :
    BaseBannerAdapter<Banner>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner_layout
    }

    override fun bindData(holder: BaseViewHolder<Banner>, data: Banner?, position: Int, pageSize: Int) {
        val image: ImageView = holder.findViewById(R.id.iv_home_page_banner)

        image.loadImageSized(
            CommonUtils.getImageUrl(data?.image),
            defaultWidth = bannerWidth
        )

        // throttleFirst lets the first click through and drops any more in the next 500 ms, so a
        // double tap opens the link only once.
        image.clicksOf().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            ReportAnalytics.trackEvent(ReportEvents.homeBannerClick, data?.id.toString())
            CommandDispatcher.dispatch(context, data?.link, "homebanner")

            //累计点击次数
            SPUtils.getInstance().put("BANNER_CLICK_TIME" + data?.id, SPUtils.getInstance().getInt("BANNER_CLICK_TIME" + data?.id, 0) + 1)
        }
    }
}
