/*
 * Stores a picked birthday string on the profile body and shows it, in dark grey, in the birthday
 * title view.
 */
package com.client.tarot.android.module.profile

import android.graphics.Color
import android.widget.TextView
import com.client.tarot.android.R

internal class BirthdaySelectionHandler(
    private val activity: AdvisorProfileEditActivity,
) : (Long?, String?) -> Unit {
    override fun invoke(timestamp: Long?, birthday: String?) {
        activity.profileBody?.birthday = birthday
        activity.findViewById<TextView>(R.id.tv_select_birthday_title)?.text = birthday
        activity.findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
        // Runs after the store so the save button state reflects the new birthday.
        activity.updateSaveButton()
    }
}
