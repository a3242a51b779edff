package app.share

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import app.share.api.ShareHandler
import app.util2.ImageSaver

/**
 * Shares through the system chooser: links as plain text, photos saved to the gallery and sent as
 * a stream URI.
 */
class SystemShare : ShareHandler {
    override fun initialize(application: Application) {
    }

    override fun shareLink(link: String, activity: Activity) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    override fun sharePhoto(image: Bitmap, activity: Activity) {
        val uri = ImageSaver.saveBitmapToGallery(image) ?: return
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"))
    }
}
