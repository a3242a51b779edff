/*
 * Lets the user pick a payment method. launch packs the product and price data into the intent,
 * initData reads it back, and initView adds one PayTypeSelectView for each configured pay type.
 * Picking a type shows loading and asks PaymentViewModel to create a recharge. observeLoading then
 * either opens the returned redirect URL or hands the order to Google Play billing, with this
 * activity as the PayCallback. The activity is registered on EventBus from initView until
 * onDestroy and closes itself when a RechargeSuccessEvent arrives.
 */
package com.client.tarot.android.module.payment

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.PayUnSuccessEvent
import com.client.tarot.android.databean.event.RechargeSuccessEvent
import com.client.tarot.android.module.payment.widget.PayTypeSelectView
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showAppToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.slide.SlideBar

class PayTypeSelectActivity : BaseVMActivity<PaymentViewModel>(), PayCallback {

    override fun getViewModelClass(): Class<PaymentViewModel> = PaymentViewModel::class.java

    private var productId: String? = null
    private var price: Double? = null
    private var maxPrice: Double? = null
    private var maxTag: String? = null
    private var frontCallbackUrl: String? = null
    private var upstream: String? = null

    companion object {

        /**
         * Each argument goes into an extra of the same name, and a null context starts nothing.
         */
        @JvmStatic
        fun launch(
            context: Context?,
            productId: String?,
            price: Double?,
            maxPrice:Double?,
            maxTag:String?,
            frontCallbackUrl: String,
            upstream: String? = null
        ) {
            val intent = Intent(context, PayTypeSelectActivity::class.java)

            intent.putExtra("productId", productId)
            intent.putExtra("price", price)
            intent.putExtra("maxPrice", maxPrice)
            intent.putExtra("maxTag", maxTag)
            intent.putExtra("frontCallbackUrl", frontCallbackUrl)
            intent.putExtra("upstream", upstream)

            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_type_select
    }

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    override fun initView() {
        // This is paired with unregister in onDestroy; without it, the RechargeSuccessEvent
        // handler below never runs.
        EventBus.getDefault().register(this)
        addLifecycleCallback(SlideBar(findCachedView(R.id.ll_content_holder) as LinearLayout?, findCachedView(R.id.view_top_transparent), this, true),true)

        // An item gets no bottom margin when it equals the list's last entry, so an earlier
        // duplicate of that value also loses its margin.
        UserInfoHelper.getPayList()?.forEach {  payType ->
            addPayTypeView(payType, payType == UserInfoHelper.getPayList()?.last()) { selectedType ->
                showLoading(true)
                // The selected type "google" is sent as 1, and every other type is sent as 3.
                viewModel?.purchaseProduct(productId,if(selectedType=="google") 1 else 3,frontCallbackUrl)
            }
        }

        ReportAnalytics.track(ReportEvents.payPageShow)
    }

    override fun observeLoading() {
        // A non-empty redirectUrl is opened outside the app and loading ends here. Otherwise
        // Google Play billing starts and loading stays on until a PayCallback method runs. A
        // failed request ends it through loadingLiveData.
        super.observeLoading()
        // The analytics payment method depends only on whether redirectUrl is empty, not on which
        // type the user tapped.
        viewModel?.getRechargeResult()?.observe(this) { resyltBean ->
            if (!resyltBean?.redirectUrl.isNullOrEmpty()) {
                ReportAnalytics.trackEvent(
                    action = ReportEvents.payMethodClick,
                    params = listOf("paymentmethod" to "max")
                )
                CommandDispatcher.dispatch(this, "tarot://h5_open_outside?url=${resyltBean?.redirectUrl}")
                showLoading(false)
            } else {
                ReportAnalytics.trackEvent(
                    action = ReportEvents.payMethodClick,
                    params = listOf("paymentmethod" to "google")
                )
                // The upstream value from the launch intent is passed to billing together with the
                // order id, product id and price from the response.
                GooglePayUtils.getInstance().startPay(getActivity(), resyltBean?.orderId, resyltBean?.productId, resyltBean?.price, this,upstream)
            }
        }
    }

    override fun initData() {
        super.initData()

        intent.getStringExtra("item")

        productId = intent.getStringExtra("productId")
        // A missing extra yields 0.0 rather than null, so price and maxPrice are never null after
        // initData.
        price = intent.getDoubleExtra("price", 0.0)
        maxPrice = intent.getDoubleExtra("maxPrice", 0.0)
        maxTag = intent.getStringExtra("maxTag")
        frontCallbackUrl = intent.getStringExtra("frontCallbackUrl")
        upstream = intent.getStringExtra("upstream")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it can hide the loading UI and finish the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RechargeSuccessEvent) {
        showLoading(false)
        finish()
    }

    // ----------------pay---------------------------------

    private  fun addPayTypeView(payType: String,isLast: Boolean, block:(payType: String?)->Unit) {
        val itemView = PayTypeSelectView(this)
        itemView.bindPayType(payType,price, maxPrice,maxTag, block)
        // Items fill the container's width and take their own height, and the 10 dp margin
        // separates each item from the next.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (!isLast) {
            params.bottomMargin = 10.dpToPxApp()
        }
        (findCachedView(R.id.ll_pay_types) as LinearLayout?)?.addView(itemView, params)
    }

    /**
     * The price reported by the billing callback is what gets logged as the purchase, not the
     * price extra.
     */
    override fun onPaySucceed(price: Double) {
        showLoading(false)
        R.string.reminder_pay_success.showAppToast()
        UserInfoHelper.refreshUserInfo()
        ReportAnalytics.logPurchase(price)
    }

    /**
     * A cancel posts PayUnSuccessEvent with 2 and a failure posts it with 1, so listeners can tell
     * the two apart; the activity stays open in both cases.
     */
    override fun onPayCancel() {
        showLoading(false)
        R.string.reminder_pay_cancel.showAppToast()
        EventBus.getDefault().post(PayUnSuccessEvent(2))
    }

    override fun onPayFailed(errCode: Int, errMsg: String) {
        showLoading(false)
        R.string.reminder_pay_failed.showAppToast()
        EventBus.getDefault().post(PayUnSuccessEvent(1))
    }

    // Caches findViewById results by view id.
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Works like the widgets' lookup: a found view is stored by id and reused, while a null result
     * is searched for again on the next call.
     */
    fun findCachedView(id:Int):View?{
        val viewFromCached = viewCache[id]
        if(null != viewFromCached) return viewFromCached
        val viewFromFindById = findViewById<View?>(id)
        if(null != viewFromFindById) viewCache[id] = viewFromFindById
        return viewFromFindById
    }
}
