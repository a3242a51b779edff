/*
 * Fills one recycled row of the system message list from a MessageSystemItemBean and a category
 * code. When msgType is 2, the content is parsed as JSON with url, link and message keys, which
 * drive an optional picture, the text and a "view details" link. Any other type shows the raw
 * content as text. A tap on a link row is handled through a throttled click subscription on the
 * whole row. Its disposer is kept in disposeLinkClicks so the next bind can drop it first. The
 * category code selects the icon background.
 */
package com.client.tarot.android.module.message.system

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.client.common.databean.MessageSystemItemBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setTextWithNewlines
import com.jalbeza.baselibrary.widget.CustomRoundImageView
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * 系统消息
 */
class MessageSystemListItemHolder(private val rootView: View?) : RecyclerView.ViewHolder(rootView!!) {

    /**
     * 分类图标
     */
    private val categoryIcon: ImageView? = rootView?.findViewById(R.id.message_system_category_icon_iv)

    /**
     * 时间文本
     */
    private val timeText: TextView? = rootView?.findViewById(R.id.message_system_time_tv)

    /**
     * 内容文本
     */
    private val contentText: TextView? = rootView?.findViewById(R.id.message_system_content_tv)

    /**
     * 图片
     */
    private val pictureImage: CustomRoundImageView? = rootView?.findViewById(R.id.message_system_picture_iv)

    /**
     * 链接文本
     */
    private val linkText: TextView? = rootView?.findViewById(R.id.message_system_link_tv)

    /**
     * 取消链接点击订阅
     */
    private var disposeLinkClicks: (() -> Unit)? = null

    /**
     * 设置消息
     */
    fun bind(category: Int?, data: MessageSystemItemBean?) {
        // Rows are reused, so the previous bind's subscription must be cancelled first. Without
        // this, tapping the row could still dispatch an earlier message's link, or dispatch twice.
        disposeLinkClicks?.invoke()
        disposeLinkClicks = null
        // 内容
        if (data?.msgType == 2) {
            // 解析内容
            val jsonObject = JSON.parseObject(data.content)
            // Each read uses ?. so that a null parse result leaves url, link and text null, which
            // the branches below treat as absent.
            val url = jsonObject?.getString("url")
            val link = jsonObject?.getString("link")
            val text = jsonObject?.getString("message")
            // 图片
            if (!url.isNullOrEmpty()) {
                pictureImage?.visibility = View.VISIBLE
                // The same 4dp radius is applied to all four corners. The image is requested
                // through buildResizedImageUrl with 600 as its size argument, and the placeholder
                // shows until it loads.
                val radius = 4.dpToPxApp().toFloat()
                pictureImage?.setCornerRadii(radius, radius, radius, radius)
                pictureImage?.let {
                    val imageUrl = CommonUtils.buildResizedImageUrl(
                        CommonUtils.getImageUrl(url),
                        600
                    )
                    it.loadImage(imageUrl, R.mipmap.ic_placeholder.getAppDrawable())
                }
            } else {
                // Hidden rather than left alone, because a recycled row may still show the last
                // message's picture.
                pictureImage?.visibility = View.GONE
            }
            // 文本
            if (!text.isNullOrEmpty()) {
                // An empty message clears the content view's existing text.
                contentText?.setTextWithNewlines(text)
            } else {
                contentText?.text = ""
            }
            // 链接
            if (!link.isNullOrEmpty()) {
                linkText?.visibility = View.VISIBLE
                linkText?.text = R.string.message_system_view_details.getAppString()
                // 下划线
                linkText?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
                // 抗锯齿
                linkText?.paint?.isAntiAlias = true
                // The subscription is on itemView, so a tap anywhere on the row follows the link,
                // not just on linkText. throttleFirst passes the first tap and drops any further
                // taps in the next 500 ms.
                val linkClicks = itemView.clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The report fires only for links that contain "order_detail" and not
                    // "candlesHomePage". A link containing both is dispatched but not reported.
                    if (!link.contains("candlesHomePage") && link.contains("order_detail")) {
                        // 订单详情链接上报
                        ReportAnalytics.track(ReportEvents.orderDetailLinkClick)
                    }
                    CommandDispatcher.dispatch(itemView.context, link)
                }
                // Keeps only an unsubscribe closure, which the next bind runs.
                disposeLinkClicks = { linkClicks.unsubscribe() }
            } else {
                // No subscription is created here, so tapping a message with no link does nothing.
                linkText?.visibility = View.GONE
            }
        } else {
            // Plain messages hide both extras and create no click subscription.
            linkText?.visibility = View.GONE
            pictureImage?.visibility = View.GONE
            contentText?.setTextWithNewlines(data?.content)
        }
        // 时间
        timeText?.text = TimeUtils.formatSmartTime(data?.time ?: 0L)
        // 图标
        when (category) {
            // Codes other than 1 to 3 leave the icon unchanged, so a recycled row keeps the
            // previous message's icon.
            1 -> {
                categoryIcon?.setBackgroundResource(R.mipmap.ic_message_system_official_icon)
            }

            2 -> {
                categoryIcon?.setBackgroundResource(R.mipmap.ic_message_system_notice_icon)
            }

            3 -> {
                categoryIcon?.setBackgroundResource(R.mipmap.ic_message_system_promotion_icon)
            }
        }
    }
}
