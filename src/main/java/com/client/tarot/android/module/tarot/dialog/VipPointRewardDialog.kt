/*
 * Shows a points-reward popup with a background image sized to a fixed aspect ratio and a
 * full-screen Lottie animation that starts at once, and reports show, close and Got It analytics
 * events. Close dismisses the dialog and then calls PopupManager.showIfNotBlocked. Got It either
 * posts ShowVipGuideEvent, when AppPreferences.needShowVipGuide is set, or dispatches a command to
 * open the member page, and then dismisses. Every dismissal, whatever its cause, ends in
 * onDismiss, which calls TarotRepository.fetchTodayAdvisor.
 */
package com.client.tarot.android.module.tarot.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.ShowVipGuideEvent
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import app.config.AppPreferences
import org.greenrobot.eventbus.EventBus
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

class VipPointRewardDialog(private val onConfirm: (() -> Unit)? = null) : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_vip_point_get

    override fun initView(view: View) {

        // 背景图宽度为屏幕宽度减去两侧边距，高度按固定宽高比计算
        val imgDialogWidth: Int = (ScreenUtils.getScreenWidth() - 57.dpToPxApp() * 2)
        // Example: on a 1080px screen at density 3, width is 1080 - 342 = 738px and height is 738
        // × 1.38846… ≈ 1024.68, which toInt truncates to 1024.
        val imgDialogHeight: Int = (imgDialogWidth * 1.3884615384615384).toInt()

        this.view?.findViewById<ImageView>(R.id.iv_vip_point_bg)?.layoutParams?.width = imgDialogWidth
        this.view?.findViewById<ImageView>(R.id.iv_vip_point_bg)?.layoutParams?.height = imgDialogHeight
        // Unlike the background, the animation is stretched to the full screen width and height.
        this.view?.findViewById<LottieAnimationView>(R.id.view_vip_point_success_anim)?.layoutParams?.width = ScreenUtils.getScreenWidth()
        this.view?.findViewById<LottieAnimationView>(R.id.view_vip_point_success_anim)?.layoutParams?.height = ScreenUtils.getScreenHeight()
        this.view?.findViewById<LottieAnimationView>(R.id.view_vip_point_success_anim)?.setAnimation(R.raw.subscription_success_bg)
        this.view?.findViewById<LottieAnimationView>(R.id.view_vip_point_success_anim)?.playAnimation()

        // 关闭按钮
        requireView().findViewById<ImageView>(R.id.iv_close).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
            // This is called only after the dialog has been dismissed.
            PopupManager.showIfNotBlocked()
            ReportAnalytics.reportEvent(ReportEvents.pointRewardClose)
        }

        // Got It按钮
        requireView().findViewById<View>(R.id.btn_vip_point_got_it).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // 需要展示VIP指引时发送事件，否则打开会员页
            if (AppPreferences.needShowVipGuide) {
                EventBus.getDefault().post(ShowVipGuideEvent())
            } else {
                // The second argument is the command URI, and the third is the source tag passed
                // with it.
                CommandDispatcher.dispatch(requireContext(), "tarot://h5_open_inside?url=member", "pointrewardwindow")
            }
            // This event is reported before dismiss, whereas the close path reports its event
            // after dismissing.
            ReportAnalytics.reportEvent(ReportEvents.pointRewardGotIt)
            dismiss()
        }
        // Runs on every initView, so each time the view is built counts as one show event.
        ReportAnalytics.reportEvent(ReportEvents.pointRewardShow)
    }

    /**
     * Runs on every dismissal, from either button or any other close, so
     * fetchTodayAdvisor() is called on all of them.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        TarotRepository.fetchTodayAdvisor(null, null, null)
    }
}
