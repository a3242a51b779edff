/*
 * Opens the shared text editor with a caller-supplied title, text, maximum and hint, a fixed
 * minimum of 0, and its own draft key, distinct from DetailedIntroEditAction's.
 */
package com.client.tarot.android.module.profile

internal class IntroDraftEditAction(
    private val activity: AdvisorProfileEditActivity,
    private val title: String,
    private val content: String,
    private val maxCount: Int,
    private val hint: String,
) : () -> Unit {
    override fun invoke() {
        InfoEditDetailActivity.start(
            activity,
            title = title,
            initialText = content,
            minLength = 0,
            maxLength = maxCount,
            hint = hint,
            draftKey = "ADVISOR_PROFILE_EDIT_INTRO_DRAFT_CACHE",
        )
    }
}
