/*
 * Renders one order-type entry inside a private chat: construction inflates the layout and strikes
 * through the original-price text, then bind fills in the title, the online-dependent styling and
 * a price block chosen by order-type group and discount type, and registers a throttled click
 * handler. Every child lookup goes through findCachedViewById, which memoizes views by id in
 * viewCache, so repeated bind calls reuse the same view references. bind calls hideOptionalViews
 * before rendering, so each call starts from the same hidden state and shows only the views its
 * discount case needs. A click checks login and advisor role before it opens either
 * ReadingPlaceOrderActivity or ChatStarter, then reports an order-click event.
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
import app.rx.ClickObservable
import app.util2.DecimalUtil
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
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.showToast
import java.util.concurrent.TimeUnit

/**
 * 私聊内订单入口视图。
 *
 * 订单类型名称由 [OrderTypeNameRegistry] 提供，通过 [bind] 展示。
 */
class IMOrderTypeEnterView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // ─── 视图缓存 ──────────────────────────────────────────────────────────────

    private val viewCache = mutableMapOf<Int, View>()

    // inflate with a non-null root attaches the layout's children to this ConstraintLayout, and
    // strikeOriginPrice must run after it because it looks up a child of that layout with !!,
    // which throws if the id is absent.
    init {
        LayoutInflater.from(context).inflate(R.layout.advisor_order_type_enter, this)
        strikeOriginPrice()
    }

    private fun strikeOriginPrice() {
        val originTextView = findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_origin_price)!!
        // Assigning flags replaces every existing paint flag instead of adding one, which is why
        // anti-aliasing is switched back on in the next line.
        originTextView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        originTextView.paint.isAntiAlias = true
    }

    // Each branch of bind only turns views on, so without this reset a discount tag or badge shown
    // by an earlier bind would stay visible after rebinding with different data.
    private fun hideOptionalViews() {
        findCachedViewById<LinearLayout>(R.id.iv_advisor_order_type_enter_fixed_price)
            ?.visibility = View.GONE
        findCachedViewById<LinearLayout>(R.id.iv_advisor_order_type_enter_free_min)?.visibility = View.GONE
        findCachedViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_discount_tag)?.visibility = View.GONE
        findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_origin_price)
            ?.visibility = View.GONE
    }

    /**
     * 绑定数据
     *
     * @param userId 顾问用户ID
     * @param type 订单类型ID
     * @param price 价格
     * @param discountType 折扣类型：1 固定价、2 百分比折扣（5、6 按 2 处理）、3 免费分钟、4 免费
     * @param quota 额度
     * @param onlineStatus 在线状态，1 为在线
     * @param speed 是否加速
     * @param continueOrderId 继续订单ID
     * @param mainSwitchStatus 服务开关，为 0 时不可下单
     */
    fun bind(
        userId: Long?,
        type: Int?,
        price: Double?,
        discountType: Int?,
        quota: Double?,
        onlineStatus: Int?,
        speed: Boolean?,
        continueOrderId: String?,
        mainSwitchStatus: Int? = null
    ) {
        // Discount types 5 and 6 are folded into 2, so they take the percentage-discount branches
        // below.
        var discountType = discountType
        if (discountType == 5 || discountType == 6) {
            discountType = 2
        }
        // A null type uses INVISIBLE and keeps its layout space, while an unregistered type below
        // uses GONE and collapses the view.
        if (type == null) {
            visibility = View.INVISIBLE
            return
        }
        visibility = View.VISIBLE

        // typeItem supplies the title here and the name passed to ReadingPlaceOrderActivity when
        // the view is clicked.
        val typeItem = orderTypeNames[type] ?: run {
            visibility = View.GONE
            return
        }

        // 1. 重置基础状态与元素可见性
        hideOptionalViews()
        // Only speed == true shows the icon; null is treated like false.
        findCachedViewById<ImageView>(R.id.view_im_order_type_enter_speed_up)?.visibility =
            if (speed == true) View.VISIBLE else View.GONE
        // 类型 9 的标题根据 speed 动态显示（不使用注册表中的 name）
        if (type == 9) {
            findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_title)?.text =
                if (speed == true) "1hr Delivered Reading" else "24hr Delivered Reading"
        } else {
            findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_title)?.text = typeItem.name
        }

        // 2. 状态配置 (背景与 Icon 颜色)
        val bgRes = if (onlineStatus == 1) {
            R.drawable.shape_order_type_enter_online_bg
        } else {
            R.drawable.shape_order_type_enter_disable_bg
        }
        findCachedViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_price)?.setBackgroundResource(bgRes)

        val tvPrice = findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_price)
        val priceDrawable = if (onlineStatus == 1) {
            R.drawable.icon_gold_small
        } else {
            R.drawable.icon_gold_gray_small
        }
        // The coin icon is scaled to 12dp square and placed at the left of the price text.
        tvPrice?.setCompoundDrawablesWithIntrinsicBounds(
            priceDrawable.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
            null, null, null
        )

        val tvOriginPrice = findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_origin_price)
        tvOriginPrice?.setTextColor(Color.parseColor(
            if (onlineStatus == 1) "#E5E5E5" else "#F6F6F6"
        ))

        // 3. 核心价格渲染逻辑
        if (OrderDisplayHelper.isType9(type)) {
            // For any non-null discount type the struck original price is made visible; types 1, 2
            // and 4 then fill in the texts.
            if (discountType != null) {
                tvOriginPrice?.visibility = View.VISIBLE
                // Fixed price: quota is the price actually charged, e.g. price 30 and quota 20
                // show 20 with 30 struck through.
                if (discountType == 1) {
                    findCachedViewById<LinearLayout>(R.id.iv_advisor_order_type_enter_fixed_price)
                        ?.visibility = View.VISIBLE
                    tvOriginPrice?.visibility = View.VISIBLE
                    tvOriginPrice?.text = DecimalUtil.formatDecimal(price, 1)
                    tvPrice?.text = DecimalUtil.formatDecimal(quota, 1)
                } else if (discountType == 2) {
                    // Percentage: quota is the percent paid, e.g. price 40 and quota 75 give 30,
                    // and the tag shows 25; a null quota defaults to 100, meaning no reduction and
                    // a tag of 0, and a null price yields a null discounted value.
                    val discountedPrice = if (price != null) price * (quota ?: 100.0) / 100.0 else null
                    tvOriginPrice?.visibility = View.VISIBLE
                    tvOriginPrice?.text = DecimalUtil.formatDecimal(price, 1)
                    findCachedViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_discount_tag)
                        ?.visibility = View.VISIBLE
                    findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off)
                        ?.visibility = View.VISIBLE
                    findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off_val)?.text =
                        DecimalUtil.formatDecimal(100.0 - (quota ?: 100.0), 1)
                    tvPrice?.text = DecimalUtil.formatDecimal(discountedPrice, 1)
                } else if (discountType == 4) {
                    tvOriginPrice?.visibility = View.VISIBLE
                    tvOriginPrice!!.text = DecimalUtil.formatDecimal(price, 1)
                    findCachedViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_discount_tag)
                        ?.visibility = View.VISIBLE
                    findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off)
                        ?.visibility = View.GONE
                    findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off_val)?.text =
                        context.getString(R.string.free)
                    tvPrice?.text = "0"
                }
            } else {
                tvPrice?.text = DecimalUtil.formatDecimal(price, 1)
            }
        } else if (OrderDisplayHelper.isTypeInGroupOne(type)) {
            // A non-empty continueOrderId overrides all discount handling: the price shows
            // Continue with no coin icon and no original price.
            if (!continueOrderId.isNullOrEmpty()) {
                tvPrice?.text = "Continue"
                tvPrice?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvOriginPrice?.visibility = View.GONE
            } else if (discountType != 3) {
                if (discountType != null) {
                    if (discountType == 1) {
                        findCachedViewById<LinearLayout>(R.id.iv_advisor_order_type_enter_fixed_price)
                            ?.visibility = View.VISIBLE
                        tvPrice?.text = DecimalUtil.formatDecimal(quota, 1) + OrderDisplayHelper.getCountSuffix(type)
                        tvOriginPrice?.visibility = View.VISIBLE
                        tvOriginPrice!!.text = DecimalUtil.formatDecimal(price, 1) + OrderDisplayHelper.getCountSuffix(type)
                    } else if (discountType == 2) {
                        val discountedPrice = if (price != null) price * (quota ?: 100.0) / 100.0 else null
                        tvPrice?.text = DecimalUtil.formatDecimal(discountedPrice, 1) + OrderDisplayHelper.getCountSuffix(type)
                        tvOriginPrice?.visibility = View.VISIBLE
                        tvOriginPrice!!.text = DecimalUtil.formatDecimal(price, 1) + OrderDisplayHelper.getCountSuffix(type)
                        findCachedViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_discount_tag)
                            ?.visibility = View.VISIBLE
                        findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off)
                            ?.visibility = View.VISIBLE
                        findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off_val)?.text =
                            DecimalUtil.formatDecimal(100.0 - (quota ?: 100.0), 1)
                    }
                } else {
                    tvPrice?.text = DecimalUtil.formatDecimal(price, 1) + OrderDisplayHelper.getCountSuffix(type)
                }
            } else {
                // Discount type 3 shows a price of 0 with the original struck through, and the
                // badge shows quota truncated toward zero by toInt, e.g. 5.9 shows 5; a null quota
                // sets null text.
                tvPrice?.text = "0" + OrderDisplayHelper.getCountSuffix(type)
                findCachedViewById<LinearLayout>(R.id.iv_advisor_order_type_enter_free_min)
                    ?.visibility = View.VISIBLE
                tvOriginPrice?.visibility = View.VISIBLE
                tvOriginPrice?.text = DecimalUtil.formatDecimal(price, 1) + OrderDisplayHelper.getCountSuffix(type)
                findCachedViewById<TextView>(R.id.tv_advisor_order_type_enter_free_min_val)?.text =
                    quota?.toInt()?.toString()
            }
        }

        // 4. 注册点击事件（500ms 内只响应首次点击）
        ClickObservable.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val orderTypeName = getTypeLabel(type)
            ReportAnalytics.trackEventName(orderTypeName)
            // Logged-out users are sent to login and advisors get a toast; both return before any
            // order screen opens or the order-click event is sent.
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(context, false)
                return@subscribe
            }
            if (UserInfoHelper.isAdvisor()) {
                R.string.string_with_199.getAppString().showToast()
                return@subscribe
            }
            if (OrderDisplayHelper.isType9(type)) {
                // Only an explicit 0 blocks the order; the default null lets it through.
                if (mainSwitchStatus == 0) {
                    "This advisor is temporarily unable to provide this service, please try another service".showToast()
                    return@subscribe
                }
                findCachedViewById<TextView>(R.id.view_advisor_order_type_enter_price)?.text?.toString()
                ReadingPlaceOrderActivity.start(
                    context,
                    userId,
                    type,
                    typeItem.name,
                    "impage",
                    "imorderwindow"
                )
            } else if (OrderDisplayHelper.isTypeInGroupOne(type)) {
                // A null userId stays null after the safe-call toString, and continueOrderId is
                // passed as channelId.
                ChatStarter.startCall(
                    userId?.toString(), type,
                    upstream = "impage", channelId = continueOrderId, from = "imorderwindow"
                )
            }
            // Reached for both groups and also for a type in neither group; orderstatus_app is
            // continueorder only when continueOrderId is non-empty.
            val eventId = ReportEvents.orderClick
            ReportAnalytics.trackEvent(
                eventId,
                listOf(
                    "ordertype" to type,
                    "PsyStatus" to AdvisorJson.onlineStatusText(onlineStatus),
                    "orderstatus_app" to if (continueOrderId.isNullOrEmpty()) "neworder" else "continueorder"
                )
            )
        }
    }

    private fun getTypeLabel(orderType: Int) = ""

    // The return null inside getOrPut exits this function before anything is stored, so only found
    // views are cached and a missing id is searched again on the next call; entries are keyed by
    // id alone.
    private fun <T : View> findCachedViewById(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as? T
    }
}
