/*
 * Adapts a no-argument callback into a call to the activity's requestAvatarPermission.
 */
package com.client.tarot.android.module.profile

internal class ActivityRefreshAction(
    private val activity: AdvisorProfileEditActivity,
) : () -> Unit {
    override fun invoke() {
        activity.requestAvatarPermission()
    }
}
