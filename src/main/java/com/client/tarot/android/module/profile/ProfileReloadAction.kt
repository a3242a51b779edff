/*
 * Routes a no-argument callback to the activity's submitProfile.
 */
package com.client.tarot.android.module.profile

internal class ProfileReloadAction(
    private val activity: AdvisorProfileEditActivity,
) : () -> Unit {
    override fun invoke() {
        activity.submitProfile()
    }
}
