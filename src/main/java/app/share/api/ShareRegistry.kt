/*
 * Routes share requests to handlers by integer code: 1 for Facebook, 2 for Instagram, 3 for
 * Twitter and 4 for system sharing. initAll must run before any share call. Until then, and for
 * any unknown code, sharePhoto and shareLink do nothing.
 */
package app.share.api

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import app.share.FacebookShare
import app.share.InstagramShare
import app.share.SystemShare
import app.share.TwitterShare

class ShareRegistry {

    companion object {

        private val handlers: MutableMap<Int, ShareHandler> = mutableMapOf()

        fun initAll(application: Application) {

            handlers[1] = FacebookShare()
            handlers[2] = InstagramShare()
            handlers[3] = TwitterShare()

            //系统分享
            handlers[4] = SystemShare()

            // Calling initAll again replaces all four handlers with new instances and initializes
            // each one again.
            handlers.values.forEach { it.initialize(application) }
        }

        fun sharePhoto(type: Int, image: Bitmap,activity: Activity) {
            // The safe call makes an unregistered code a silent no-op.
            handlers[type]?.sharePhoto(image,activity)
        }
        fun shareLink(type: Int, link: String,activity: Activity) {
            handlers[type]?.shareLink(link,activity)
        }

    }
}
