/*
 * Renders a tappable card in the IM screen that recommends one order type of a user, and starts
 * the matching order flow when tapped. bindOrderType looks the type up in
 * recommendServiceMessageItems and styles the title, icon, colours and backgrounds from that item.
 * It then resets leftover optional views through hideOptionalViews before updatePriceViews fills
 * in the price, struck-through original price and discount badges. Every view lookup goes through
 * findCachedView, which memoises findViewById results by id. The view is reused across binds, so
 * each bind first restores the price container's bottom margin and hides every optional badge.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.order.OrderDisplayHelper.getCountSuffix
import com.client.tarot.android.module.order.OrderDisplayHelper.isType9
import com.client.tarot.android.module.order.OrderDisplayHelper.isTypeInGroupOne
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderActivity
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.showToast
import org.json.JSONObject
import app.util2.DecimalUtil
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * A ConstraintLayout whose children come from one inflated layout; all of its display state is set
 * again by bindOrderType on each call.
 */
class IMRecommendServiceMessageEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation happens once, here, so the ids that findCachedView caches stay valid for the
     * lifetime of this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_order_type_enter, this)
    }

    /**
     * Binds one recommended order type. price is the base price and quota is read according to the
     * discount type: a fixed price for 1, a percentage for 2, and a count for 3. block runs after
     * a tap has been handled for a logged-in, non-advisor user.
     */
    fun bindOrderType(
        userId: Long?,
        type: Int?,
        price: Double?,
        discountType: Int?,
        quota: Double?,
        continueOrderId: String?,
        block: (() -> Unit)? = null
    ) {
        // 折扣类型 5、6 按 2 处理
        val discountTypeValue = if (discountType == 5 || discountType == 6) 2 else discountType
        // A null type uses INVISIBLE, which keeps the card's space in the layout. An unknown type
        // below uses GONE, which collapses it.
        if (type == null) {
            visibility = View.INVISIBLE
            return
        }
        // Visibility is set back to VISIBLE because an earlier bind on this reused view may have
        // hidden it.
        visibility = View.VISIBLE
        // recommendServiceMessageItems is keyed by the raw type value. A type with no entry there
        // cannot be styled, so the card is removed.
        val item = recommendServiceMessageItems[type]
        if (item == null) {
            visibility = View.GONE
            return
        }
        // This must run before updatePriceViews, because the branches there only switch on the
        // pieces they need and rely on everything else already being hidden.
        hideOptionalViews()
        (findCachedView(R.id.view_advisor_order_type_enter_title) as? TextView)?.text = item.name
        (findCachedView(R.id.view_advisor_order_type_enter_title) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
            item.resId?.let {
                // The title icon is scaled to a 24dp square. A null resId passes null, which
                // leaves the title with no start drawable.
                it.getScaledDrawable(
                    24.dpToPxApp(), 24.dpToPxApp()
                )
            }, null, null, null
        )

        (findCachedView(R.id.view_advisor_order_type_enter_title) as? TextView)?.setTextColor(
            item.textColor ?: Color.WHITE
        )
        (findCachedView(R.id.view_advisor_order_type_enter_bg) as? ImageView)?.setBackgroundResource(
            item.background ?: 0
        )
        (findCachedView(R.id.ll_advisor_order_type_enter_price) as? LinearLayout)?.setBackgroundResource(
            item.btnBackground ?: 0
        )
        (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.ic_advisor_order_type_2_coin.getScaledDrawable(
                12.dpToPxApp(), 12.dpToPxApp()
            ), null, null, null
        )
        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.setTextColor(
            Color.parseColor("#E5E5E5")
        )
        // discountTypeValue is passed rather than discountType, so a discountType of 5 or 6
        // renders exactly like 2.
        updatePriceViews(
            (findCachedView(R.id.ll_advisor_order_type_enter_price) as? LinearLayout)?.layoutParams as ConstraintLayout.LayoutParams,
            type,
            price,
            discountTypeValue,
            quota
        )
        // Only the first tap within each 500 ms window is handled, so a quick double tap cannot
        // start two orders or calls.
        clicksOf()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The analytics event is sent before the login and advisor checks, so taps from
                // logged-out users and advisors are counted too.
                val eventValues = JSONObject()
                eventValues.put("msgtype", "recommend")
                ReportAnalytics.trackEventDetail(ReportEvents.event, null, eventValues)
                // A logged-out user is sent to login with autoNavigateToHome = false, and no order
                // flow starts.
                if (!UserInfoHelper.isLoggedIn()) {
                    // 未登录：跳登录页，且不执行后续逻辑
                    LoginNavigator.navigateToLogin(context, autoNavigateToHome = false)
                    return@subscribe
                }
                // Advisor accounts get a toast and no order flow; block is not invoked for them.
                if (UserInfoHelper.isAdvisor()) {
                    R.string.advisor_tips_cannot_call_advisor.getAppString().showToast()
                    return@subscribe
                }
                //抽牌占卜
                if (type.isType9()) {
                    // This reads back whatever text updatePriceViews wrote into the price view
                    // during the bind.
                    val quotaText = (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text?.toString()
                    // The home page of userId is fetched first, and only the success callback is
                    // supplied. ReadingPlaceOrderActivity is therefore started only when that
                    // fetch reports success, with "impage" and "imrecommendcard" as the source
                    // tags.
                    AdvisorRepository.fetchHomePage(
                        userId,
                        success = { homepageData ->
                            val info = homepageData?.reading?.firstOrNull()
                            ReadingPlaceOrderActivity.start(
                                context,
                                userId,
                                type,
                                item.name,
                                "impage",
                                "imrecommendcard"
                            )
                        }
                    )
                } else if (type.isTypeInGroupOne()) {
                    //普通占卜 走调用逻辑
                    ChatStarter.startCall(
                        userId?.toString(),
                        type,
                        channelId = continueOrderId,
                        upstream = "impage",
                        from = "imrecommendcard"
                    )
                }
                // Because this call comes after the branch, it does not wait for the fetch's
                // success callback. It also runs when type matches neither isType9 nor
                // isTypeInGroupOne.
                block?.invoke()
            }

    }

    /**
     * This holds the price container's bottom margin as first read, before any discount branch
     * changes it to 6dp. Later binds restore it from here.
     */
    private var defaultPriceBottomMargin: Int? = null

    /**
     * Undoes what any earlier bind may have shown. Without this, a card first bound with a
     * discount and then rebound without one would keep the struck-through price, the badges and
     * the 6dp margin.
     */
    private fun hideOptionalViews() {
        val priceLayoutParams =
            (findCachedView(R.id.ll_advisor_order_type_enter_price) as? LinearLayout)?.layoutParams as? ConstraintLayout.LayoutParams
        if (priceLayoutParams != null) {
            // The margin is captured on the first call only. After that, the stored value wins
            // over the current margin, which may already be 6dp.
            val defaultMargin = defaultPriceBottomMargin ?: priceLayoutParams.bottomMargin
            defaultPriceBottomMargin = defaultMargin
            priceLayoutParams.bottomMargin = defaultMargin
        }
        (findCachedView(R.id.iv_advisor_order_type_enter_fixed_price) as? LinearLayout)?.visibility =
            View.GONE
        (findCachedView(R.id.iv_advisor_order_type_enter_free_min) as? LinearLayout)?.visibility =
            View.GONE
        (findCachedView(R.id.ll_advisor_order_type_enter_discount_tag) as? LinearLayout)?.visibility =
            View.GONE
        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
            View.GONE
    }

    /**
     * Fills in the price area for one type and discount type. Every branch that shows a discount
     * decoration sets the container's bottom margin to 6dp; plain prices keep the default restored
     * by hideOptionalViews.
     */
    private fun updatePriceViews(
        layoutParams: ConstraintLayout.LayoutParams?,
        type: Int?,
        price: Double?,
        finalDiscountType: Int?,
        quota: Double?
    ) {
        // Advisors see only the formatted base price with no discount decoration. The return keeps
        // the discount branches below from running for them.
        if (UserInfoHelper.isAdvisor()) {
            if (type.isType9()) {
                (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                    DecimalUtil.formatDecimal(price)
            } else if (type.isTypeInGroupOne()) {
                (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                    DecimalUtil.formatDecimal(price) + type.getCountSuffix()
            }
            // For an advisor, a type that is neither isType9 nor isTypeInGroupOne leaves the price
            // text unset.
            return
        }
        // isType9 prices carry no getCountSuffix. The isTypeInGroupOne prices below always carry
        // one.
        if (type.isType9()) {
            // A null discount type falls to the else branch and shows only the plain price.
            if (finalDiscountType != null) {
                (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                    View.VISIBLE
                // Any value other than 1, 2 or 4 reaches else, which hides the original price that
                // the line above just made visible. For example, 3 shows only the plain price
                // here.
                when (finalDiscountType) {
                    // quota is shown as the price, with the fixed-price badge and the original
                    // price beside it.
                    1 -> {
                        layoutParams?.bottomMargin = 6.dpToPxApp()
                        (findCachedView(R.id.iv_advisor_order_type_enter_fixed_price) as? LinearLayout)?.visibility =
                            View.VISIBLE
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                            View.VISIBLE
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.text =
                            DecimalUtil.formatDecimal(price)
                        (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                            DecimalUtil.formatDecimal(quota)
                    }

                    // quota is a percentage kept. For example, price 1000 and quota 80 show 800 as
                    // the price, 1000 struck through, and 20 in the discount tag. A null quota
                    // counts as 100, which gives the full price and a tag of 0.
                    2 -> {
                        layoutParams?.bottomMargin = 6.dpToPxApp()
                        // quota 是 80 则为 8 折，price(e.g 1000) * 80 / 100 = 800
                        val discountPriceText = price?.times((quota ?: 100.0) / 100)
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                            View.VISIBLE
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.text =
                            DecimalUtil.formatDecimal(price)
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.isAntiAlias =
                            true

                        (findCachedView(R.id.ll_advisor_order_type_enter_discount_tag) as? LinearLayout)
                            ?.visibility = View.VISIBLE
                        (findCachedView(R.id.tv_advisor_order_type_enter_discount_off) as? TextView)?.visibility =
                            View.VISIBLE
                        (findCachedView(R.id.tv_advisor_order_type_enter_discount_off_val) as? TextView)?.text =
                            DecimalUtil.formatDecimal((100 - (quota ?: 100.0)))

                        (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                            DecimalUtil.formatDecimal(discountPriceText)
                    }

                    // The price shows "0" and the original is struck through. The tag shows the
                    // free string in place of a number, and its "off" label is hidden.
                    4 -> {
                        layoutParams?.bottomMargin = 6.dpToPxApp()
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                            View.VISIBLE
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as TextView).text =
                            DecimalUtil.formatDecimal(price)
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.isAntiAlias =
                            true
                        (findCachedView(R.id.ll_advisor_order_type_enter_discount_tag) as? LinearLayout)
                            ?.visibility = View.VISIBLE
                        (findCachedView(R.id.tv_advisor_order_type_enter_discount_off) as? TextView)?.visibility =
                            View.GONE
                        (findCachedView(R.id.tv_advisor_order_type_enter_discount_off_val) as? TextView)?.text =
                            context.getString(R.string.advisor_order_type_enter_free)
                        (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                            "0"
                    }

                    else -> {
                        (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                            View.GONE
                        (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                            DecimalUtil.formatDecimal(price)
                    }
                }
            } else {
                (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                    DecimalUtil.formatDecimal(price)
            }
        } else if (type.isTypeInGroupOne()) {
            // Each price in this group gets type.getCountSuffix() appended. Discount values other
            // than 2, 3, 1 and null match no branch, so they leave the price text unset.
            when (finalDiscountType) {
                // This uses the same percentage rule as the isType9 branch. For example, price 50
                // and quota 90 give 45 plus the suffix, 50 plus the suffix struck through, and a
                // tag of 10.
                2 -> {
                    // quota 是 80 则为 8 折，price(e.g 1000) * 80 / 100 = 800
                    val discountPriceText =
                        price?.times((quota ?: 100.0) / 100)
                    (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                        DecimalUtil.formatDecimal(discountPriceText) + type.getCountSuffix()
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                        View.VISIBLE
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as TextView).text =
                        DecimalUtil.formatDecimal(price) + type.getCountSuffix()
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.isAntiAlias =
                        true
                    layoutParams?.bottomMargin = 6.dpToPxApp()

                    (findCachedView(R.id.ll_advisor_order_type_enter_discount_tag) as? LinearLayout)
                        ?.visibility = View.VISIBLE
                    (findCachedView(R.id.tv_advisor_order_type_enter_discount_off) as? TextView)?.visibility =
                        View.VISIBLE
                    (findCachedView(R.id.tv_advisor_order_type_enter_discount_off_val) as? TextView)?.text =
                        DecimalUtil.formatDecimal((100 - (quota ?: 100.0)))
                }

                // quota is truncated to an Int for the badge, so 15.9 shows "15". A null quota
                // leaves that badge text null.
                3 -> {
                    // discount 属性为 免费
                    layoutParams?.bottomMargin = 6.dpToPxApp()
                    (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                        "0" + type.getCountSuffix()
                    (findCachedView(R.id.iv_advisor_order_type_enter_free_min) as? LinearLayout)?.visibility =
                        View.VISIBLE
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                        View.VISIBLE
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.text =
                        DecimalUtil.formatDecimal(price) + type.getCountSuffix()
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.isAntiAlias =
                        true
                    (findCachedView(R.id.tv_advisor_order_type_enter_free_min_val) as? TextView)?.text =
                        quota?.toInt()?.toString()
                }

                // quota replaces the price outright, while the base price stays visible and struck
                // through.
                1 -> {
                    // discount 属性为 一口价
                    layoutParams?.bottomMargin = 6.dpToPxApp()

                    (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                        DecimalUtil.formatDecimal(quota) + type.getCountSuffix()

                    (findCachedView(R.id.iv_advisor_order_type_enter_fixed_price) as? LinearLayout)?.visibility =
                        View.VISIBLE

                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.visibility =
                        View.VISIBLE
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as TextView).text =
                        DecimalUtil.formatDecimal(price) + type.getCountSuffix()
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    (findCachedView(R.id.view_advisor_order_type_enter_origin_price) as? TextView)?.paint?.isAntiAlias =
                        true
                }

                // There is no discount decoration, so the default margin and hidden badges from
                // hideOptionalViews remain as they are.
                null -> {
                    (findCachedView(R.id.view_advisor_order_type_enter_price) as? TextView)?.text =
                        DecimalUtil.formatDecimal(price) + type.getCountSuffix()
                }
            }
        }
    }

    /**
     * View绑定view的缓存
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the child with viewId, calling findViewById only until the first non-null result.
     * That result is then kept for the life of this view.
     */
    fun findCachedView(viewId: Int): View? {
        // A previous lookup that returned null was not stored, so an id absent from the layout is
        // searched again on every call.
        var view = viewCache[viewId]
        if (null == view) {
            view = findViewById(viewId)
            if (null != view) {
                viewCache[viewId] = view
            }
        }
        // Callers cast the result with as? and ?., so a missing view or a type mismatch turns most
        // updates into no-ops. The bare "as TextView" casts are the exception.
        return view
    }
}
