/*
 * A ConstraintLayout that inflates the pay-type layout into itself and fills it for one payment
 * method. bindPayType looks the key up in payTypes and sets the name and icon. It then picks a
 * price display: "max" may show a struck original price beside maxPrice plus a remote discount
 * tag, while other keys show price alone. Child views come through a per-instance cache, and
 * clicks on the whole view, throttled to one per 500 ms, pass the key to the callback.
 */
package com.client.tarot.android.module.payment.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import app.util2.DecimalUtil
import app.rx.ClickObservable
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class PayTypeSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewCache = LinkedHashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_type_select, this)
    }

    fun bindPayType(payType: String?, price: Double?, maxPrice: Double?, maxTag: String?, block: ((String?) -> Unit)?) {
        val payTypeData = payTypes[payType]
        findCachedView<TextView>(R.id.tv_pay_type_select_name)?.text = payTypeData?.name
        // An unknown key sets resource 0, which leaves the icon with no background.
        findCachedView<ImageView>(R.id.iv_pay_type_select_icon)?.setBackgroundResource(payTypeData?.icon ?: 0)

        if (payType == "max") {
            // Both are Double?, so equal values or two nulls take this branch; price 4.99 with
            // maxPrice 3.99 shows "$ 4.99" struck through beside "$ 3.99".
            if (price == maxPrice) {
                findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_pay_type_select_price)?.text = "$ ${DecimalUtil.formatDecimal(price)}"
            } else {
                findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.text = "$ ${DecimalUtil.formatDecimal(price)}"
                // Assigning flags replaces every paint flag, so anti-aliasing must be set again
                // afterwards.
                findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.paint?.isAntiAlias = true
                findCachedView<TextView>(R.id.tv_pay_type_select_price)?.text = "$ ${DecimalUtil.formatDecimal(maxPrice)}"
            }
            if (!maxTag.isNullOrEmpty()) {
                findCachedView<ImageView>(R.id.tv_pay_type_select_discount_tag)?.visibility = View.VISIBLE
                findCachedView<ImageView>(R.id.tv_pay_type_select_discount_tag)?.apply {
                    loadImageSized(CommonUtils.getImageUrl(maxTag), defaultWidth = 20.dpToPxApp())
                }
            } else {
                findCachedView<ImageView>(R.id.tv_pay_type_select_discount_tag)?.visibility = View.GONE
            }
        } else {
            // Hiding the origin price and tag resets a view that was earlier bound as "max".
            findCachedView<TextView>(R.id.tv_pay_type_select_price_origin)?.visibility = View.GONE
            findCachedView<TextView>(R.id.tv_pay_type_select_price)?.text = "$ ${DecimalUtil.formatDecimal(price)}"
            findCachedView<ImageView>(R.id.tv_pay_type_select_discount_tag)?.visibility = View.GONE
        }
        ClickObservable.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            block?.invoke(payType)
        }
    }

    // Looks a child view up once and caches it; misses are not cached
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // The return null inside the lambda returns from findCachedView itself, so getOrPut stores
        // nothing, and the unchecked cast only fails where the caller uses the view.
        return viewCache.getOrPut(id) { (findViewById<View?>(id) ?: return null) } as T?
    }
}
