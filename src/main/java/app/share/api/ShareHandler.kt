/*
 * Defines the contract that every share target implements: a one-time setup with the Application,
 * then link and photo shares started from an Activity.
 */
package app.share.api

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap

interface ShareHandler {

    fun initialize(application: Application)
    fun shareLink(link: String,activity: Activity)
    fun sharePhoto(image: Bitmap,activity: Activity)

}
