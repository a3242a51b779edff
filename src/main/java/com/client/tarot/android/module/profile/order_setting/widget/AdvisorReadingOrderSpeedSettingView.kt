/*
 * A ConstraintLayout card for an advisor's speed-up order setting, with an on/off switch, a
 * foldable detail section, and prices derived from the base order price. bindOrderSetting must run
 * first: it registers with EventBus, sets the switch from speedStatus, sizes the description
 * image, fills in the prices and wires the click listeners. Tapping the switch opens a
 * confirmation dialog, and confirming flips the shared open flag and sends an update request,
 * flipping it back on error. A CloseReadingStatusSuccessEvent forces the switch off, and detaching
 * from the window unregisters from EventBus.
 */
package com.client.tarot.android.module.profile.order_setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.AdvisorOrderSetting
import com.client.common.databean.AdvisorUpdateOrderSettingRequest
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CloseReadingStatusSuccessEvent
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import app.util2.DecimalUtil
import org.greenrobot.eventbus.ThreadMode

class AdvisorReadingOrderSpeedSettingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr){

    /**
     * Mirrors the switch state; written by bindOrderSetting, the dialog callback and onEvent, and
     * read when building the update request.
     */
    private var open: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_advisor_reading_order_speed_settings, this)
    }

    /**
     * The current visibility of the detail section picks the direction. Expanding hides the folded
     * price summary tv_order_price and points the arrow up; collapsing shows the summary again and
     * points it down.
     */
    private fun toggleOrderDetail(view: View){
        if(findViewById<ConstraintLayout?>(R.id.cl_advisor_order_setting_detail)?.visibility == View.GONE){
            findViewById<ConstraintLayout?>(R.id.cl_advisor_order_setting_detail)?.visibility  = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_fold)?.text = context.getString(R.string.Fold)
            findViewById<TextView?>(R.id.tv_order_price)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.arrow_up_black),
                    null,
                    null,
                    null
            )
        }else{
            findViewById<ConstraintLayout?>(R.id.cl_advisor_order_setting_detail)?.visibility  = View.GONE
            findViewById<TextView>(R.id.tv_order_fold)?.text = com.client.common.R.string.see_details.getAppString()
            findViewById<TextView?>(R.id.tv_order_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.arrow_down_black),
                    null,
                    null,
                    null
            )
        }
    }

    @Suppress("SetTextI18n")
    private fun setOpenStatus(open: Boolean){
        if(open){
            findViewById<ImageView>(R.id.checkbox_order_type_switch)?.setBackgroundResource(R.drawable.switch_on)
        }else{
            findViewById<ImageView>(R.id.checkbox_order_type_switch)?.setBackgroundResource(R.drawable.switch_off)
        }
    }

    /**
     * 显示确认对话框
     * @param activity 当前Activity
     * @param data 订单设置数据
     * @param view 触发点击事件的视图
     */
    private fun showConfirmDialog(activity: FragmentActivity?, data: AdvisorOrderSetting?, view: View){
        CommonDialog.newInstance(
                null,
                com.client.tarot.android.R.string.advisor_config_dialog_content.getAppString(),
                com.client.tarot.android.R.string.advisor_config_dialog_sub_content.getAppString(),
                com.client.tarot.android.R.string.comfirm.getAppString(),
                {
                    //更改开关状态
                    open = !open
                    // open is already flipped here, so speedStatus carries the requested new
                    // state: if the switch was on, the request sends 0.
                    val request = AdvisorUpdateOrderSettingRequest()
                    request.id = data?.id
                    request.speedStatus = if (open) 1 else 0
                    // The switch image changes only on success, where the detail section is also
                    // collapsed. On error the flag is flipped back so it again matches the
                    // unchanged image.
                    AdvisorRepository.updateOrderSetting(request, success = {
                        setOpenStatus(open)
                        (com.client.tarot.android.R.string.success.getAppString()).showToast()
                        findViewById<ConstraintLayout?>(R.id.cl_advisor_order_setting_detail)?.visibility  = View.GONE
                        findViewById<TextView>(R.id.tv_order_fold)?.text = com.client.common.R.string.see_details.getAppString()
                        findViewById<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                                resources.getDrawable(R.drawable.arrow_down_black),
                                null,
                                null,
                                null
                        )
                    }, error = {
                        open = !open
                    })
                },
                null
        ).show(activity?.supportFragmentManager)
    }

    @Suppress("SetTextI18n")
    fun bindOrderSetting(data: AdvisorOrderSetting?, activity: FragmentActivity?){
        // The guard lets bindOrderSetting be called more than once, since EventBus throws when a
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Any speedStatus other than 1, including null data, counts as off.
        open = data?.speedStatus == 1
        setOpenStatus(open)

        val imgWidth = ScreenUtils.getScreenWidth() - 56.dpToPxApp()
        // keeps the description image's aspect ratio
        val imgHeight = imgWidth * 0.47648902821316613

        findViewById<ImageView>(R.id.iv_speed_up_desc)?.layoutParams?.width = imgWidth
        // The height is truncated to whole pixels, e.g. a 1080px screen at density 3 gives width
        // 1080 - 168 = 912 and height 912 × 0.4765 ≈ 434.5, stored as 434.
        findViewById<ImageView>(R.id.iv_speed_up_desc)?.layoutParams?.height = imgHeight.toInt()
        findViewById<ImageView>(R.id.iv_speed_up_desc)?.setBackgroundResource(R.drawable.explain_zh)
        findViewById<TextView>(R.id.tv_order_fold)?.text = com.client.common.R.string.see_details.getAppString()
        findViewById<ConstraintLayout?>(R.id.cl_advisor_order_setting_detail)?.visibility  = View.GONE
        findViewById<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.arrow_down_black),
                null,
                null,
                null
        )
        findViewById<TextView>(R.id.tv_order_price_val)?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_icon_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                null,
                null,
                null
        )

        // A missing price becomes 0.0. The speed-up price is 1.5 times the base, e.g. 20.0 gives
        // 30.0, shown both in the detail value and in the folded summary.
        val orderPrice = data?.price ?: 0.0
        val speedUpOrderPrice = orderPrice * 1.5
        findViewById<TextView>(R.id.tv_order_price_val)?.text = DecimalUtil.formatDecimal(speedUpOrderPrice)
        findViewById<TextView>(R.id.tv_order_price)?.text = DecimalUtil.formatDecimal(speedUpOrderPrice)
        findViewById<TextView>(R.id.tv_order_price).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_icon_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                null,
                null,
                null
        )

        findViewById<TextView>(R.id.tv_order_income_val)?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.diamond_white.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                null,
                null,
                null
        )
        // Income is computed from the speed-up price truncated to Int, e.g. 30.75 becomes 30
        // before formatting.
        findViewById<TextView>(R.id.tv_order_income_val)?.text = UserInfoHelper.formatDiamondsIncome((speedUpOrderPrice).toInt())

        // A tap never changes the switch directly; the state changes only through the dialog's
        // confirm callback.
        findViewById<ImageView>(R.id.checkbox_order_type_switch)?.setOnClickListener {
            showConfirmDialog(activity, data, it)
        }

        findViewById<TextView>(R.id.tv_order_fold)?.setOnClickListener {
            toggleOrderDetail(it)
        }
    }

    /**
     * Rebinding after the view is attached again registers once more through the guard in
     * bindOrderSetting.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This pairs with the register call made in bindOrderSetting.
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseReadingStatusSuccessEvent) {
        // Turns the switch off locally without sending an update request; MAIN thread mode makes
        // the view changes run on the UI thread.
        open = false
        setOpenStatus(open)
    }
}
