/*
 * Handles a click on one end of an online-time range: shows an option picker, then stores the
 * picked time in onlineTimeMap under key, shows it in view and refreshes the profile's formatted
 * hours and save button.
 */
package com.client.tarot.android.module.profile

import android.view.View
import android.widget.TextView
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.local.mmkv.MmkvStore

internal class OnlineTimeGuidanceAction(
    private val selectEnd: Boolean,
    private val activity: AdvisorProfileEditActivity,
    private val key1: String,
    private val view1: TextView?,
    private val key: String,
    private val view: TextView?,
) : (View?) -> Unit {
    override fun invoke(clickedView: View?) {
        // Built as a lambda so both branches below run the same picker flow.
        val function: () -> Unit = {
            val list = if (selectEnd) {
                // When picking the end, choices are filtered against the time stored under key1.
                activity.filterTimeOptions(activity.timeOptions, activity.onlineTimeMap[key1])
            } else {
                activity.timeOptions
            }
            activity.showOptionPicker(list) { time ->
                if (!selectEnd && activity.onlineTimeMap[key1] != null) {
                    // The key1 entry survives only when isTimeRangeValid fails and differs from
                    // the picked time; otherwise it is removed and view1 resets.
                    if (!activity.isTimeRangeValid(activity.onlineTimeMap[key1]!!, time)
                        && activity.onlineTimeMap[key1] != time
                    ) {
                    } else {
                        activity.onlineTimeMap.remove(key1)
                        view1?.text = "Select time"
                    }
                }
                activity.onlineTimeMap.set(key, time)
                view?.text = time
                activity.profileBody.onlineTime =
                    AppUtils.formatOpenHours(activity.onlineTimeMap)
                activity.updateSaveButton()
            }
        }
        // The guidance flag is stored per user
        if (!MmkvStore.instance
                .getBoolean("ADVISOR_PROFILE_ONLINE_TIME_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(), false)
        ) {
            function()
            // Written after the picker opens, so later clicks find the flag set.
            MmkvStore.instance.putValue("ADVISOR_PROFILE_ONLINE_TIME_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(), true)
        } else {
            function()
        }
    }
}
