/*
 * Applies a chosen cover string: saves it on the profile body, loads it into the background image
 * view, then refreshes the save button.
 */
package com.client.tarot.android.module.profile

import android.widget.ImageView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.loadImage

internal class CoverImageHandler(
    private val activity: AdvisorProfileEditActivity,
) : (String) -> Unit {
    override fun invoke(cover: String) {
        activity.profileBody.cover = cover
        activity.findViewById<ImageView>(R.id.iv_background)?.loadImage(cover)
        activity.updateSaveButton()
    }
}
