/*
 * Offers to extend a chat by five minutes: it shows a struck-through price, a discount figure and
 * a two-minute countdown, and lets the user either end the chat or buy. The buy button asks
 * PaymentRepository for a recharge order for productId, then hands that order to GooglePayUtils
 * with this dialog as the PayCallback, so the outcome returns through onPaySucceed, onPayFailed or
 * onPayCancel. The dialog registers with EventBus in initView and unregisters in onDestroyView; in
 * between, ResponseFlag events refresh a balance text. The private fields are set only by
 * newInstance.
 */
package com.client.tarot.android.module.tarot.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.model.ResponseFlag
import app.rx.ClickObservable
import app.util2.DecimalUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.client.common.databean.BalanceGoodsItemBean
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.PayUnSuccessEvent
import com.client.tarot.android.module.payment.PaymentViewModel
import com.client.tarot.android.module.payment.repository.PaymentRepository
import com.client.tarot.android.module.payment.viewholder.RechargeChatPaymentItemViewHolder
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.Add5MoreMinutesCountDownTimerView
import com.jalbeza.baselibrary.base.dialog.BaseVMDialog
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import kotlinx.coroutines.MainScope
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class Add5MoreMinutesDialog: BaseVMDialog<PaymentViewModel>(),
    RechargeChatPaymentItemViewHolder.ItemSelectListener,
    PayCallback {

    override fun getViewModelClass() = PaymentViewModel::class.java
    override fun getLayoutId(): Int = R.layout.dialog_add_5_more_minutes

    private var discount: Int ?= null
    private var price:Double ?= null
    /**
     * Run when the user picks "end the chat", just before the dialog dismisses itself.
     */
    private var onEndOfConnect:(()->Unit) ?= null
    private var productId:String ?= null
    /**
     * Run last in onPaySucceed, after dismissal, the toast, the user info refresh and purchase
     * logging.
     */
    private var onPaySuccess: (()->Unit) ?= null

    companion object{
        /**
         * Every argument may be null; a null productId is sent to recharge as an empty product
         * string.
         */
        fun newInstance(discount:Int?,price:Double?,productId:String?,onEndOfConnect:(()->Unit)?, onPaySuccess: (()->Unit)?):Add5MoreMinutesDialog{
            return Add5MoreMinutesDialog().apply {
                this.discount = discount
                this.price = price
                this.productId = productId
                this.onEndOfConnect = onEndOfConnect
                this.onPaySuccess = onPaySuccess
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        // Needed for onEvent to receive ResponseFlag; it must stay paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)

        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_price)?.text = DecimalUtil.formatDecimal(price)

        // original price is shown struck through
        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
        // Assigning paint.flags above replaced every earlier flag, including anti-aliasing, so
        // anti-aliasing is turned back on here.
        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_price).paint.isAntiAlias = true

        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_end_the_chat).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        // Same reason as for the price: setting the underline flag cleared anti-aliasing.
        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_end_the_chat).paint.isAntiAlias = true

        // A null discount sets null text, so the view shows nothing.
        requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_discount_off)?.text = discount?.toString()
        // 2*60*1000 = 120000 ms, a two-minute countdown.
        requireView().findViewById<Add5MoreMinutesCountDownTimerView>(R.id.view_add_5_more_minutes_count_down_timer)?.startCountDown(
            2*60*1000L)

        // throttleFirst lets only the first tap in each 500 ms window through, so a double tap
        // calls onEndOfConnect once.
        ClickObservable.clicksOf(requireView().findViewById<TextView>(R.id.tv_add_5_more_minutes_end_the_chat)).throttleFirst(500,
            TimeUnit.MILLISECONDS).subscribe {
            onEndOfConnect?.invoke()
            dismiss()
        }

        ClickObservable.clicksOf(requireView().findViewById<View>(R.id.view_add_5_more_minutes_buy_btn)).throttleFirst(500,
            TimeUnit.MILLISECONDS).subscribe {
            // Each tap starts a recharge in a new MainScope; on success the returned order's id,
            // product and price go to Google Pay with upstream "endorder", and on error the
            // message, if any, is toasted.
            PaymentRepository.recharge(
                product = productId?:"",
                scope = MainScope(),
                success = { bean ->
                    GooglePayUtils.getInstance().startPay(
                        activity = CustomApp.instance.currentActivity,
                        orderId = bean?.orderId,
                        goodsId = bean?.productId,
                        price = bean?.price,
                        callBack = this@Add5MoreMinutesDialog,
                        upstream = "endorder"
                    )
                },
                error = {
                    it.message?.showToast()
                }
            )
        }

        // Sends the show event with its type each time initView runs.
        JSONObject().apply {
            put("type","1.99_bag")
            ReportAnalytics.trackEventWithExtra(ReportEvents.add5MoreMinutesShow,extraData = this)
        }
    }

    fun initObserver() {}

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Separate from the buy button: it clears the waiting-call flag and active call id, shows
     * loading, reports the chosen product and price, then asks the view model to buy. A null item
     * sends a null product.
     */
    override fun onItemSelected(data: BalanceGoodsItemBean?) {
        VideoHelper.isLiveChatCallWaiting = false
        VideoHelper.activeCallId = null
        showLoading(true)

        JSONObject().apply {
            put("paypoint",data?.productId)
            put("price",data?.price)
            ReportAnalytics.trackEventWithExtra(ReportEvents.add5MoreMinutesPurchase, extraData = this)
        }

        getViewModel()?.purchaseProduct(product = data?.productId)
    }

    /**
     * Dismisses first, then hides loading, refreshes user info and logs the price given by the pay
     * callback before calling onPaySuccess.
     */
    override fun onPaySucceed(price:Double) {
        dismiss()
        showLoading(false)
        R.string.str_pay_success.showAppToast()
        UserInfoHelper.refreshUserInfo()

        ReportAnalytics.logPurchase(price)

        onPaySuccess?.invoke()
    }

    /**
     * Hides loading, toasts, and posts PayUnSuccessEvent with type 1; a cancel posts type 2
     * instead.
     */
    override fun onPayFailed(errCode: Int, errMsg: String) {
        showLoading(false)
        R.string.str_pay_failed.showAppToast()

        EventBus.getDefault().post(PayUnSuccessEvent(type = 1))
    }

    override fun onPayCancel() {
        showLoading(false)
        R.string.str_pay_cancelled.showAppToast()

        EventBus.getDefault().post(PayUnSuccessEvent(type = 2))
    }

    /**
     * Runs on the main thread for each ResponseFlag; the safe calls do nothing once the view is
     * gone or the id is absent from this layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResponseFlag) {
        view?.findViewById<TextView>(R.id.view_recharge_to_chat_my_crysal_val)
            ?.text = DecimalUtil.formatDecimal(UserInfoHelper.getDiamonds().toDouble())
    }

}
