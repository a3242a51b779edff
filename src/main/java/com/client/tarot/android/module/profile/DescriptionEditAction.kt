/*
 * Opens the shared text editor screen for the profile description, seeded with its current value,
 * with a localized title and hint and no draft key.
 */
package com.client.tarot.android.module.profile

import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

internal class DescriptionEditAction(
    private val activity: AdvisorProfileEditActivity,
) : () -> Unit {
    override fun invoke() {
        InfoEditDetailActivity.start(
            activity,
            title = R.string.advisor_profile_edit_description.getAppString(),
            initialText = activity.profileBody.description,
            minLength = 1000,
            maxLength = 3000,
            hint = R.string.advisor_profile_edit_description_hint.getAppString(),
        )
    }
}
