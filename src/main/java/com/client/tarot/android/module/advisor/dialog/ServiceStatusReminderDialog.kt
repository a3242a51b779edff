/*
 * Shows a reminder that lets an advisor turn the main service switch on or decline. Confirm sends
 * a profile update with mainSwitchStatus set to 1 through ProfileRepository, stores the status in
 * UserInfoHelper only when the update succeeds, and closes the dialog without waiting for the
 * reply. Both buttons end in dismiss, which calls PopupManager.showIfNotBlocked once the dialog is
 * closed.
 */
package com.client.tarot.android.module.advisor.dialog

import android.view.View
import app.rx.ClickObservable
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.client.tarot.android.utils.PopupManager
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_advisor_service_status_reminder.*
import java.util.concurrent.TimeUnit

class ServiceStatusReminderDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_advisor_service_status_reminder
    }

    /**
     * Both buttons close the dialog through here, so the popup manager is called after either
     * choice.
     */
    override fun dismiss() {
        super.dismiss()
        PopupManager.showIfNotBlocked()
    }

    override fun initView(view: View) {
        // Turns the advisor's main service switch on
        ClickObservable.clicks(btn_service_status_reminder_confirm).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            AdvisorProfileUpdateBody().apply {
                mainSwitchStatus = 1
            }.let {
                ProfileRepository.updateAdvisorProfile(it, success = {
                    UserInfoHelper.setMainSwitchStatus(it.mainSwitchStatus)
                })
            }
            dismiss()
        }
        ClickObservable.clicks(btn_service_status_reminder_not_now).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
        }
    }

    companion object {
        fun newInstance(): ServiceStatusReminderDialog {
            return ServiceStatusReminderDialog()
        }

        /** The reminder asks to switch services on, so none is due once the main switch is on. */
        fun createIfNeeded(): ServiceStatusReminderDialog? =
            if (UserInfoHelper.getMainSwitchStatus() == 1) null else newInstance()
    }
}
