/*
 * Opens the shared text editor screen for the brief introduction, seeded with the profile's
 * current value, with length bounds 0 and 50, a localized title and hint, and no draft key.
 */
package com.client.tarot.android.module.profile

import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

internal class BriefIntroEditAction(
    private val activity: AdvisorProfileEditActivity,
) : () -> Unit {
    override fun invoke() {
        InfoEditDetailActivity.start(
            activity,
            title = R.string.advisor_profile_edit_brief_intro.getAppString(),
            initialText = activity.profileBody.briefIntroduction,
            minLength = 0,
            maxLength = 50,
            hint = R.string.advisor_profile_edit_brief_intro_hint.getAppString(),
        )
    }
}
