/*
 * Fills one feedback-list row from a nullable OrderBean and forwards taps on its action button to
 * an OnItemClickListener. The views are looked up once in the constructor. bind then writes the
 * avatar, nickname, status, type text and icon, speed badge and creation time on every call. Every
 * field lookup and OrderBean read uses a safe call, so a missing view or a null order leaves that
 * part of the row unset rather than failing.
 */
package com.client.tarot.android.module.feedback

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.client.common.databean.OrderBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * The constructor's !! requires a non-null rootView even though the field lookups use safe calls.
 */
class FeedbackOrderHolder(rootView: View?) : RecyclerView.ViewHolder(rootView!!) {

    private val actionButton: ImageView? = rootView?.findViewById(R.id.ivAction)
    private val avatar: SelectableRoundedImageView? = rootView?.findViewById(R.id.avatar)
    private val nickname: TextView? = rootView?.findViewById(R.id.tvUserName)
    private val statusText: TextView? = rootView?.findViewById(R.id.tvOrderStatus)
    private val typeText: TextView? = rootView?.findViewById(R.id.tvOrderType)
    private val timeText: TextView? = rootView?.findViewById(R.id.tvTime)
    private val speedText: TextView? = rootView?.findViewById(R.id.tvOrderSpeed)

    fun bind(
        orderBean: OrderBean?,
        position: Int,
        callback: OnItemClickListener?,
    ) {

        avatar?.loadImage(
            CommonUtils.getAvatarUrl(orderBean?.avatar, orderBean?.userStatus),
        )
        nickname?.text = orderBean?.nickname
        statusText?.text = OrderDisplayHelper.getStatusText(orderBean?.status)
        statusText?.setTextColor(OrderDisplayHelper.getStatusColor(orderBean?.status))

        // type
        if (orderBean?.type == 7) {
            typeText?.setText(orderBean?.ceremonyName)
        } else {
            typeText?.setText(OrderDisplayHelper.getTypeText(orderBean?.type))
        }
        // The icon resource comes from the type for every order, including type 7, and is placed
        // on the left of the type text.
        val drawable =
            itemView.context?.resources?.getDrawable(OrderDisplayHelper.getTypeIconRes(orderBean?.type))
        typeText?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // speed
        speedText?.visibility = if (orderBean?.speed == true) View.VISIBLE else View.GONE

        // A missing createTime is formatted as 0L.
        timeText?.text = TimeUtils.formatSmartTime(orderBean?.createTime ?: 0L)
        timeText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        timeText?.compoundDrawablePadding = 0.dpToPxApp()

        // Clicks arriving within 500 ms of an accepted click are dropped, so a quick double tap
        // calls onItemClick once; the position sent is the one captured when bind ran.
        ClickObservable.clicks(actionButton)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                callback?.onItemClick(position)
            }
    }
}
