/*
 * Renders the Order Now strip of an IM chat page from one advisor's home-page data. It switches
 * between an advisor view (a Recommend button and service icons) and a user view (starting price,
 * an order click and a promotional banner). bindData is the entry point: it shows or hides the
 * strip, wires the root click, then calls bindPrice, which resets the banner views, fills the
 * price and hands off to bindBanner. maybeShowSubscribeBanner can put a subscribe banner in the
 * same image slot; while its flag bannerShown is set, user-side bindData calls do nothing.
 * bannerClosed keeps discount banners off on later binds, and a SharedPreferences flag keyed by
 * target user id keeps the subscribe banner from returning once it is closed or tapped.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.AdvisorDisplayPrice
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.Living
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.advisor.IMOrderNowActivity
import com.client.tarot.android.module.advisor.IMRecommendServiceActivity
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.OrderNowCountDownTimerView
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import org.json.JSONObject
import app.rx.ClickObservable
import app.util2.DecimalUtil
import java.util.concurrent.TimeUnit

/**
 * IM聊天页 Order Now 模块View
 */
class IMChatOrderNowView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Set once the discount banner's close button is tapped; shouldShowFreeBanner then returns
     * false on later binds, and nothing here resets it.
     */
    private var bannerClosed = false

    init {
        // Inflates into this view as parent, so the findViewById lookups below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_im_chat_order_now, this)
        // Runs only at construction, so the banner height is not recomputed afterwards.
        adjustBannerHeight()
    }

    /**
     * True when some entry has type 4; a null or empty list gives false.
     */
    private fun hasType4Living(livingList: List<Living>?): Boolean {
        return livingList?.any { it.type == 4 } ?: false
    }

    private fun adjustBannerHeight() {
        // 设置banner的高度
        val height = ScreenUtils.getScreenWidth() * 0.17066666f
        val constraintLayout = findViewById<ConstraintLayout>(R.id.view_im_chat_order_now_cl)
        // If the container is absent or has no layout params yet, the height is left as is.
        constraintLayout?.layoutParams?.height = height.toInt()
    }

    /**
     * Last data passed to bindData, kept so the subscribe banner's close handler can rebind with
     * it.
     */
    private var homePageData: AdvisorHomePageData? = null

    /**
     * 绑定价格信息
     */
    private fun bindPrice(model: AdvisorHomePageData?) {
        // Hides the banner views on each bind so a banner from an earlier call does not linger;
        // bindBanner shows them again only when shouldShowFreeBanner passes.
        findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)?.visibility = View.GONE
        findViewById<OrderNowCountDownTimerView>(R.id.iv_im_chat_discount_banner_count_down)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.GONE

        // Users see the "from" label; for advisors it stays as bindData set it.
        if (!UserInfoHelper.isAdvisor()) {
            findViewById<TextView>(R.id.tv_im_chat_order_now_from_title)?.visibility = View.VISIBLE
        }
        val priceView = findViewById<TextView>(R.id.tv_im_chat_order_now_price)
        // The dollar icon is set again on each bind because the free cases below remove it.
        priceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_ic_spades_dollar_bill_primary_24.getAppDrawable(), null, null, null)
        // displayPrice is a JSON string; Gson returns null for a null string, so the when falls to
        // else and the price text keeps its earlier value, while a malformed string throws from
        // Gson.
        val displayPrice = Gson().fromJson(model?.displayPrice, AdvisorDisplayPrice::class.java)
        when (displayPrice?.type) {
            1 -> {  // 优惠价
                priceView?.text = DecimalUtil.formatDecimal(displayPrice?.discount)
            }

            2 -> {  // 原价，有折扣时按折扣计算
                val discount = displayPrice?.discount
                val retail = displayPrice?.original
                // discount is a percentage of original: original 20.0 with discount 80 gives 20.0
                // × 80 / 100 = 16.0; a null original passes null to formatDecimal.
                if (discount != null) {
                    priceView?.text = DecimalUtil.formatDecimal(retail?.let { retail * discount / 100 })
                } else {
                    priceView?.text = DecimalUtil.formatDecimal(retail)
                }
            }

            // Types 3 and 4 both show the free text, drop the "from" label and clear the icon.
            3 -> {  // 免费
                priceView?.text = R.string.app_im_chat_order_now_price_free.getAppString()
                findViewById<TextView>(R.id.tv_im_chat_order_now_from_title)?.visibility = View.GONE
                priceView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            4 -> {  // 免费
                priceView?.text = R.string.app_im_chat_order_now_price_free.getAppString()
                findViewById<TextView>(R.id.tv_im_chat_order_now_from_title)?.visibility = View.GONE
                priceView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            else -> {
            }
        }
        // Banner handling runs after the reset above, so it starts from hidden banner views.
        bindBanner(model)
    }

    /**
     * Looks only at the first living entry: discountType 3 needs some living of type 4,
     * discountType 2 needs any living at all, and both also require the banner not closed, a
     * non-advisor viewer and status 1. Every other discount type gives false, so the 2,5,6 branch
     * in bindBanner is reached only for 2.
     */
    private fun shouldShowFreeBanner(model: AdvisorHomePageData?): Boolean {
        val living = model?.living?.firstOrNull()
        return if (living?.discountType == 3) {
            hasType4Living(model?.living) && !bannerClosed && !UserInfoHelper.isAdvisor() && model?.status == 1
        } else if (living?.discountType == 2) {
            hasLiving(model) && !bannerClosed && !UserInfoHelper.isAdvisor() && model?.status == 1
        } else {
            false
        }
    }

    private fun hasLiving(model: AdvisorHomePageData?): Boolean {
        // isNullOrEmpty on the nullable chain makes a null model or a null list count as no
        // living.
        return !model?.living.isNullOrEmpty()
    }

    private fun bindBanner(model: AdvisorHomePageData?) {
        // Same first entry that shouldShowFreeBanner checked, so the branch taken matches that
        // decision.
        val living = model?.living?.firstOrNull()
        if (shouldShowFreeBanner(model)) {
            findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)?.visibility = View.VISIBLE
            findViewById<OrderNowCountDownTimerView>(R.id.iv_im_chat_discount_banner_count_down)?.let {
                it.visibility = View.VISIBLE
                // A missing countdown starts the timer from 0.
                it.startCountDown(living?.countdown ?: 0L)
            }
            // Closing hides the banner views and sets bannerClosed so later binds skip the banner;
            // it does not rebind.
            ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)?.visibility = View.GONE
                findViewById<OrderNowCountDownTimerView>(R.id.iv_im_chat_discount_banner_count_down)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.GONE
                bannerClosed = true
            }

            when(living?.discountType){
                2,5,6->{
                    // 显示百分比折扣
                    findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.setBackgroundResource(R.drawable.bg_discount_banner)
                    findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.VISIBLE
                    // Off percentage is 100 minus quota: quota 80.0 gives 100 − 80 = 20, formatted
                    // and suffixed with %; a null quota falls back to 100.0 and gives 0.
                    findViewById<TextView>(R.id.tv_im_chat_discount_banner_discount_off)?.let { discountOff ->
                        discountOff.text = DecimalUtil.formatDecimal((100 - (living?.quota ?: 100.0))).toString() + '%'
                    }
                    // The click report reads the label at click time, so it carries the same
                    // percentage text as the show report below.
                    ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        val params = JSONObject()
                        params.put("bannertype", findViewById<TextView>(R.id.tv_im_chat_discount_banner_discount_off)?.text.toString())
                        ReportAnalytics.trackJsonEvent(ReportEvents.imBannerClick, params = params)
                        IMOrderNowActivity.start(context, model)
                    }
                    // The show event is sent on each bind that reaches this branch, not only the
                    // first.
                    val params = JSONObject()
                    params.put("bannertype", findViewById<TextView>(R.id.tv_im_chat_discount_banner_discount_off)?.text.toString())
                    ReportAnalytics.trackJsonEvent(ReportEvents.imBannerShow, params = params)
                }
                3 ->{
                    // For discountType 3 the living type picks the call: when isType4To6 holds the
                    // banner starts a chatType 4 call, when isType12Or13 holds a chatType 12 call;
                    // if neither holds, no artwork or click is set in this branch.
                    if (OrderDisplayHelper.isType4To6(living?.type)) {
                        findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.GONE
                        // Only a quota of exactly 3.0 picks the 3-minute artwork and labels; any
                        // other quota, null included, goes to the 5-minute branch.
                        if (living?.quota == 3.0) {
                            findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.setBackgroundResource(R.drawable.app_bg_discount_banner_3min)
                            val params = JSONObject()
                            params.put("bannertype", "3min free")
                            ReportAnalytics.trackJsonEvent(ReportEvents.imBannerShow, params = params)
                            // continueOrderId becomes the channelId, and uid is turned into a
                            // string, so a null uid is sent as the text null.
                            ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                                val params = JSONObject()
                                params.put("bannertype", "3min free")
                                ReportAnalytics.trackJsonEvent(ReportEvents.imBannerClick, params = params)
                                //注意是type 4
                                ChatStarter.startCall(
                                    targetUserId = model?.uid.toString(),
                                    chatType = 4,
                                    upstream = "impage",
                                    channelId = living?.continueOrderId,
                                    from = "imbanner"
                                )
                            }
                        } else {
                            // Same flow as the 3.0 case, with the 5-minute artwork and label.
                            findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.setBackgroundResource(R.drawable.app_bg_discount_banner_5min)
                            val params = JSONObject()
                            params.put("bannertype", "5min free")
                            ReportAnalytics.trackJsonEvent(ReportEvents.imBannerShow, params = params)
                            ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                                val params = JSONObject()
                                params.put("bannertype", "5min free")
                                ReportAnalytics.trackJsonEvent(ReportEvents.imBannerClick, params = params)
                                //注意是type 4
                                ChatStarter.startCall(
                                    targetUserId = model?.uid.toString(),
                                    chatType = 4,
                                    upstream = "impage",
                                    channelId = living?.continueOrderId,
                                    from = "imbanner"
                                )
                            }
                        }
                    }else if (OrderDisplayHelper.isType12Or13(living?.type)) {
                        findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.setBackgroundResource(R.drawable.app_bg_discount_banner_15min)
                        // Same pattern with chatType 12 and the 15-minute artwork; the show event
                        // follows after the click is wired.
                        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                            val params = JSONObject()
                            params.put("bannertype", "15min free")
                            ReportAnalytics.trackJsonEvent(ReportEvents.imBannerClick, params = params)
                            //注意是type 12
                            ChatStarter.startCall(
                                targetUserId = model?.uid.toString(),
                                chatType = 12,
                                upstream = "impage",
                                channelId = living?.continueOrderId,
                                from = "imbanner"
                            )
                        }
                        val params = JSONObject()
                        params.put("bannertype", "15min free")
                        ReportAnalytics.trackJsonEvent(ReportEvents.imBannerShow, params = params)
                    }

                }
            }
        }
    }

    /**
     * Set once the subscribe banner is drawn; while true, bindData does nothing for users, so the
     * subscribe banner is not overwritten by a rebind.
     */
    private var bannerShown = false
    /**
     * Target user id from the latest call, used for the stored flag key and for rebinding.
     */
    private var targetUserId: String? = null
    /**
     * Prefix of the SharedPreferences key; the target user id is appended so the flag is per
     * target, and a null id appends the text null.
     */
    private val subscribeBannerKey = "SHOW_SUBSCIRBE_BANNER_BEFORE"
    /**
     * Reuses the discount banner image and close button for the subscribe artwork, hiding the
     * countdown and percent label and forcing the container visible.
     */
    private fun showSubscribeBanner() {
        findViewById<OrderNowCountDownTimerView>(R.id.iv_im_chat_discount_banner_count_down)?.apply {
            this.visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_im_chat_discount_banner_discount_off)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.view_im_chat_order_now_cl)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)?.apply {
            this.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_im_chat_discount_banner)?.apply {
            this.visibility = View.VISIBLE
            this.setBackgroundResource(R.drawable.app_bg_banner_top_subscribe)
        }
        ReportAnalytics.trackEvent(ReportEvents.imBannerShow, listOf("bannertype" to "subscribe"))
        // Close clears bannerShown before calling bindData, since bindData otherwise returns early
        // for users; the rebind either hides the container or, through bindPrice, hides the banner
        // views. The flag is stored afterwards.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner_close)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            bannerShown = false
            bindData(homePageData, targetUserId)
            SPUtils.getInstance().put(subscribeBannerKey + targetUserId, true)
        }
        // Tapping opens subscription with source imbanner and stores the flag, but leaves
        // bannerShown set, so user-side bindData stays skipped on this view.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_discount_banner)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            SubscriptionActivity.start(context, "imbanner")
            SPUtils.getInstance().put(subscribeBannerKey + targetUserId, true)
            ReportAnalytics.trackEvent(ReportEvents.imBannerClick, listOf("bannertype" to "subscribe"))
        }
    }

    /**
     * 绑定数据
     */
    fun bindData(data: AdvisorHomePageData?, targetUserId: String?) {
        // Both values are stored before the guard, so the subscribe close handler rebinds with the
        // latest ones even when this call is skipped.
        homePageData = data
        this.targetUserId = targetUserId
        // Advisors always rebind; users are skipped while the subscribe banner is up.
        if (UserInfoHelper.isAdvisor() || !bannerShown) {
            // No open services: advisors get a prompt whose link opens the mine tab, users get the
            // whole strip hidden, and neither binds price or banner.
            if (data?.openServiceList.isNullOrEmpty()) {
                if (UserInfoHelper.isAdvisor()) {
                    findViewById<ConstraintLayout>(R.id.view_im_chat_order_now_cl)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_im_chat_order_now_no_available_service)?.visibility = View.VISIBLE
                    ClickObservable.clicksOf(findViewById<TextView>(R.id.ll_im_chat_order_now_no_available_service_set_now)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        // 跳转到我的页面
                        CommandDispatcher.dispatch(context, "tarot://mine_tab")
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.view_im_chat_order_now_cl)?.visibility = View.GONE
                }
                return
            }

            // 咨询师展示推荐服务模块，普通用户跳转下单页面
            findViewById<ConstraintLayout>(R.id.view_im_chat_order_now_cl)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_im_chat_order_now_no_available_service)?.visibility = View.GONE
            // Every child of the services row is hidden first; the loop at the end shows again
            // only icons for listed codes.
            findViewById<LinearLayout>(R.id.ll_im_chat_order_now_open_services)?.children?.forEach {
                it.visibility = View.GONE
            }
            if (UserInfoHelper.isAdvisor()) {
                // 推荐服务模块
                findViewById<TextView>(R.id.tv_main_service_service_available)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_im_chat_order_now_from_title)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_im_chat_order_now_price)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_im_chat_order_now)?.apply {
                    text = "Recommend"
                }
                // The click is on the whole view, so a tap anywhere on the strip opens the
                // recommend screen with this data and target.
                ClickObservable.clicksOf(this@IMChatOrderNowView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    ReportAnalytics.trackSimpleEvent(ReportEvents.imRecommendClick)
                    IMRecommendServiceActivity.start(context = context, data = data, targetUserId = targetUserId)
                }
            } else {
                // 跳转下单页面
                findViewById<TextView>(R.id.tv_main_service_service_available)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_im_chat_order_now_from_title)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_im_chat_order_now_price)?.visibility = View.VISIBLE
                // Users also tap the whole strip, which opens the order page with the same data
                // object.
                ClickObservable.clicksOf(this@IMChatOrderNowView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    ReportAnalytics.trackSimpleEvent(ReportEvents.imOrderNowClick)
                    IMOrderNowActivity.start(context, data)
                }
            }
            // Runs after the role branch, so bindPrice's "from" label rule acts on the visibility
            // just set.
            bindPrice(data)
            // Maps service codes to icons; 4 and 12 share the chat icon, 5 and 13 the audio icon,
            // and other codes are ignored.
            data?.openServiceList?.forEach {
                when (it) {
                    9 -> {
                        findViewById<ImageView>(R.id.iv_main_service_reading)?.visibility = View.VISIBLE
                    }

                    4 -> {
                        findViewById<ImageView>(R.id.iv_main_service_chat)?.visibility = View.VISIBLE
                    }

                    12 -> {
                        findViewById<ImageView>(R.id.iv_main_service_chat)?.visibility = View.VISIBLE
                    }
                    5 -> {
                        findViewById<ImageView>(R.id.iv_main_service_audio)?.visibility = View.VISIBLE
                    }
                    13 -> {
                        findViewById<ImageView>(R.id.iv_main_service_audio)?.visibility = View.VISIBLE
                    }

                    6 -> {
                        findViewById<ImageView>(R.id.iv_main_service_video)?.visibility = View.VISIBLE
                    }

                    7 -> {
                        findViewById<ImageView>(R.id.iv_main_service_ceremony)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun maybeShowSubscribeBanner(shouldShowSubscribeBanner: Boolean, targetUserId: String?) {
        // Advisors never get the subscribe banner.
        if (UserInfoHelper.isAdvisor()) return
        // Reads the per-target flag written when the banner was closed or tapped; the default
        // false means it was never dismissed.
        val shown = SPUtils.getInstance().getBoolean(subscribeBannerKey + targetUserId, false)
        val show = shouldShowSubscribeBanner && !shown
        if (show) {
            showSubscribeBanner()
            // Set after drawing so later user-side bindData calls leave the subscribe banner in
            // place.
            bannerShown = true
        }
    }
}
