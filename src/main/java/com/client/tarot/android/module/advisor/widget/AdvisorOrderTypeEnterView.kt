/*
 * A ConstraintLayout card for one order type. It shows the type's title, a diamond icon, a
 * background and a price according to the service type, online status and discount settings, and
 * on click it opens the matching order flow. bindOrderType first maps discount types 5 and 6 onto
 * the percentage format and looks up a style in OrderTypeStyles.styles. It then hides every
 * optional price view and shows only the views that the chosen branch needs. Each bindOrderType
 * call also subscribes to clicks on the view, throttled to 500 ms, and routes them to
 * onClickOrderType with the values captured at bind time.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorJson
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderActivity
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import app.util2.DecimalUtil
import kotlinx.android.synthetic.main.advisor_widget_order_type_enter.view.*
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * 咨询页下单类型入口视图，按服务类型与折扣方式渲染价格。
 */
class AdvisorOrderTypeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the root must happen before initOriginPrice, because the
     * synthetic view references only resolve once the layout is attached here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.advisor_widget_order_type_enter, this)
        initOriginPrice()
    }

    /**
     * 隐藏所有价格相关的 View
     */
    private fun hidePriceViews() = with(this) {
        // Resets the views that the discount branches switch on, so a rebind with different data
        // starts from a hidden state instead of keeping tags from a previous bind.
        iv_advisor_order_type_enter_fixed_price?.visibility = View.GONE
        iv_advisor_order_type_enter_free_min?.visibility = View.GONE
        ll_advisor_order_type_enter_discount_tag?.visibility = View.GONE
        view_advisor_order_type_enter_origin_price?.visibility = View.GONE
    }

    // 原价显示删除线
    private fun initOriginPrice() = with(this) {
        // Assigning flags replaces every paint flag with strike-through alone, which clears
        // anti-aliasing; the next line turns anti-aliasing back on.
        view_advisor_order_type_enter_origin_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        view_advisor_order_type_enter_origin_price.paint.isAntiAlias = true
    }

    /**
     * 绑定下单类型数据
     * @param type 服务类型
     * @param price 原价
     * @param discountType 折扣类型（1=固定折扣, 2=百分比折扣）
     * @param quota 折扣值
     */
    fun bindOrderType(
        userId: Long?,
        type: Int?,
        price: Double?,
        discountType: Int?,
        quota: Double?,
        extra: String?,
        onlineStatus: Int?,
        speed: Boolean?,
        continueOrderId: String?,
        from: String?,
        mainSwitchStatus: Int? = null,
    ) {
        // Discount types 5 and 6 are rendered like percentage discounts, so for example
        // discountType 6 takes the same branch as 2; null, 1, 3 and 4 pass through unchanged.
        val discountFormatType = when (discountType) {
            5, 6 -> 2
            else -> discountType
        }
        // A null type keeps the card's space as INVISIBLE, whereas a type with no style below is
        // removed with GONE.
        if (type == null) {
            setVisibility(View.INVISIBLE)
            return
        }
        setVisibility(View.VISIBLE)

        val styleModel = OrderTypeStyles.styles[type] ?: run {
            setVisibility(View.GONE)
            return
        }

        // Runs after the style lookup, so an unknown type returns before any price view is
        // touched.
        hidePriceViews()

        // 标题
        view_advisor_order_type_enter_title?.text = styleModel.name

        // 在线状态为 1 时使用在线样式
        val isOnline = (onlineStatus == 1)

        // Only onlineStatus 1 counts as online; null or any other value gets the grey diamond, the
        // fallback background and the lighter struck-through price colour.
        if (isOnline) {
            view_advisor_order_type_enter_price_diamond?.setBackgroundResource(R.mipmap.icon_diamond)
        } else {
            view_advisor_order_type_enter_price_diamond?.setBackgroundResource(R.mipmap.icon_diamond_grey)
        }

        // When the style has no background, 0 is passed, which sets no background resource.
        view_advisor_order_type_enter_bg?.setBackgroundResource(if (isOnline) styleModel.background ?: 0 else R.drawable.ai_reader_after_lose)
        view_advisor_order_type_enter_origin_price?.setTextColor(Color.parseColor(if (isOnline) "#E5E5E5" else "#F6F6F6"))

        // 价格区域逻辑
        when {
            // Types that match neither helper get only the title, icon and background, so their
            // price views stay hidden.
            OrderDisplayHelper.isType9(type) -> {
                // 塔罗解读
                (view_advisor_order_type_enter_title?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 21.dpToPxApp()
                ll_advisor_order_type_enter_price?.visibility = View.VISIBLE
                when (discountFormatType) {
                    null -> {
                        view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(price)
                    }
                    // Fixed discount: quota is the final price. With price 30 and quota 20, the
                    // card shows 20 with 30 struck through.
                    1 -> {
                        view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                        iv_advisor_order_type_enter_fixed_price?.visibility = View.VISIBLE
                        view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                        view_advisor_order_type_enter_origin_price?.text = DecimalUtil.formatDecimal(price)
                        view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(quota)
                    }
                    2 -> {
                        // Percentage discount: quota is the percentage still paid. With price 50
                        // and quota 80, the card shows 40, the tag shows 20 and 50 is struck
                        // through. A null quota counts as 100, so the full price shows and the tag
                        // shows 0.
                        val discountPrice = price?.times(quota ?: 100.0)?.div(100.0)
                        view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                        view_advisor_order_type_enter_origin_price?.text = DecimalUtil.formatDecimal(price)
                        ll_advisor_order_type_enter_discount_tag?.visibility = View.VISIBLE
                        tv_advisor_order_type_enter_discount_off?.visibility = View.VISIBLE
                        tv_advisor_order_type_enter_discount_off_val?.text = DecimalUtil.formatDecimal(100 - (quota ?: 100.0))
                        view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(discountPrice)
                    }
                    // Free order: the struck-through original price stays, the price reads 0, and
                    // the tag shows the free string without the "off" label.
                    4 -> {
                        view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                        view_advisor_order_type_enter_origin_price.text = DecimalUtil.formatDecimal(price)
                        ll_advisor_order_type_enter_discount_tag?.visibility = View.VISIBLE
                        tv_advisor_order_type_enter_discount_off?.visibility = View.GONE
                        tv_advisor_order_type_enter_discount_off_val?.text = context.getString(R.string.app_order_free)
                        view_advisor_order_type_enter_price?.text = "0"
                    }
                    else -> {
                        // Any other discount value, such as 3, shows the plain price with no tag.
                        view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(price)
                    }
                }
                // The speed badge is only set in this branch; other types leave it as it was.
                view_advisor_order_type_speed_img?.visibility = if (speed == true) View.VISIBLE else View.GONE
            }
            OrderDisplayHelper.isTypeInGroupOne(type) -> {
                // A non-empty continueOrderId switches the card to a "Continue" title with no
                // price row and a 32 dp top margin instead of 21 dp.
                if (!continueOrderId.isNullOrEmpty()) {
                    (view_advisor_order_type_enter_title?.layoutParams as ConstraintLayout.LayoutParams).topMargin = 32.dpToPxApp()
                    view_advisor_order_type_enter_title?.text = "Continue"
                    ll_advisor_order_type_enter_price?.visibility = View.GONE
                } else {
                    when (discountFormatType) {
                        null -> {
                            (view_advisor_order_type_enter_title?.layoutParams as ConstraintLayout.LayoutParams).topMargin = 21.dpToPxApp()
                            ll_advisor_order_type_enter_price?.visibility = View.VISIBLE
                            // Prices in this group carry the suffix from
                            // OrderDisplayHelper.getCountSuffix.
                            view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(type)
                        }
                        // Free-minutes offer: the price reads 0, the original price is struck
                        // through, and quota is truncated to whole minutes, so 5.9 shows as 5.
                        3 -> {
                            (view_advisor_order_type_enter_title?.layoutParams as ConstraintLayout.LayoutParams).topMargin = 21.dpToPxApp()
                            view_advisor_order_type_enter_price?.text = "0" + OrderDisplayHelper.getCountSuffix(type)
                            iv_advisor_order_type_enter_free_min?.visibility = View.VISIBLE
                            ll_advisor_order_type_enter_price?.visibility = View.VISIBLE
                            view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                            view_advisor_order_type_enter_origin_price?.text = DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(type)
                            tv_advisor_order_type_enter_free_min_val?.text = quota?.toInt()?.toString()
                        }
                        else -> {
                            (view_advisor_order_type_enter_title?.layoutParams as ConstraintLayout.LayoutParams).topMargin = 21.dpToPxApp()
                            ll_advisor_order_type_enter_price?.visibility = View.VISIBLE
                            // Only types 1 and 2 set text here; other values, such as 4, just make
                            // the price row visible.
                            when (discountFormatType) {
                                1 -> {
                                    iv_advisor_order_type_enter_fixed_price?.visibility = View.VISIBLE
                                    view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(quota) + OrderDisplayHelper.getCountSuffix(type)
                                    view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                                    view_advisor_order_type_enter_origin_price.text = DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(type)
                                }
                                2 -> {
                                    // Same percentage formula as the tarot branch, with the suffix
                                    // added to both prices.
                                    val discountPrice = price?.times(quota ?: 100.0)?.div(100.0)
                                    view_advisor_order_type_enter_price?.text = DecimalUtil.formatDecimal(discountPrice) + OrderDisplayHelper.getCountSuffix(type)
                                    view_advisor_order_type_enter_origin_price?.visibility = View.VISIBLE
                                    view_advisor_order_type_enter_origin_price.text = DecimalUtil.formatDecimal(price) + OrderDisplayHelper.getCountSuffix(type)
                                    ll_advisor_order_type_enter_discount_tag?.visibility = View.VISIBLE
                                    tv_advisor_order_type_enter_discount_off?.visibility = View.VISIBLE
                                    tv_advisor_order_type_enter_discount_off_val?.text = DecimalUtil.formatDecimal(100 - (quota ?: 100.0))
                                }
                            }
                        }
                    }
                }
            }
        }

        // 点击事件，防重复点击
        ClickObservable.clicks(this)
            .throttleFirst(
                500, TimeUnit.MILLISECONDS
            )
            .subscribe { onClickOrderType(type, onlineStatus, continueOrderId, from, mainSwitchStatus, userId, styleModel) }
    }

    /**
     * Reporting comes first, so the click event is tracked even for logged-out users and advisors.
     * The login, advisor and service checks then run in order, and each stops the flow with its
     * own return.
     */
    private fun onClickOrderType(
        type: Int, onlineStatus: Int?, continueOrderId: String?, from: String?,
        mainSwitchStatus: Int?, userId: Long?, orderTypeData: OrderTypeData,
    ) {
        // orderstatus_app is continueorder only when continueOrderId is non-empty; otherwise it is
        // neworder.
        ReportAnalytics.trackEvent(
            ReportEvents.orderTypeClick, listOf(
                "ordertype" to type,
                "PsyStatus" to AdvisorJson.onlineStatusText(onlineStatus),
                "orderstatus_app" to if (continueOrderId.isNullOrEmpty()) "neworder" else "continueorder",
                "fromHomePlate" to from
            )
        )
        // A logged-out user is sent to login and no order screen opens.
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(context, false)
            return
        }
        // Advisor accounts get an error toast and cannot place orders.
        if (UserInfoHelper.isAdvisor()) {
            R.string.app_error_advisor_tip.getAppString().showToast()
            return
        }
        // For this type, only mainSwitchStatus 0 blocks the order; the default null lets it
        // through.
        if (OrderDisplayHelper.isType9(type)) {
            // 塔罗解读
            if (mainSwitchStatus == 0) {
                "This advisor is temporarily unable to provide this service, please try another service".showToast()
                return
            }
            view_advisor_order_type_enter_price?.text?.toString()
            // 塔罗解读：导航到下单页面
            ReadingPlaceOrderActivity.start(
                context,
                userId,
                type,
                orderTypeData.name,
                "advisorpage",
                from
            )
        } else if (OrderDisplayHelper.isTypeInGroupOne(type)) {
            // The continue-order id is passed as channelId, which is null for a new order; a null
            // userId is passed as a null string.
            ChatStarter.startCall(userId?.toString(), type, upstream = "advisorpage", channelId = continueOrderId, from = from)
        }
    }

}
