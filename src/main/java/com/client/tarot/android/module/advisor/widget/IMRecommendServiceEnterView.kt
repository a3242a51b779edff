/*
 * Renders a recommended-service card in a chat screen from an order type and price, and runs a
 * callback on tap. The init block inflates the card's layout, and bindOrder looks up the type's
 * style and pushes title, colors, backgrounds and price text into child views. It then sets up a
 * throttled click subscription that gates the callback on login. findCachedView stores each found
 * child in views, so repeated binds skip the tree search.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import app.util2.DecimalUtil
import app.rx.clicks
import java.util.concurrent.TimeUnit

/**
 * IM 中的推荐服务
 */
class IMRecommendServiceEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled lazily by findCachedView; holds only ids whose view was found.
     */
    private val views = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(2131558895, this)
    }


    /**
     * Only type and price change what is shown; block runs on a tap once the user is logged in.
     */
    fun bindOrder(
        userId: Long?,
        type: Int?,
        price: Double?,
        discountType: Int?,
        quota: Double?,
        extra: String?,
        offline: Boolean?,
        block: (() -> Unit)?,
    ) {
        val isFreeOrder = discountType == 5
        // A null type keeps the card's space with INVISIBLE, while a type missing from
        // recommendServiceItems below collapses it with GONE.
        if (type == null) {
            visibility = View.INVISIBLE
            return
        }
        visibility = View.VISIBLE
        val orderType = recommendServiceItems[type]
        if (orderType == null) {
            visibility = View.GONE
            return
        }
        findCachedView(R.id.tv_im_recommend_service_order_type_title)?.let {
            it as TextView
            it.text = orderType.name
        }
        findCachedView(R.id.view_recommend_service_order_type)?.let {
            it as ImageView
            // A null resId falls back to 0, which clears the background instead of keeping the
            // previous type's image.
            it.setBackgroundResource(orderType.resId ?: 0)
        }
        findCachedView(R.id.tv_im_recommend_service_order_type_title)?.let {
            it as TextView
            it.setTextColor(orderType.textColor ?: Color.WHITE)
        }
        findCachedView(R.id.view_advisor_order_type_cl)?.let {
            it as ConstraintLayout
            it.setBackgroundResource(orderType.background ?: 0)
        }
        findCachedView(R.id.ll_im_recommend_service_type_send)?.let {
            it as LinearLayout
            it.setBackgroundResource(orderType.btnBackground ?: 0)
        }
        findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
            it as TextView
            // Puts a 12dp square icon left of the price text on every bind, even when the label is
            // then hidden.
            it.setCompoundDrawablesWithIntrinsicBounds(
                2131689682.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null
            )
        }
        findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
            it as TextView
            it.setTextColor(orderType.textColor ?: Color.WHITE)
        }
        // The price label is made visible and filled for these two type checks. The type-9 branch
        // shows the formatted price alone. The group-one branch adds a count suffix. For other
        // types the label is hidden.
        if (OrderDisplayHelper.isType9(type)) {
            findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
                it as TextView
                it.visibility = View.VISIBLE
            }
            findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
                it as TextView
                it.text = DecimalUtil.formatDecimal(price)
            }
        } else if (OrderDisplayHelper.isTypeInGroupOne(type)) {
            findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
                it as TextView
                it.visibility = View.VISIBLE
            }
            findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.let {
                it as TextView
                it.text =
                    DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(type)
            }
        } else {
            findCachedView(R.id.view_im_recommend_service_order_type_enter_origin_price)?.visibility = View.GONE
        }

        // throttleFirst passes the first tap and drops further taps for 500 ms, so taps at 0 ms
        // and 200 ms trigger one action.
        clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Logged-out users are sent to login, and block is not called for that tap.
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(context, false)
                return@subscribe
            }
            block?.invoke()
        }
    }

    /**
     * Returns the child with this id, or null without caching, since the non-local return leaves
     * getOrPut before it stores anything; an absent id is searched again on each call.
     */
    private fun findCachedView(@IdRes viewId: Int): View? {
        return views.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
