/*
 * Fills one recharge offer row from a BalanceGoodsItemBean: it formats the diamond count and the
 * dollar price, shows a bonus label only for positive extra diamonds, and loads the row image from
 * a URL built by CommonUtils. It forwards clicks on the whole row, throttled, to an
 * ItemSelectListener along with the bound bean.
 */
package com.client.tarot.android.module.payment.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.BalanceGoodsItemBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.util2.DecimalUtil
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * A null itemView throws NullPointerException at construction, before any view lookup.
 */
class RechargeChatPaymentItemViewHolder(itemView: View?) :
    RecyclerView.ViewHolder(itemView!!) {
    private val container: ConstraintLayout? = this.itemView.findViewById(R.id.item_container)
    private val icon: ImageView? = this.itemView.findViewById(R.id.iv_item_recharge_diamond)
    private val diamondsText: TextView? = this.itemView.findViewById(R.id.tv_item_recharge_diamonds)
    private val extraDiamondsText: TextView? = this.itemView.findViewById(R.id.tv_item_recharge_extra_diamonds)
    private val priceText: TextView? = this.itemView.findViewById(R.id.tv_item_recharge_price)

    fun bind(data: BalanceGoodsItemBean?, listener: ItemSelectListener?) {
        diamondsText?.text = DecimalUtil.formatDecimal(data?.diamonds)
        priceText?.text = "$ ${DecimalUtil.formatDecimal(data?.price)}"
        // A null bean or null extraDiamonds counts as 0.0, so 5.0 shows the label and 0.0 hides
        // it, and the else branch clears the label on a recycled row.
        if ((data?.extraDiamonds ?: 0.0) > 0.0) {
            extraDiamondsText?.visibility = View.VISIBLE
            extraDiamondsText?.run {
                text = String.format(R.string.recharge_extra_diamonds.getAppString(), DecimalUtil.formatDecimal(data?.extraDiamonds))
            }
        } else {
            extraDiamondsText?.visibility = View.GONE
        }
        icon?.loadImage(CommonUtils.getImageUrl(data?.image))
        // Each bind adds a subscription whose throttle passes the first click and drops the rest
        // within 1000 ms.
        ClickObservable.clicks(itemView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .subscribe {
                listener?.onItemSelected(data)
            }
    }

    /**
     * 选中监听
     */
    interface ItemSelectListener {
        fun onItemSelected(bean: BalanceGoodsItemBean?)
    }
}
