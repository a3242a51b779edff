/*
 * Shares to Twitter through ACTION_SEND intents limited to the Twitter package. Links go as plain
 * text. Photos are first saved to the gallery and sent by URI. Both paths first check that the app
 * is installed and show a toast when it is not. initialize has an empty body.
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

class TwitterShare : ShareHandler {
    override fun initialize(application: Application) {

    }

    /**
     * The link is put in both EXTRA_TEXT and EXTRA_SUBJECT, so the receiving app finds it in
     * whichever extra it reads.
     */
    override fun shareLink(link: String, activity: Activity) {
        if (!activity.isPackageInstalled("com.twitter.android")){
            "Please install Twitter".showToast()
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
            putExtra(Intent.EXTRA_SUBJECT, link)
            setPackage("com.twitter.android") // Specify to use Twitter
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"))
    }
    /**
     * The intent carries the image URI as EXTRA_STREAM and uses the MIME type given by the caller.
     */
    private fun launchIntent(type: String, uri: Uri, activity: Activity) {
        // 创建Shareintent
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            this.type = type
            putExtra(Intent.EXTRA_STREAM, uri)
            setPackage("com.twitter.android") // 指定使用Twitter打开
        }
        // 启动ShareIntent
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    /**
     * The installed check comes before saving, so no image is written to the gallery when Twitter
     * is missing.
     */
    override fun sharePhoto(image: Bitmap, activity: Activity) {
        // 检查Twitter是否已安装
        if (!activity.isPackageInstalled("com.twitter.android")) {
            "Please install Twitter".showToast()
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
