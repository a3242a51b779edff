/*
 * Shows a one-off benefits popup for new users, with either a Lottie animation or a static image,
 * and a countdown started from the remaining offer time. When the view is built, it records
 * today's date for the user, picks a display path, wires the click handlers and reports a show
 * event. Tapping the content dispatches the popup link. Closing posts the popup data so a floating
 * gift entry can take over. Registration with EventBus lasts from initView to onDismiss, so a
 * matching PaySucceedEvent can close the dialog in between.
 */
package com.client.tarot.android.module.tarot.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.GiftPopupDataBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.PaySucceedEvent
import com.client.tarot.android.databean.event.ShowGiftBagFloatEvent
import com.client.tarot.android.module.home.HomePreferenceKeys
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.NewUserBenefitsCountDownBottomTimerView
import com.client.tarot.android.widget.NewUserBenefitsCountDownTimerView
import app.logging.XlogHttpLogger
import app.rx.ClickObservable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.isJsonFile
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 新用户福利弹窗（支持图片与 Lottie 动画）
 */
class NewUserBenefitsDialog(val popupData: GiftPopupDataBean? = null) : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_new_user_benefits
    }

    override fun initView(mDialogView: View) {
        // Must pair with the unregister in onDismiss. Every dismiss path goes through it,
        // including the Lottie failure listener.
        EventBus.getDefault().register(this)

        // Stores today's date under a per-user key, formatted with year, month and day only, so
        // the value changes once per calendar day.
        val mDateStr =
            TimeUtils.formatTimestamp(Calendar.getInstance().timeInMillis, "yyyy年MM月dd日")
        SPUtils.getInstance()
            .put(HomePreferenceKeys.lastShowDataKey + UserInfoHelper.getUid(), mDateStr)

        // Both timers start hidden, and each display path reveals only the one it uses.
        mDialogView.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)?.visibility =
            View.GONE
        mDialogView.findViewById<NewUserBenefitsCountDownBottomTimerView>(R.id.view_new_user_benefits_count_down_bottom)?.visibility =
            View.GONE

        // When the image is a JSON file it is played as a Lottie animation. Any other value, or
        // null data, takes the static image path.
        if (hasValidImage()) {
            showAnimationBenefits()
        } else {
            showImageBenefits()
        }

        // throttleFirst keeps the first tap and drops repeats within 500 ms, so one tap reports
        // and dispatches once.
        ClickObservable.clicksOf(
            mDialogView.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation),
            mDialogView.findViewById<ImageView>(R.id.iv_new_user_benefits)
        ).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { _ ->
                val reportData = JSONObject()
                // Kotlin's toString on a null productId yields the text "null" rather than
                // omitting the field.
                reportData.put(
                    "productId",
                    popupData?.productId.toString()
                )
                reportData.put("price", popupData?.price)
                ReportAnalytics.reportEventWithParams(
                    ReportEvents.newUserBenefitsClick,
                    params = reportData
                )

                CommandDispatcher.dispatch(context, popupData?.link, "homeeventwindow")
                val link = popupData?.link
                // Links containing "direct_pay" keep the dialog open, so it closes later through
                // onEvent when payment succeeds. A null link also leaves it open.
                if (link != null && !link.contains("direct_pay")) {
                    dismiss()
                }
            }

        // Tapping the close icon or the outer holder both count as closing.
        ClickObservable.clicksOf(
            mDialogView.findViewById<ImageView>(R.id.iv_close),
            mDialogView.findViewById<FrameLayout>(R.id.fl_content_holder)
        ).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { _ ->
                EventBus.getDefault().post(
                    ShowGiftBagFloatEvent(
                        popupData?.countdown ?: 0L,
                        popupData
                    )
                )
                ReportAnalytics.reportEvent(ReportEvents.newUserBenefitsClose)
                dismiss()
            }

        val reportData = JSONObject()
        reportData.put("productId", popupData?.productId.toString())
        reportData.put("price", popupData?.price)

        ReportAnalytics.reportEventWithParams(
            ReportEvents.newUserBenefitsShow,
            params = reportData
        )
    }

    private fun hasValidImage(): Boolean {
        return popupData?.image?.isJsonFile() == true
    }

    private fun showImageBenefits() {
        view?.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_new_user_benefits)?.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)?.visibility =
            View.GONE

        view?.findViewById<ImageView>(R.id.iv_new_user_benefits)?.let {
            // The bottom timer starts only once the image load callback runs, so the elapsed time
            // is measured at that moment.
            it.loadImageSized(
                url = CommonUtils.getImageUrl(popupData?.image),
                defaultWidth = ScreenUtils.getScreenWidth(),
                callback = {
                    val mOpenTime = System.currentTimeMillis() - (popupData?.localTime
                        ?: System.currentTimeMillis())
                    view?.findViewById<NewUserBenefitsCountDownBottomTimerView>(R.id.view_new_user_benefits_count_down_bottom)
                        ?.let {
                            // Remaining time is countdown minus the time since localTime. With
                            // countdown 60000 and localTime 10 s ago, the timer starts at 50000. A
                            // null localTime counts as no time elapsed.
                            it.startCountDown(
                                (popupData?.countdown ?: 0L) - mOpenTime
                            )
                        }
                }
            )
        }
    }

    private fun showAnimationBenefits() {
        view?.findViewById<ImageView>(R.id.iv_new_user_benefits)?.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)?.visibility =
            View.VISIBLE

        // Same remaining-time formula as the image path, but computed right away, before the
        // animation loads.
        val mOpenTime = System.currentTimeMillis() - (popupData?.localTime
            ?: System.currentTimeMillis())
        view?.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)
            ?.let {
                it.startCountDown(
                    (popupData?.countdown ?: 0L) - mOpenTime
                )
            }
        // The timer runs while hidden. It becomes visible only after the composition loads, and
        // only when countdown is positive.
        view?.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)?.visibility =
            View.GONE

        //根据动画的宽高 适配view 的宽高
        val screenWidth = ScreenUtils.getScreenWidth()
        // The view height is popup height divided by popup width, times the screen width. svgWidth
        // is a Float, so the division is not integer division. With the defaults 448 and 380 on a
        // 1080 px screen, the height is about 1273.26 and is truncated to 1273.
        val svgWidth = (popupData?.height ?: 448) * 1.0f
        val svgHeight = popupData?.width ?: 380
        val svgviewWidth = screenWidth
        val svgviewHeightExact = svgWidth / svgHeight * svgviewWidth
        val svgviewHeight = svgviewHeightExact.toInt()

        // Places the timer relative to the animation box. In the example above, the top margin is
        // 17% of 1273.26, giving 216, and the start margin is 15% of 1080, giving 162.
        val limitMargin = (svgviewHeightExact * 0.17f).toInt()
        val limitMarginStart = (svgviewWidth * 0.15f).toInt()
        val layoutParams =
            view?.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)?.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = limitMargin
        layoutParams.marginStart = limitMarginStart
        view?.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)?.layoutParams =
            layoutParams

        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)?.layoutParams?.width =
            svgviewWidth
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)?.layoutParams?.height =
            svgviewHeight

        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)
            ?.setAnimationFromUrl(CommonUtils.getImageUrl(popupData?.image))
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)
            ?.playAnimation()

        // A load failure is logged and closes the dialog instead of leaving an empty popup.
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)
            ?.setFailureListener { throwable ->
                XlogHttpLogger.logInfo("showGiftLottieAnimation", throwable.message)
                dismiss()
            }

        // Unlike the image path, the close icon appears only after the animation has loaded.
        view?.findViewById<LottieAnimationView>(R.id.view_new_user_benefits_animation)
            ?.addLottieOnCompositionLoadedListener {
                view?.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
                if ((popupData?.countdown ?: 0L) > 0L) {
                    view?.findViewById<NewUserBenefitsCountDownTimerView>(R.id.view_new_user_benefits_count_down)?.visibility =
                        View.VISIBLE
                }
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        EventBus.getDefault().unregister(this)
        // Runs after unregistering, so PopupManager is consulted only once this dialog is gone.
        PopupManager.showIfNotBlocked()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucceedEvent) {
        // Only a payment for this popup's product closes it. When popupData is null, the
        // comparison is against null.
        if (popupData?.productId == event.productId) {
            dismiss()
        }
    }
}
