/*
 * Runs a subscription purchase screen. On start the view model loads subscribe items and user info
 * is refreshed. The item-list observer sizes and loads the banner, wires the subscribe button and
 * asks GooglePayUtils for the price text shown on the button. A subscribe click either shows a
 * prompt dialog, while the membership end time is still in the future, or asks the view model for
 * an order; the order LiveData then starts payment with this activity as the PayCallback. Call
 * state from VideoHelper is saved and cleared in initView and restored in onDestroy.
 */
package com.client.tarot.android.module.payment

import app.rx.ClickObservable
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.PayUrls
import app.util2.DecimalUtil
import com.client.common.databean.SubscribeItemBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.LanguageInfo
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.dialog.SubscribePromptDialog
import com.client.tarot.android.module.tarot.dialog.SubscribeSuccessDialog
import com.client.tarot.android.module.tarot.dialog.promptTypeActive
import com.client.tarot.android.module.tarot.dialog.promptTypeRenew
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.sunfusheng.marqueeview.MarqueeView
import me.jessyan.autosize.utils.ScreenUtils
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Acts as its own PayCallback, so the payment started from the subscribe-result observer reports
 * cancel, failure and success back to the three on-Pay methods below.
 */
class SubscriptionActivity : BaseVMActivity<PaymentViewModel>(),PayCallback {
    private var upstream: String? = null
    private var subscribeItem: SubscribeItemBean? = null

    // 保存进入订阅页面前是否正在通话中
    private var wasCallConnected = false
    /**
     * Kept only so onDestroy can write it back to VideoHelper.activeCallId after initView has
     * cleared it.
     */
    private var savedActiveCallId: String? = null

    override fun getViewModelClass(): Class<PaymentViewModel> {
        return PaymentViewModel::class.java
    }

    companion object {
        @JvmStatic
        fun start(context:Context?,upstream:String?){
            //需要登录
            if(!UserInfoHelper.isLoggedIn()){
                LoginNavigator.navigateToLogin(context,true)
                return
            }
            val intent = Intent(context,SubscriptionActivity::class.java)
            intent.putExtra("upstream",upstream)
            context?.startActivity(intent)

        }
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_subscription
    }

    override fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(false,0.2f)
            init()
        }
    }

    override fun initOthers() {
        super.initOthers()
        // Fills the LiveData that observeLoading watches; the items observer does the screen's
        // main setup when it fires.
        viewModel?.loadSubscribeItems()
        UserInfoHelper.refreshUserInfo()
    }

    override fun initData() {
        super.initData()
        // Read once here and passed to startPay in the subscribe-result observer.
        upstream = intent.getStringExtra("upstream")
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.let{
            it.setMode(2)
            it.setTitle(R.string.account_activity_account_tab_diamond.getAppString())
            it.setRTxt(DecimalUtil.formatDecimal(UserInfoHelper.getDiamonds().toDouble()))
            it.setRTxtFont("font/alibaba_sans_medium.ttf")
            it.setRTxtDrawable(R.mipmap.ic_diamond_22x22)
            it.setRtxtColorByColor(Color.parseColor("#7553D3"))
        }
    }

    override fun initView() {
        wasCallConnected = VideoHelper.isCallConnected
        savedActiveCallId = VideoHelper.activeCallId
        VideoHelper.updateLiveChatCallWaiting(false)
        VideoHelper.activeCallId = null
        // throttleFirst keeps the first click and drops any further clicks within the next 500 ms,
        // so a double tap acts once; the other click handlers here use the same window.
        ClickObservable.clicksOf(
            findViewById(
                R.id.iv_activity_subscription_back)).throttleFirst(500,
            TimeUnit.MILLISECONDS).subscribe {

            finish()

        }
        //顶部间距
        val clTop = findViewById<FrameLayout>(R.id.fl_activity_subscription_top)
        // The cast relies on the top frame sitting in a LinearLayout. Setting topMargin to the
        // status bar height keeps the header below the bar, which ImmersionBar leaves to the
        // content.
        val topLayoutParam = clTop?.layoutParams as LinearLayout.LayoutParams
        topLayoutParam.topMargin = ScreenUtils.getStatusBarHeight()

        //底部协议链接点击
        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_2)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_2)?.paint?.isAntiAlias = true
        // The link is the absolute protocol URL plus "/" and the language code, for example
        // ".../docs/account-protocol/en" for an "en" code.
        ClickObservable.clicksOf(findViewById(R.id.tv_activity_subscription_bottom_tips_2))
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                LoginNavigator.openWebPage(
                    this,
                    PayUrls.toAbsoluteUrl("docs/account-protocol")+"/"+LanguageInfo.instance.getLanguageCode()
                )
            }

        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_4)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_4)?.paint?.isAntiAlias = true
        ClickObservable.clicksOf(findViewById(R.id.tv_activity_subscription_bottom_tips_4))
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                LoginNavigator.openWebPage(
                    this,
                    PayUrls.toAbsoluteUrl("docs/privacy-protocol")+"/"+LanguageInfo.instance.getLanguageCode()
                )
            }

        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_6)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_activity_subscription_bottom_tips_6)?.paint?.isAntiAlias = true
        ClickObservable.clicksOf(findViewById(R.id.tv_activity_subscription_bottom_tips_6))
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Unlike the two protocol links, this page URL gets no language suffix.
                LoginNavigator.openWebPage(
                    this,
                    PayUrls.toAbsoluteUrl("astroecho/subscription")
                )
            }

        ReportAnalytics.track(ReportEvents.subscriptionPageShow)

        setupCouponEntry()
        startMarquee()
    }

    /**
     * Refetches user data on every return to the screen, for example after the coupon page, so the
     * expiry line follows the latest end time.
     */
    override fun onResume() {
        super.onResume()
        // 刷新会员信息后更新到期时间
        UserInfoHelper.fetchUserBean() {
            refreshRemainingTime()
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        // Only the first item is used. For an empty or null list, first is null, so the image URL,
        // product and plan ids passed on below are all built from null.
        viewModel?.getSubscribeItems()?.observe(this){item ->
            val first = item?.firstOrNull()
            subscribeItem = first

            val currentScreenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
            findViewById<ImageView>(R.id.iv_activity_subscription_content).layoutParams.width = currentScreenWidth
            // Banner height is 0.9375 of the screen width, e.g. 1080 px wide gives 1012.5,
            // truncated to 1012 px.
            findViewById<ImageView>(R.id.iv_activity_subscription_content).layoutParams.height = (currentScreenWidth*0.9375f).toInt()
            findViewById<ImageView>(R.id.iv_activity_subscription_content)?.loadImage(
                CommonUtils.getImageUrl(
                    first?.image
                )
            )

            ClickObservable.clicksOf(findViewById(R.id.cl_activity_subscription_bottom_subscribe_btn))
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // A missing end time counts as 0, so users who never subscribed go straight to
                    // ordering. Any end time later than now means the membership is still running.
                    if((UserInfoHelper.getSubscribeEndTime()?:0L) > System.currentTimeMillis()){
                        // A running membership marked unsubscribed gets the renew prompt, whose
                        // confirm action places the same order as a new subscriber. An active,
                        // not-unsubscribed one gets a prompt with no action and no order.
                        if(UserInfoHelper.getUnsubscribe()?:false){
                            // 会员未到期但已退订
                            SubscribePromptDialog(
                                promptTypeRenew(),
                                {
                                    showLoading(true)
                                    viewModel?.subscribePlan(first?.productId, first?.planId)
                                    ReportAnalytics.track(ReportEvents.subscriptionSubscribeClick)
                                }).showSafely(
                                getActivity()?.supportFragmentManager
                            )
                            ReportAnalytics.track(ReportEvents.subscriptionRenewPromptShow)
                        } else {
                            // 会员未到期
                            SubscribePromptDialog(promptTypeActive()).showSafely(
                                getActivity()?.supportFragmentManager
                            )
                            ReportAnalytics.track(ReportEvents.subscriptionActivePromptShow)
                        }
                    }else{
                        showLoading(true)
                        viewModel?.subscribePlan(first?.productId, first?.planId)
                        ReportAnalytics.track(ReportEvents.subscriptionSubscribeClick)
                    }
                }

            //刷新剩余时间
            refreshRemainingTime()

            // The discount layout is used only when the item has a discount and subscriptions are
            // supported. A discounted item on an unsupported device falls through to the regular
            // pricing below.
            if(first?.haveDiscount == true){
                if(GooglePayUtils.getInstance().isSubscriptionSupported()){
                    //专属优惠
                    findViewById<ImageView>(R.id.iv_activity_subscription_premium_discount)?.loadImageSized(
                        CommonUtils.getImageUrl(
                            first.discountTagImage
                        ),
                        defaultHeight = 22.dpToPxApp()
                    )
                    // The callback's two values fill the button as "<free>/First Week" and the
                    // visible tip as "then <price>/Week". The return then skips the regular
                    // pricing block.
                    GooglePayUtils.getInstance().launchPurchase(this@SubscriptionActivity,true,first.productId){ free,price->

                        findViewById<TextView>(R.id.tv_activity_subscription_bottom_subscribe_btn)?.text = "$free/First Week"
                        findViewById<TextView>(R.id.tv_activity_subscription_bottom_subscribe_btn_tips)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_activity_subscription_bottom_subscribe_btn_tips)?.text = "then $price/Week"
                    }
                    return@observe
                }
            }



            // Regular pricing shows the item's normal tag image, labels the button "<price>/Week"
            // and hides the tip line.
            GooglePayUtils.getInstance().launchPurchase(this@SubscriptionActivity,true,first?.productId){ free,price->
                findViewById<ImageView>(R.id.iv_activity_subscription_premium_discount)?.loadImageSized(
                    CommonUtils.getImageUrl(
                        first?.tagImage
                    ),
                    defaultHeight = 22.dpToPxApp()
                )
                findViewById<TextView>(R.id.tv_activity_subscription_bottom_subscribe_btn)?.text = "$price/Week"
                findViewById<TextView>(R.id.tv_activity_subscription_bottom_subscribe_btn_tips)?.visibility = View.GONE
            }

        }
        // Each order result starts payment with its order id, product id and price. The discount
        // flag comes from the stored first item and is false when that item is null.
        viewModel?.getSubscribeResult()?.observe(this){subscribeResult->
            GooglePayUtils.getInstance()
                .startPay(getActivity(),
                    subscribeResult?.orderId,
                    subscribeResult?.productId,
                    subscribeResult?.price, this@SubscriptionActivity,upstream,true,
                    subscribeItem?.haveDiscount?:false);
        }
    }

    /**
     * A null end time hides the line. A future time shows "Expires in", a past one "Expired on",
     * both formatted yyyy/MM/dd in the default locale. A time equal to the clock reading hides the
     * line.
     */
    private fun refreshRemainingTime() {
        val endMs = UserInfoHelper.getSubscribeEndTime()
        val tvStatus = findViewById<TextView>(R.id.tv_activity_subscription_premium_remaining_time)
        if (endMs == null) {
            tvStatus?.visibility = View.GONE
            return
        }

        if (endMs > System.currentTimeMillis()) {
            tvStatus?.text = "Expires in ${TimeUtils.formatWithPattern(endMs, "yyyy/MM/dd", Locale.getDefault())}"
            tvStatus?.visibility = View.VISIBLE
        } else if (endMs < System.currentTimeMillis()) {
            tvStatus?.text = "Expired on ${TimeUtils.formatWithPattern(endMs, "yyyy/MM/dd", Locale.getDefault())}"
            tvStatus?.visibility = View.VISIBLE
        } else {
            tvStatus?.visibility = View.GONE
        }
    }

    /**
     * The call state is put back only if a call was connected when the screen opened. Otherwise
     * VideoHelper keeps the cleared values.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 恢复进入订阅页前的通话状态
        if (wasCallConnected) {
            VideoHelper.updateLiveChatCallWaiting(true)
            VideoHelper.activeCallId = savedActiveCallId
        }
    }

    /**
     * Clears the loading state that was shown when the order was requested.
     */
    override fun onPayCancel() {
        showLoading(false)
        R.string.pay_cancel.showAppToast()
    }

    override fun onPayFailed(errCode: Int, errMsg: String) {
        showLoading(false)
        // One billing error text is swapped for advice to pay with the original Google account;
        // every other message is shown as received.
        when (errMsg) {
            "Account identifiers don't match the previous subscription." -> {
                "Please use the original google account to make the payment.".showToast()
            }
            else -> {
                errMsg?.let { message -> message.showToast() }
            }
        }
    }




    /**
     * Refetches user data and, once it arrives, refreshes the expiry line and the coupon entry. It
     * also reloads items so the button and banner observer run again, reports the purchase, and
     * shows the success dialog with the stored item's image.
     */
    override fun onPaySucceed(price: Double) {
        showLoading(false)
        UserInfoHelper.fetchUserBean() {
            // 会员状态或剩余时间变化，立即刷新
            refreshRemainingTime()
            // 刷新卡券入口显示
            setupCouponEntry()
        }
        viewModel?.loadSubscribeItems()

        ReportAnalytics.logPurchase(price)
        ReportAnalytics.track(ReportEvents.subscriptionPaySuccess)
        SubscribeSuccessDialog.create(
            CommonUtils.getImageUrl(
                subscribeItem?.successImage
            ))?.showSafely(getActivity()?.supportFragmentManager)
    }

    /**
     * The entry appears only for a positive coupon count, shown as for example "x3" for 3; a count
     * of zero or less hides it. Its click opens the card package screen with -1.
     */
    private fun setupCouponEntry() {
        val totalCounts = UserInfoHelper.getSubscribeCouponTotal()
        if (totalCounts > 0) {
            findViewById<ViewGroup>(R.id.activity_subcription_coupon_enter)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title_subcribe_coupon_total)?.text = "x$totalCounts"
            ClickObservable.clicksOf(findViewById(R.id.activity_subcription_coupon_enter))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    CardPackageActivity.start(this, -1)
                    ReportAnalytics.track(ReportEvents.subscriptionCouponClick)
                }
        } else {
            findViewById<ViewGroup>(R.id.activity_subcription_coupon_enter)?.visibility = View.GONE
        }
    }

    /**
     * Builds 20 generated messages and hands them to the marquee, which scrolls through the list.
     */
    private fun startMarquee() {
        val data = ArrayList<String>().apply {
            for (i in 1..20) {
                add(generateJoinMessage())
            }
        }
        findViewById<MarqueeView<String>>(R.id.marquee_view).startWithList(data)
    }

    /**
     * Uses the default Random. The first character comes from 52 letters (a–z, A–Z) and the last
     * from the digits 0–9, giving strings such as "Q***4 just joined ...".
     */
    private fun generateJoinMessage(): String {
        val random = Random
        // 随机一个字母开头，随机一个数字结尾
        val letterPool = ('a'..'z') + ('A'..'Z')
        val digitRange = '0'..'9'
        val part1 = letterPool.random(random)
        val part2 = digitRange.random(random)

        // 例如 "a***7 just joined AstroEcho Premium"
        return "$part1***$part2 just joined AstroEcho Premium"
    }

}
