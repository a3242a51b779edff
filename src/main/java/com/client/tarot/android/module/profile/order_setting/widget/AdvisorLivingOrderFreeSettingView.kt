/*
 * Shows a switch for the advisor's free-order status and keeps it in step with the status and
 * weekly edit quota stored in UserInfoHelper. setup sets the switch from the stored status, then
 * attaches a listener. On each toggle the listener checks the quota and sends the new status
 * through ProfileRepository. On success it stores the status and the quota lowered by one. The
 * switch is unclickable while a request is pending, and on error setup runs again so the switch
 * shows the stored status.
 */
package com.client.tarot.android.module.profile.order_setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.jalbeza.baselibrary.utils.ext.showToast
import kotlinx.android.synthetic.main.layout_living_order_free_setting.view.*
import kotlin.math.max

class AdvisorLivingOrderFreeSettingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_living_order_free_setting, this)
    }

    fun setup(activity: FragmentActivity) {
        // The check state is set before the listener is attached, so this initial value sends no
        // update, including when setup is rerun from the error path.
        checkbox_order_free_switch.isChecked = UserInfoHelper.getFreeSwitchStatus() == 1
        checkbox_order_free_switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            checkbox_order_free_switch.isClickable = false
            // No edits left this week: undo the toggle
            if ((UserInfoHelper.getFreeSwitchQuantity() ?: 0) == 0) {
                checkbox_order_free_switch?.isChecked = !isChecked
                "The number of edits for this week has been used up!".showToast()
                // Clickability must be restored here because the early return skips the request
                // callbacks that would otherwise do it.
                checkbox_order_free_switch.isClickable = true
                return@setOnCheckedChangeListener
            }
            val body = AdvisorProfileUpdateBody().apply {
                freeSwitchStatus = if (isChecked) 1 else 0
            }
            ProfileRepository.updateAdvisorProfile(
                body = body,
                success = {
                    UserInfoHelper.getFreeSwitchQuantity().let { quantity ->
                        val newQuantity = max(0, (quantity ?: 1) - 1)
                        // Status and quota are stored only after the server accepts the change.
                        // The quota drops by one with a floor of zero, so 3 gives 2 and 0 stays 0.
                        // A null quota counts as 1 and gives 0.
                        UserInfoHelper.setFreeSwitchStatus(body.freeSwitchStatus)
                        UserInfoHelper.setFreeSwitchQuantity(newQuantity)
                        "$newQuantity number of edits remaining this week!".showToast()
                    }
                    checkbox_order_free_switch.isClickable = true
                },
                error = {
                    checkbox_order_free_switch.isClickable = true
                    // Restore the stored state without sending another update, then reattach.
                    checkbox_order_free_switch?.setOnCheckedChangeListener(null)
                    setup(activity)
                }
            )
        }
    }
}
