/*
 * Shares photos to Instagram. It saves the bitmap to the gallery and sends the resulting URI in an
 * ACTION_SEND intent that only Instagram can receive. initialize and shareLink have empty bodies,
 * so link sharing does nothing.
 */
package app.share

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.share.api.ShareHandler
import app.util2.ImageSaver
import com.jalbeza.baselibrary.utils.ext.isPackageInstalled
import com.jalbeza.baselibrary.utils.ext.showToast

class InstagramShare : ShareHandler {
   override fun initialize(application: Application) {

    }

    override fun shareLink(link: String, activity: Activity) {

    }

    /**
     * setPackage limits the intent to the Instagram app, and the chooser wraps it under the title
     * "Share to".
     */
    private fun launchIntent(type: String, uri: Uri, activity: Activity) {
        // 创建Shareintent
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            this.type = type
            putExtra(Intent.EXTRA_STREAM, uri)
            setPackage("com.instagram.android") // 指定使用Instagram打开
        }
        // 启动ShareIntent
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    /**
     * When Instagram is missing, a toast is shown and nothing is saved.
     */
    override fun sharePhoto(image: Bitmap, activity: Activity) {

        // 检查Instagram是否已安装
        if (!activity.isPackageInstalled("com.instagram.android")) {
            "Please install Instagram".showToast()
            return
        }

        val bitmap = image
        // 保存Bitmap为图片并获取URI
        val uri = ImageSaver.saveBitmapToGallery(bitmap)
        // 如果URI不为空，则启动ShareIntent
        uri?.let {
            launchIntent("image/*", it, activity)
        }
    }

}
