/*
 * Fills one selectable order row and keeps that row's selection state. bind writes the avatar,
 * nickname, status, type and speed badge. It resets the selection mark from the value the caller
 * passes in. It registers a click handler that asks the caller's block whether a toggle is
 * allowed. The price and time area then depends on the user's role. Advisors see coins, end time
 * and a clock icon. Other users see diamonds and creation time without an icon. Both branches set
 * visibility, drawable and padding, so a recycled row carries nothing over from the other role.
 */
package com.client.tarot.android.module.feedback.choose.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DecimalUtil
import com.client.common.databean.OrderBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * The constructor's !! requires a non-null rootView, while every field lookup uses a safe call.
 */
class ChooseOrderViewHolder(rootView: View?) : RecyclerView.ViewHolder(rootView!!) {
    private val avatar: SelectableRoundedImageView? = rootView?.findViewById(R.id.avatar)
    private val nickname: TextView? = rootView?.findViewById(R.id.tvUserName)
    private val statusText: TextView? = rootView?.findViewById(R.id.tvOrderStatus)
    private val selectIcon: ImageView? = rootView?.findViewById(R.id.ivSelect)
    private val typeText: TextView? = rootView?.findViewById(R.id.tvOrderType)
    private val priceText: TextView? = rootView?.findViewById(R.id.tvDiamondPrice)
    private val coinIcon: ImageView? = rootView?.findViewById(R.id.ivDiamond)
    private val timeText: TextView? = rootView?.findViewById(R.id.tvTime)
    private val speedText: TextView? = rootView?.findViewById(R.id.tvOrderSpeed)

    /**
     * Row-local selection state; every bind overwrites it with the caller's value, and clicks
     * toggle it afterwards.
     */
    private var selected: Boolean = false

    fun bind(
        orderBean: OrderBean?,
        selected: Boolean?,
        block: ((Boolean, OrderBean?) -> Boolean)?
    ) {
        avatar?.clearImage()
        // The avatar URL is first resized with the size argument 200, and the result is passed
        // with userStatus to getAvatarUrl.
        avatar?.loadImage(
            CommonUtils.getAvatarUrl(
                CommonUtils.buildResizedImageUrl(orderBean?.avatar, 200), orderBean?.userStatus
            )
        )
        nickname?.text = orderBean?.nickname
        statusText?.text = OrderDisplayHelper.getStatusText(orderBean?.status)
        statusText?.setTextColor(OrderDisplayHelper.getStatusColor(orderBean?.status))

        // type
        if (orderBean?.type == 7) {
            typeText?.setText(orderBean.ceremonyName)
        } else {
            typeText?.setText(OrderDisplayHelper.getTypeText(orderBean?.type))
        }
        val drawable =
            itemView.context?.resources?.getDrawable(OrderDisplayHelper.getTypeIconRes(orderBean?.type))
        typeText?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // speed
        speedText?.visibility = if (orderBean?.speed == true) View.VISIBLE else View.GONE

        // A null selected value counts as unselected.
        this.selected = selected == true
        selectIcon?.setBackgroundResource(
            if (this.selected) R.drawable.ic_circle_select else R.drawable.ic_circle_unselect
        )
        // Clicks within 500 ms of an accepted one are ignored, so a double tap toggles the row
        // only once.
        ClickObservable.clicks(itemView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            this.selected = !this.selected
            // The block receives the new state and the order, and its result decides whether that
            // state is kept. A null block counts as a refusal.
            val shouldChange = block?.invoke(this.selected,orderBean) == true
            // Example: the row is unselected and gets tapped, so the state becomes true. If the
            // block returns true, the row stays selected. If it returns false, the row falls back
            // to unselected. A selected row that is tapped ends unselected whatever the block
            // returns.
            this.selected = shouldChange && this.selected
            val selectIconBg = if (shouldChange && this.selected) {
                R.drawable.ic_circle_select
            } else R.drawable.ic_circle_unselect
            selectIcon?.setBackgroundResource(selectIconBg)
        }

        // 咨询师显示的时间是结束时间 普通用户显示创建时间
        val isAdvisor = UserInfoHelper.isAdvisor()
        if (isAdvisor) {
            priceText?.visibility = View.VISIBLE
            coinIcon?.visibility = View.VISIBLE
            priceText?.text = DecimalUtil.formatDecimal(orderBean?.coins)
            coinIcon?.setBackgroundResource(R.drawable.ic_special_diamond)
            // Null or zero coins hide both the price text and the coin icon.
            if ((orderBean?.coins ?: 0.0) == 0.0) {
                priceText?.visibility = View.GONE
                coinIcon?.visibility = View.GONE
            }
            timeText?.text = TimeUtils.formatSmartTime(orderBean?.endTime ?: 0L)
            // The clock icon is scaled to 16×16 dp and sits 2 dp from the time text.
            timeText?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chart_time.getScaledDrawable(16.dpToPxApp(), 16.dpToPxApp()),
                null, null, null
            )
            timeText?.compoundDrawablePadding = 2.dpToPxApp()
        } else if (!UserInfoHelper.isAdvisor()) {
            priceText?.visibility = View.VISIBLE
            coinIcon?.visibility = View.VISIBLE
            priceText?.text = DecimalUtil.formatDecimal(orderBean?.diamonds)
            coinIcon?.setBackgroundResource(R.drawable.ic_item_diamond)

            // Null or zero diamonds hide both the price text and the icon.
            if ((orderBean?.diamonds ?: 0.0) == 0.0) {
                priceText?.visibility = View.GONE
                coinIcon?.visibility = View.GONE
            }
            timeText?.text = TimeUtils.formatSmartTime(orderBean?.createTime ?: 0L)
            // The drawable is removed and the padding set to zero, so a row last bound for an
            // advisor loses the clock icon.
            timeText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            timeText?.compoundDrawablePadding = 0.dpToPxApp()
        }
    }
}
