/*
 * Opens the shared text editor with a caller-supplied title, text, bounds and hint, plus a fixed
 * draft key for the detailed introduction, so every instance passes the same key.
 */
package com.client.tarot.android.module.profile

internal class DetailedIntroEditAction(
    private val activity: AdvisorProfileEditActivity,
    private val title: String,
    private val content: String,
    private val minCount: Int,
    private val maxCount: Int,
    private val hint: String,
) : () -> Unit {
    override fun invoke() {
        InfoEditDetailActivity.start(
            activity,
            title = title,
            initialText = content,
            minLength = minCount,
            maxLength = maxCount,
            hint = hint,
            draftKey = "ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_DRAFT_CACHE",
        )
    }
}
