/*
 * Shares links and photos through the Facebook SDK's ShareDialog. initialize is meant to run
 * first; it creates a CallbackManager, initializes the SDK and turns on automatic app event
 * logging. Each share call builds a new dialog bound to the given activity. It shows that dialog
 * only when the SDK reports the content type can be shown, and otherwise returns without telling
 * the user.
 */
package app.share

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import app.share.api.ShareHandler
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class FacebookShare : ShareHandler {
    private var shareDialog: ShareDialog? = null
    private var callbackManager: CallbackManager? = null

    override fun initialize(application: Application) {
        // 初始化回调管理器
        callbackManager = CallbackManager.Factory.create()
        // 初始化SDK
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
        // 自动记录应用事件
        AppEventsLogger.activateApp(application)
    }

    /**
     * The field is overwritten on every call and keeps only the dialog of the latest share.
     */
    override fun shareLink(link: String, activity: Activity) {

        // 创建ShareDialog实例
        shareDialog = ShareDialog(activity)

        // 检查是否可以分享
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            // The link string becomes the content URL as is, through Uri.parse.
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build()
            shareDialog?.show(content)
        }

    }

    /**
     * The photo is passed as an in-memory bitmap, so no file or URI is needed here.
     */
    override fun sharePhoto(image: Bitmap, activity: Activity) {
        // 创建ShareDialog实例
        shareDialog = ShareDialog(activity)
        // 检查是否可以分享
        if (ShareDialog.canShow(SharePhotoContent::class.java)) {
            // 创建SharePhoto
            val photo = SharePhoto.Builder()
                .setBitmap(image)
                .build()

            // 创建SharePhotoContent
            val content = SharePhotoContent.Builder()
                .addPhoto(photo)
                .build()

            // 显示分享对话框
            shareDialog?.show(content)
        }
    }
}
