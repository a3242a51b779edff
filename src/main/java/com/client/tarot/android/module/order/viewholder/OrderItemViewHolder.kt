/*
 * Fills one order row in a RecyclerView list: the other party's avatar and nickname, a status
 * label and colour, a service-type label with icon, an amount with its icon, a time, and a set of
 * action buttons chosen by order status. UserInfoHelper.isAdvisor() splits almost every step in
 * two. Advisors see coins, endTime and accept/decline or chat actions. Other users see diamonds,
 * createTime and cancel, rate or check-rate actions. Each bind first hides every action view, then
 * shows only those that match the current status. Row and button clicks go through ClickObservable
 * with a 500 ms throttleFirst. Order-changing actions post an OrderStatusChangeEvent on EventBus
 * when the repository call succeeds.
 */
package com.client.tarot.android.module.order.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.OrderBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.OrderFragment
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.module.order.detail.OrderRateCheckActivity
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.module.service.ceremony.CeremonyDetailActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.util2.DecimalUtil
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import app.rx.ClickObservable

/**
 * The view is force-unwrapped for the superclass, so a null view throws here, even though the
 * fields below look it up with safe calls.
 */
class OrderItemViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    /**
     * Uid of the last model whose avatar was loaded, compared at the start of bind. It starts
     * null, so the first bind loads the avatar whenever the model's uid is non-null.
     */
    private var boundUid: Long? = null
    /**
     * Kept so bind can attach the whole-row click and reach the context for the type icon
     * drawable.
     */
    private val rootView: View? = view
    private val avatarView: SelectableRoundedImageView? = view?.findViewById(R.id.avatar)
    private val nicknameView: TextView? = view?.findViewById(R.id.nickname)
    private val statusView: TextView? = view?.findViewById(R.id.status)
    private val typeView: TextView? = view?.findViewById(R.id.service_type)
    private val coinsView: TextView? = view?.findViewById(R.id.coins)
    private val coinsIconView: ImageView? = view?.findViewById(R.id.coins_icon)
    private val timeView: TextView? = view?.findViewById(R.id.time)
    private val chatButton: TextView? = view?.findViewById(R.id.chat)
    private val cancelButton: TextView? = view?.findViewById(R.id.cancel)
    private val confirmButton: TextView? = view?.findViewById(R.id.confirm)
    private val refundButton: TextView? = view?.findViewById(R.id.refund)
    private val payButton: TextView? = view?.findViewById(R.id.pay)
    private val rateButton: TextView? = view?.findViewById(R.id.rate)
    private val checkRateButton: TextView? = view?.findViewById(R.id.check_rate)
    private val reviewButton: TextView? = view?.findViewById(R.id.review)
    private val ceremonyBadgeView: ImageView? = view?.findViewById(R.id.ceremony_badge)
    private val speedBadgeView: TextView? = view?.findViewById(R.id.speed_badge)
    private val shareButton: ImageView? = view?.findViewById(R.id.share)

    /**
     * Binds are repeated on recycled holders, so each visual piece is set on every call, apart
     * from the avatar, which is guarded by boundUid.
     */
    fun bind(model: OrderBean?) {
        // Example: binding uid 42 after uid 42 keeps the current image. Binding uid 43 after 42
        // clears it first, so the old face is not shown while the new one loads.
        if (boundUid != model?.uid) {
            avatarView?.let { it.clearImage() }
            avatarView?.let {
                // The avatar URL is chosen from avatar and userStatus, resized with a size of 200,
                // and then passed through getImageUrl before loading.
                it.loadImage(CommonUtils.getImageUrl(
                        CommonUtils.buildResizedImageUrl(
                            CommonUtils.getAvatarUrl(
                                model?.avatar,
                                model?.userStatus
                            ), 200
                        )
                    ))
            }
            boundUid = model?.uid
        }

        nicknameView?.text =
            CommonUtils.getDisplayNickname(model?.nickname, model?.userStatus)

        // Text and colour both come from the same status value, and a null status is passed
        // through to the helper unchanged.
        statusView?.text = OrderDisplayHelper.getStatusText(model?.status)
        statusView?.setTextColor(OrderDisplayHelper.getStatusColor(model?.status))

        // Type 7 rows show the order's own ceremonyName instead of the generic type label. The
        // icon below is still looked up by type for every type, including 7.
        if(model?.type == 7){
            typeView?.text = model?.ceremonyName
        }else{
            typeView?.text = OrderDisplayHelper.getTypeText(model?.type)
        }

        val drawable =
            rootView?.context?.resources?.getDrawable(OrderDisplayHelper.getTypeIconRes(model?.type))
        typeView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // throttleFirst keeps the first tap and drops any further taps within the next 500 ms, so
        // a double tap opens one screen. Type 7 opens CeremonyDetailActivity and all other types
        // open OrderDetailActivity.
        ClickObservable.clicks(rootView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (model?.type == 7) {
                CeremonyDetailActivity.start(itemView.context, model?.orderId)
            } else {
                OrderDetailActivity.start(itemView.context, model?.orderId)
            }
        }

        // Only an explicit true shows the badge, so a null speed hides it.
        speedBadgeView?.visibility =
            if (model?.speed == true) View.VISIBLE else View.GONE

        // This must run before bindActionButtons. Otherwise a recycled row that last showed, for
        // example, a chat button would keep it for an order whose status has none.
        hideAllButtons()
        bindActionButtons(model)

        // Advisor branch: the amount is coins with the coin drawable, and the time is endTime
        // shown with a 16 dp clock icon and 2 dp padding.
        if (UserInfoHelper.isAdvisor()) {
            coinsView?.visibility = View.VISIBLE
            coinsIconView?.visibility = View.VISIBLE
            coinsView?.text = DecimalUtil.formatDecimal(model?.coins)
            coinsIconView?.setBackgroundResource(R.drawable.drawable_coin_g)
            // A missing amount counts as zero and hides the amount row
            if ((model?.coins ?: 0.0) == 0.0) {
                coinsView?.visibility = View.GONE
                coinsIconView?.visibility = View.GONE
            }
            // A null endTime is formatted as 0L.
            timeView?.text = TimeUtils.formatSmartTime(model?.endTime ?: 0L)
            val clockIcon =
                R.drawable.b_ic_clock.getScaledDrawable(16.dpToPxApp(), 16.dpToPxApp())
            timeView?.setCompoundDrawablesWithIntrinsicBounds(clockIcon, null, null, null)
            timeView?.compoundDrawablePadding = 2.dpToPxApp()
        } else if (!UserInfoHelper.isAdvisor()) {
            coinsView?.visibility = View.VISIBLE
            coinsIconView?.visibility = View.VISIBLE
            coinsView?.text = DecimalUtil.formatDecimal(model?.diamonds)
            coinsIconView?.setBackgroundResource(R.drawable.drawable_diamond)
            // Same zero rule as for coins. For example, diamonds of null or 0.0 hide both the
            // number and its icon, while 1.5 keeps them visible.
            if ((model?.diamonds ?: 0.0) == 0.0) {
                coinsView?.visibility = View.GONE
                coinsIconView?.visibility = View.GONE
            }
            timeView?.text = TimeUtils.formatSmartTime(model?.createTime ?: 0L)
            timeView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            timeView?.compoundDrawablePadding = 0.dpToPxApp()
        }

        // All three conditions must hold. Example: a type 7 order in status 5 whose orderId is in
        // OrderFragment.pendingOrderIds shows the share icon. The same order in status 6, or one
        // absent from that set, hides it.
        shareButton?.visibility =
            if (model?.type == 7 && (model.status != 6 && OrderFragment.pendingOrderIds.contains(model.orderId))){
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Resets the eight action buttons and the ceremony badge. The share icon and speed badge are
     * not touched here because bind sets them directly on every call.
     */
    private fun hideAllButtons() {
        chatButton?.visibility = View.GONE
        cancelButton?.visibility = View.GONE
        confirmButton?.visibility = View.GONE
        refundButton?.visibility = View.GONE
        payButton?.visibility = View.GONE
        rateButton?.visibility = View.GONE
        checkRateButton?.visibility = View.GONE
        reviewButton?.visibility = View.GONE
        ceremonyBadgeView?.visibility = View.GONE
    }

    /**
     * Picks the visible action views from status for the current role. A status with no matching
     * branch, or an early return, leaves everything as hideAllButtons set it.
     */
    private fun bindActionButtons(model: OrderBean?) {
        if (UserInfoHelper.isAdvisor()) {
            when {
                model?.status == 1 -> {
                    // Orders whose type is in group one get no actions while in status 1.
                    if (OrderDisplayHelper.isTypeInGroupOne(model.type)) return
                    payButton?.visibility = View.VISIBLE
                    confirmButton?.visibility = View.VISIBLE
                    // Confirmation uses showConfirmDialog with false. After the user confirms,
                    // confirmOrder is tracked and acceptOrder is called, with a null orderId sent
                    // as 0L. Success posts the change event with the original orderId.
                    ClickObservable.clicks(confirmButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            AppUtils.showConfirmDialog(false) {
                                ReportAnalytics.track(ReportEvents.confirmOrder)
                                OrderRepository.acceptOrder(model.orderId ?: 0L, success = {
                                    EventBus.getDefault()
                                        .post(OrderStatusChangeEvent(model.orderId))
                                })
                            }
                        }
                    // This button uses the default dialog, tracks refundOrder and calls
                    // declineOrderById. Success also posts the change event.
                    ClickObservable.clicks(payButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            AppUtils.showConfirmDialog {
                                ReportAnalytics.track(ReportEvents.refundOrder)
                                OrderRepository.declineOrderById(model.orderId ?: 0L, success = {
                                    EventBus.getDefault()
                                        .post(OrderStatusChangeEvent(model.orderId))
                                })
                            }
                        }
                }

                model?.status ==4 -> {
                    if (OrderDisplayHelper.isTypeInGroupOne(model.type)) return
                }

                // For a type 7 order in status 5, only the ceremony badge is shown. Other types in
                // status 5 get nothing.
                model?.status ==5 -> {
                    if(model.type == 7){
                        ceremonyBadgeView?.visibility = View.VISIBLE
                        return
                    }
                }

                model?.status == 6 -> {
                    // Only an explicit false shows chat; a null send leaves it hidden. The chat
                    // opens with the current user's uid as a Long and the order's uid as a String.
                    if (model.send == false) {
                        chatButton?.visibility = View.VISIBLE
                        ClickObservable.clicks(chatButton)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe {
                                ReportAnalytics.track(ReportEvents.chatClick)
                                IMChatActivity.start(
                                    itemView.context,
                                    UserInfoHelper.getUid().toLong(),
                                    model.uid.toString()
                                )
                            }
                    }
                }

                // Same chat rule as status 6.
                model?.status == 7 -> {
                    if (model.send == false) {
                        chatButton?.visibility = View.VISIBLE
                        ClickObservable.clicks(chatButton)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe {
                                ReportAnalytics.track(ReportEvents.chatClick)
                                IMChatActivity.start(
                                    itemView.context,
                                    UserInfoHelper.getUid().toLong(),
                                    model.uid.toString()
                                )
                            }
                    }
                    cancelButton?.visibility = View.GONE
                }
            }
        } else {
            // Non-advisor branch, keyed on the same status values with different actions.
            when {
                model?.status == 1 -> {
                    if (OrderDisplayHelper.isTypeInGroupOne(model.type)) return
                    // Despite the view it uses, this action tracks cancelOrder and calls
                    // cancelReadingOrder after confirmation. Success posts the change event.
                    reviewButton?.visibility = View.VISIBLE
                    ClickObservable.clicks(reviewButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            AppUtils.showConfirmDialog(false) {
                                ReportAnalytics.track(ReportEvents.cancelOrder)
                                OrderRepository.cancelReadingOrder(model.orderId ?: 0L, success = {
                                    EventBus.getDefault()
                                        .post(OrderStatusChangeEvent(model.orderId))
                                })
                            }
                        }
                }
                // As on the advisor side, type 7 in status 5 shows only the ceremony badge.
                model?.status == 5 -> {
                    if(model.type == 7){
                        ceremonyBadgeView?.visibility = View.VISIBLE
                        return
                    }
                }

                model?.status == 6 -> {
                    // Opens OrderRateActivity with the orderId, the source string "list" and the
                    // order's uid.
                    rateButton?.visibility = View.VISIBLE
                    ClickObservable.clicks(rateButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            ReportAnalytics.track(ReportEvents.rateOrder)
                            OrderRateActivity.start(
                                itemView.context,
                                model.orderId,
                                "list",
                                model.uid
                            )
                        }
                }

                model?.status == 7 -> {
                    // Opens OrderRateCheckActivity with only the orderId.
                    checkRateButton?.visibility = View.VISIBLE
                    ClickObservable.clicks(checkRateButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            ReportAnalytics.track(ReportEvents.checkRate)
                            OrderRateCheckActivity.start(
                                itemView.context,
                                model.orderId
                            )
                        }
                }
            }
        }
    }
}
