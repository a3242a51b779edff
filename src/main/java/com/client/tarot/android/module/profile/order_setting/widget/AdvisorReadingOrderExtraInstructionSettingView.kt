/*
 * Shows three checkboxes for extra order details (time of birth, birthplace, picture attachment)
 * and saves every change to the advisor profile. loadExtraInfo parses the stored JSON into an
 * AdvisorExtraInfo, sets each box from its flag and only then attaches the listeners, so loading
 * sends no update. Each toggle sets the matching flag and calls submitExtraInfo. That method sends
 * the whole object as JSON through ProfileRepository and refreshes the user info on success.
 */
package com.client.tarot.android.module.profile.order_setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.AdvisorExtraInfo
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.toJson2
import kotlinx.android.synthetic.main.layout_reading_order_extra_instruction_setting.view.*

class AdvisorReadingOrderExtraInstructionSettingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    // Shared by all three listeners, so every submit carries the current value of all three flags,
    // not just the one that changed.
    private var extraInfo: AdvisorExtraInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_reading_order_extra_instruction_setting, this)
    }
    fun loadExtraInfo(extraInfoJson: String?) {
        // Gson returns null for null JSON. An empty object is used then, so all boxes start
        // unchecked and toggles still set their flag.
        extraInfo = Gson().fromJson(extraInfoJson, AdvisorExtraInfo::class.java)
            ?: Gson().fromJson("{}", AdvisorExtraInfo::class.java)
        checkbox_time_of_birth?.let {
            // A missing flag reads as unchecked.
            it.isChecked = extraInfo?.time ?: false
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                extraInfo?.time = isChecked
                submitExtraInfo()
            }
        }
        checkbox_birthplace?.let {
            it.isChecked = extraInfo?.place ?: false
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                extraInfo?.place = isChecked
                submitExtraInfo()
            }
        }
        checkbox_picture_attachment?.let {
            it.isChecked = extraInfo?.picture ?: false
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                extraInfo?.picture = isChecked
                submitExtraInfo()
            }
        }
    }

    private fun submitExtraInfo() {
        val body = AdvisorProfileUpdateBody().apply {
            // The qualified this is needed because the apply receiver also has an extraInfo
            // property; this sets the body's field from the view's object.
            extraInfo = this@AdvisorReadingOrderExtraInstructionSettingView.extraInfo?.toJson2()
        }
        // On failure only the error message is shown, if there is one; the checkbox and extraInfo
        // keep the changed value.
        ProfileRepository.updateAdvisorProfile(
            body = body,
            success = {
                UserInfoHelper.refreshUserInfo()
                R.string.save_success.getAppString().showToast()
            },
            error = {
                it.message?.let { errMsg ->
                    errMsg.showToast()
                }
            }
        )
    }
}
