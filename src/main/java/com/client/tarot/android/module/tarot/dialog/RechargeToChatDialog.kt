/*
 * Prompts a user who lacks crystals for a chat to buy crystal packs, then switches to a
 * continue-chat prompt once a recharge succeeds. create stores the caller's avatar, user id, chat
 * type and callbacks, and initView reads them to wire the static views and ask PaymentViewModel
 * for goods. The goods observer fills the pack list, the gift-package banner and the per-unit
 * price line. Picking a pack either opens PayTypeSelectActivity or requests an order whose result
 * starts Google Play billing, with this dialog as the PayCallback. EventBus events refresh the
 * balance label and, on RechargeSuccessEvent, flip the layout to the continue state.
 */
package com.client.tarot.android.module.tarot.dialog

import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.BalanceGoodsItemBean
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.PayUnSuccessEvent
import com.client.tarot.android.databean.event.RechargeSuccessEvent
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.payment.PayTypeSelectActivity
import com.client.tarot.android.module.payment.PaymentViewModel
import com.client.tarot.android.module.payment.viewholder.RechargeChatPaymentItemViewHolder
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.LivingChatPaymentItemCountDownTimerView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.dialog.BaseVMDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showAppToast
import app.util2.DecimalUtil
import app.model.Filler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.rx.clicks
import java.util.concurrent.TimeUnit

class RechargeToChatDialog : BaseVMDialog<PaymentViewModel>(),
    RechargeChatPaymentItemViewHolder.ItemSelectListener, PayCallback {

    companion object {
        /**
         * Sets fields on a fresh instance before it is shown. initView reads them, so they must be
         * set here rather than after the view is built. Passing afterPay as true opens the dialog
         * straight in the continue-chat state.
         */
        fun create(
            avatarUrl: String?,
            userId: Long?,
            chatType: Int?,
            afterPay: Boolean,
            onEndOfConnect: (() -> Unit)?,
            onContinue: (() -> Unit)?
        ) = RechargeToChatDialog().apply {
            this.avatarUrl = avatarUrl
            this.userId = userId
            this.chatType = chatType
            this.onEndOfConnect = onEndOfConnect
            this.onContinue = onContinue
            this.afterPay = afterPay
        }

    }

    private var avatarUrl: String? = null

    private var userId: Long? = null

    private var chatType: Int? = null

    /**
     * Copied from each goods response and null until the first one arrives. A selection goes to
     * PayTypeSelectActivity only when this is true and the user's pay list also contains "max".
     */
    private var open: Boolean? = null
    private var onEndOfConnect: (() -> Unit)? = null
    private var onContinue: (() -> Unit)? = null
    /**
     * Starts as the caller's value and is forced to true by showContinueChatState. It decides
     * which analytics event the end-chat button sends.
     */
    private var afterPay: Boolean? = null

    private var defaultTimeout = 90

    override fun getViewModelClass(): Class<PaymentViewModel> = PaymentViewModel::class.java

    /**
     * Built on first use and given this dialog, which implements the view holder's
     * ItemSelectListener, so a tapped row can reach onItemSelected.
     */
    val adapter: BaseAdapter<BalanceGoodsItemBean, RechargeChatPaymentItemViewHolder> by lazy {
        PaymentItemAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_recharge_to_chat_v2
    }

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView. Both event handlers call
        // requireView(), which throws once the view is gone, so the pair must stay matched.
        EventBus.getDefault().register(this)
        // Assigning flags replaces every paint flag, including anti-aliasing, so the next
        // statement turns anti-aliasing back on.
        requireView().findViewById<TextView>(R.id.view_recharge_to_chat_end_the_chat).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.view_recharge_to_chat_end_the_chat).paint.isAntiAlias =
            true

        requireView().findViewById<SelectableRoundedImageView>(R.id.iv_recharge_to_chat_recharge_tips_avatar)
            ?.let { avatarView ->
                avatarView.loadImage(CommonUtils.getImageUrl(avatarUrl))
            }

        requireView().findViewById<TextView>(R.id.view_recharge_to_chat_my_crysal_val)?.text =
            DecimalUtil.formatDecimal(UserInfoHelper.getDiamonds())

        requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_title)?.text =
            "Insufficient Crystals"

        requireView().findViewById<ConstraintLayout>(R.id.cl_recharge_to_chat_coupon)?.isGone = true

        requireView().findViewById<ImageView>(R.id.cl_recharge_to_chat_recharge_get_crystals)?.isVisible =
            true

        requireView().findViewById<TextView>(R.id.cl_recharge_to_chat_place_order_continue_the_live_chat)?.isGone =
            true

        requireView().findViewById<LinearLayout>(R.id.ll_recharge_to_chat_items_container)?.isVisible =
            true

        // A grid with span count 1 lays the packs out as a single column.
        requireView().findViewById<RecyclerView>(R.id.cl_recharge_to_chat_recharge_get_crystals_rv)
            ?.let {
                it.layoutManager = GridLayoutManager(requireContext(), 1)
            }
        requireView().findViewById<RecyclerView>(R.id.cl_recharge_to_chat_recharge_get_crystals_rv)
            .addItemDecoration(ItemSpacingDecoration())
        requireView().findViewById<RecyclerView>(R.id.cl_recharge_to_chat_recharge_get_crystals_rv)
            ?.adapter = adapter

        // The goods request runs in both states, so the list and price line are filled even when
        // the continue state hides the items container.
        getViewModel().fetchBalanceGoods(chatType, userId)

        // The afterPay path reports a recharge success at open time. The regular path reports a
        // show event tagged "regular".
        if (afterPay == true) {
            showContinueChatState()
            ReportAnalytics.track(ReportEvents.rechargeSuccess)
        } else {
            ReportAnalytics.trackEvent(
                ReportEvents.rechargeRegularShow,
                listOf("type" to "regular")
            )
        }


        // throttleFirst keeps the first click and drops the others for one second, so the callback
        // and dismiss run once per burst of taps.
        requireView().findViewById<TextView>(R.id.view_recharge_to_chat_end_the_chat).clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                if (afterPay == true) {
                    ReportAnalytics.track(ReportEvents.continueChatEnd)
                } else {
                    ReportAnalytics.track(ReportEvents.rechargeEnd)
                }

                // The caller's callback runs before dismiss, matching the order in endOfConnect.
                onEndOfConnect?.invoke()
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.cl_recharge_to_chat_place_order_continue_the_live_chat)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                ReportAnalytics.track(ReportEvents.placeOrderContinue)
                // Falls back to chat type 4 when none was given, and hands this dialog to the
                // success action.
                ChatStarter.startCall(
                    userId?.toString(),
                    chatType ?: 4,
                    success = EndOfConnectAction(this),
                    upstream = "endorder",
                    from = "endchat"
                )
            }

    }


    /**
     * Moves the layout to the continue prompt and is used both at open time and on
     * RechargeSuccessEvent. It hides the pack list and crystals image and shows the place-order
     * button, whose click handler initView has already attached.
     */
    private fun showContinueChatState() {
        afterPay = true

        requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_title)?.text =
            "Continue Chat?"

        requireView().findViewById<ImageView>(R.id.cl_recharge_to_chat_recharge_get_crystals)?.isGone =
            true

        requireView().findViewById<LinearLayout>(R.id.ll_recharge_to_chat_items_container)?.isGone =
            true

        requireView().findViewById<TextView>(R.id.cl_recharge_to_chat_place_order_continue_the_live_chat)?.isVisible =
            true

        requireView().findViewById<LinearLayout>(R.id.ll_recharge_to_chat_call_me_at)?.isGone = true

        requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_recharge_tips)?.text =
            "Thank you for your support!\nLet's move on now..."
    }


    /**
     * Only the first item whose giftPackage is exactly true becomes the banner; with none, this
     * returns before touching any view. Items with a null flag are neither bannered here nor
     * listed by the observer, which keeps only false.
     */
    private fun bindBenefitItems(benefits: List<BalanceGoodsItemBean?>?) {
        val bean = benefits?.find {
            it?.giftPackage == true
        } ?: return
        val bannerView =
            requireView().findViewById<ImageView>(R.id.view_recharge_to_chat_user_benefits_animation)
        bannerView?.isVisible = true
        val horizontalMargin = 64.dpToPxApp()
        val bannerWidth = ScreenUtils.getScreenWidth() - horizontalMargin
        // With a screen 1080 px wide and 64 dp equal to 192 px, the width is 888 and the height is
        // 888 × 0.22580644 ≈ 200.5, truncated to 200.
        val bannerHeight = (bannerWidth * 0.22580644f).toInt()
        requireView().findViewById<ImageView>(R.id.view_recharge_to_chat_user_benefits_animation)
            ?.layoutParams?.width = bannerWidth
        requireView().findViewById<ImageView>(R.id.view_recharge_to_chat_user_benefits_animation)
            ?.layoutParams?.height = bannerHeight

        requireView().findViewById<ImageView>(R.id.view_recharge_to_chat_user_benefits_animation)
            ?.let { imageView ->
                imageView.loadImage(CommonUtils.getImageUrl(bean.image))
            }
        // A missing countdown starts the timer view at 0.
        requireView().findViewById<LivingChatPaymentItemCountDownTimerView>(R.id.view_recharge_to_chat_user_benefits_animation_count_down)
            ?.startCountDown((bean.countdown ?: 0L))
        // Tapping the banner buys the gift pack through the same onItemSelected path as a list
        // row.
        requireView().findViewById<ImageView>(R.id.view_recharge_to_chat_user_benefits_animation)
            .clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                onItemSelected(bean)
            }
    }


    override fun onItemSelected(data: BalanceGoodsItemBean?) {

        // Clears the waiting flag and the active call id on VideoHelper before either payment path
        // starts.
        VideoHelper.updateLiveChatCallWaiting(false)
        VideoHelper.activeCallId = null
        // A null pay list or a null open value both fall through to the in-dialog purchase.
        if (UserInfoHelper.getPayList()?.contains("max") == true && open == true) {
            PayTypeSelectActivity.launch(
                context,
                data?.productId,
                data?.price,
                data?.maxPrice,
                data?.maxTag,
                frontCallbackUrl = "tarot://live_text"
            )
        } else {
            // The loading indicator stays up until a PayCallback method or the
            // RechargeSuccessEvent handler hides it.
            showLoading(true)
            ReportAnalytics.trackEvent(
                ReportEvents.payPointSelect,
                listOf("paypoint" to data?.productId, "price" to data?.price)
            )
            // The created order comes back through getRechargeResult, which observeViewModel turns
            // into a billing flow.
            getViewModel()?.purchaseProduct(data?.productId)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel()?.getBalanceGoods()?.observe(this) {
            // Stored for onItemSelected, which reads it on the next selection.
            open = it?.open
            bindBenefitItems(it?.list)
            // 列表中不展示礼包商品
            val tempList = ArrayList<BalanceGoodsItemBean>()
            it?.list?.forEach { bean ->
                if (bean != null && bean.giftPackage == false) {
                    tempList.add(bean)
                }
            }
            adapter.setData(tempList)

            // 根据公共 的discount 显示对应的 Call Me At
            if (it?.discount == 100) {
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_original_price)?.isGone =
                    true
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_price)?.isGone =
                    false
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_price)
                    ?.setText("${DecimalUtil.formatDecimal(it?.price)}${OrderDisplayHelper.getCountSuffix(chatType)}")
            } else {
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_original_price)?.isGone =
                    false
                // As with the underline above, setting the strike-through flag drops
                // anti-aliasing, so it is set again.
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_original_price).paint.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_original_price).paint.isAntiAlias =
                    true
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_original_price)
                    ?.setText("${DecimalUtil.formatDecimal(it?.price)}${OrderDisplayHelper.getCountSuffix(chatType)}")
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_price)?.isGone =
                    false
                // For example, price 10.0 with discount 80 gives 10.0 × 0.8 = 8.0, followed by the
                // chat type's suffix. A null price counts as 0.0.
                requireView().findViewById<TextView>(R.id.tv_recharge_to_chat_call_me_at_price)
                    ?.setText("${DecimalUtil.formatDecimal((it?.price ?: 0.0) * ((it?.discount ?: 100) / 100.00))}${OrderDisplayHelper.getCountSuffix(chatType)}")
            }
        }
        getViewModel()?.getRechargeResult()?.observe(this
        ) {
            // Billing reports its outcome back to this dialog through onPayCancel, onPayFailed or
            // onPaySucceed.
            GooglePayUtils.getInstance().startPay(
                requireActivity(),
                it?.orderId,
                it?.productId, it?.price, this, upstream = "endorder"
            )
        }
    }

    override fun dismissDialog() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Filler) {
        requireView().findViewById<TextView>(R.id.view_recharge_to_chat_my_crysal_val)?.text =
            DecimalUtil.formatDecimal(UserInfoHelper.getDiamonds())
    }

    override fun onPayCancel() {
        showLoading(false)
        R.string.pay_cancel.showAppToast()
        // Cancel posts PayUnSuccessEvent with 2 and failure posts it with 1, so listeners can tell
        // the two apart.
        EventBus.getDefault().post(PayUnSuccessEvent(2))
    }

    override fun onPayFailed(errCode: Int, errMsg: String) {
        showLoading(false)
        R.string.pay_fail.showAppToast()

        EventBus.getDefault().post(PayUnSuccessEvent(1))
    }

    /**
     * Hides loading, refreshes the user and reports the purchase, but leaves the layout alone.
     * Only the RechargeSuccessEvent handler switches to the continue state.
     */
    override fun onPaySucceed(price: Double) {
        showLoading(false)
        UserInfoHelper.refreshUserInfo()
        ReportAnalytics.track(ReportEvents.rechargeSuccess)
        ReportAnalytics.logPurchase(price)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RechargeSuccessEvent) {
        showLoading(false)
        R.string.pay_success.showAppToast()
        UserInfoHelper.refreshUserInfo()

        showContinueChatState()
    }

    /** Runs the caller's end-of-connect callback, then dismisses, as the end-chat button does. */
    internal fun endOfConnect() {
        onEndOfConnect?.invoke()
        dismiss()
    }
}
