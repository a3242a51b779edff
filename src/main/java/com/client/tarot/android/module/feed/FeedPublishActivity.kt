/*
 * Builds a feed post from text plus either uploaded pictures or one uploaded video, and sends it
 * through the view model. Each edit is written to two places: the FeedPublishPostBody that is sent
 * on publish, and MMKV draft keys that restoreDraft reads to refill the screen on the next open.
 * Pictures live in the images list and are drawn by refreshImageList. Picking runs through the
 * permission request, the album, then handleAlbumFiles, which uploads the file and either appends
 * a picture or switches to the video panel via showVideo. A successful publish clears all three
 * draft keys and closes the screen.
 */
package com.client.tarot.android.module.feed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSON
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.DynamicVideoBean
import com.client.common.databean.FeedPublishPostBody
import com.client.common.utils.ImageUtils
import com.client.common.utils.MediaUploader
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.OasisPublishSuccessEvent
import com.client.tarot.android.module.feed.custom_view.FeedPublishAddView
import com.client.tarot.android.module.feed.custom_view.FeedPublishImageView
import com.client.tarot.android.utils.AlbumPicker
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.jalbeza.local.mmkv.MmkvStore
import com.yanzhenjie.album.AlbumFile
import java.util.Locale
import java.util.concurrent.TimeUnit

class FeedPublishActivity : BaseVMActivity<FeedViewModel>() {

    override fun getLayoutId() = 2131558475
    override fun getViewModelClass(): Class<FeedViewModel> = FeedViewModel::class.java

    /**
     * The one request body for the screen. Its content, picture and video fields track what is
     * stored under the matching draft keys, so publishing sends it as it stands.
     */
    private val postBody = FeedPublishPostBody()
    /**
     * Picture beans in display order. Their JSON form is what goes into both postBody.picture and
     * the picture draft key.
     */
    private val images = ArrayList<DynamicImageBean>()


    /**
     * The first refreshImageList draws only the add button, since images is still empty. The text
     * watcher is attached before restoreDraft puts cached text into the field.
     */
    override fun initView() {
        refreshImageList()
        bindListeners()
        restoreDraft()
    }


    private fun bindListeners() {
        // throttleFirst accepts one click and drops any further clicks within the next 500 ms.
        ClickObservable.clicks(findViewById<TextView>(R.id.iv_delete_uploaded_video)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            resetVideoUi()
        }
        // The watcher caps the field at 3000 characters. Its callback trims the text, so input
        // like "   " becomes empty and disables publish. The trimmed text becomes both the body
        // content and the text draft.
        findViewById<EditText?>(R.id.et_content)?.addTextChangedListener(
            MaxLengthWatcher(
                findViewById<EditText>(R.id.et_content), 3000,
                findViewById<TextView?>(R.id.tv_reply_count),
                { content ->
                    val trim = content.trim()
                    findViewById<TextView?>(R.id.activity_feed_publish_btn_tv)?.isEnabled = trim.isNotEmpty()
                    postBody.content = trim
                    MmkvStore.instance.putValue("FEED_PUBLISH_CONTENT_CACHE", trim)
                }
            )
        )
        findViewById<EditText?>(R.id.et_content)?.requestFocus()
        ClickObservable.clicks(findViewById<TextView>(R.id.activity_feed_publish_btn_tv)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Null or empty content shows a toast and returns without calling publishPost.
            if (postBody.content.isNullOrEmpty()) {
                2131886556.showAppToast()
                return@subscribe
            }
            viewModel.publishPost(postBody)
        }
    }

    // Refills pictures, video and text from the locally cached unsent draft.
    private fun restoreDraft() {
        val cacheData = MmkvStore.instance.getString("FEED_PUBLISH_PICTURE_CACHE")
        if (cacheData.isNullOrEmpty().not()) {
            // The draft is a JSON array of DynamicImageBean. The raw string goes into
            // postBody.picture without being serialized again.
            val pictureImages = JSON.parseArray(cacheData, DynamicImageBean::class.java)
            images.addAll(pictureImages)
            postBody.picture = cacheData
        }
        // Redraws after images may have grown. With no picture draft it draws the same lone add
        // button.
        refreshImageList()

        val vCacheData = MmkvStore.instance.getString("FEED_PUBLISH_VIDEO_CACHE")
        if (vCacheData.isNullOrEmpty().not()) {
            val videoItem = JSON.parseObject(vCacheData, DynamicVideoBean::class.java)
            // showVideo writes postBody.video and the video draft again. The next line then sets
            // postBody.video to the raw cached string.
            videoItem?.let { showVideo(it.thumb, it.url, it.width, it.height) }
            postBody.video = vCacheData
        }

        val content = MmkvStore.instance.getString("FEED_PUBLISH_CONTENT_CACHE")
        // Only a non-empty cached string gets here, so publish is enabled directly.
        if (content.isNullOrEmpty().not()) {
            findViewById<EditText>(R.id.et_content).setText(content)
            postBody.content = content
            findViewById<TextView?>(R.id.activity_feed_publish_btn_tv)?.isEnabled = true
        }
    }

    // Rebuilds the picture row; the add button is shown while fewer than 9 pictures are chosen.
    private fun refreshImageList() {
        // Each call rebuilds every child, so a deleted picture leaves no stale view behind.
        findViewById<LinearLayout>(R.id.ll_photo_list).removeAllViews()
        images.forEach { image ->
            val cView = FeedPublishImageView(this).apply {
                // The delete callback removes the bean, then either drops the draft key and nulls
                // postBody.picture when no picture is left, or stores the remaining list again.
                // After that it redraws.
                bindImage(image.url) { url ->
                    removeImageByUrl(url)
                    if (images.isEmpty()) {
                        MmkvStore.instance.remove("FEED_PUBLISH_PICTURE_CACHE")
                        postBody.picture = null
                    } else {
                        val pictureCacheStr = JSON.toJSONString(images)
                        MmkvStore.instance.putValue("FEED_PUBLISH_PICTURE_CACHE", pictureCacheStr)
                        postBody.picture = pictureCacheStr
                    }
                    refreshImageList()
                }
            }
            cView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                rightMargin = 10.dpToPxApp()
            }
            findViewById<LinearLayout?>(R.id.ll_photo_list)?.addView(cView)
        }
        // The add button is drawn only below 9 pictures. For example, with 8 it still shows, and
        // once a ninth is added it disappears until one is deleted.
        if (images.size < 9) {
            val addView = FeedPublishAddView(this)
            addView.setThrottledClickListener {
                requestPermissionAndPick()
            }
            addView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                rightMargin = 16.dpToPxApp()
            }
            findViewById<LinearLayout?>(R.id.ll_photo_list)?.addView(addView)
        }
    }

    /**
     * Removes only the first bean whose url matches, so a duplicated url loses one entry per call.
     * The break stops the loop right after the removal, so iteration never goes on over the
     * changed list.
     */
    private fun removeImageByUrl(url: String?) {
        for (image in images) {
            if (image.url == url) {
                images.remove(image)
                break
            }
        }
    }

    private fun requestPermissionAndPick() {
        // Asks for both the older storage permissions and the newer media-read permissions in one
        // request.
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )
        PermissionHelper.instance.requestPermissions(
            this,
            permissions,
            object : PermissionCallback() {
                // The album is opened from execute, and the picked list is passed on to
                // handleAlbumFiles.
                override fun execute() {
                    AlbumPicker.pickMultipleVideos(this@FeedPublishActivity.getActivity()) { fileList ->
                        handleAlbumFiles(fileList)
                    }
                }
            }
        )
    }

    private fun handleAlbumFiles(fileList: ArrayList<AlbumFile>?) {
        // A null or empty pick does nothing.
        if (fileList.isNullOrEmpty()) {
            return
        }

        val file = fileList.firstOrNull()
        val realPath = file?.path
        val mimeType = file?.mimeType
        // Only the first picked file is used. Its mime type is lowercased before the prefix check,
        // so "VIDEO/mp4" takes the video branch, while "image/jpeg" or a null type takes the
        // picture branch.
        val isVideo = mimeType?.lowercase(Locale.getDefault())?.startsWith("video") == true

        if (isVideo) {
            launchSafely({
                // The thumbnail is extracted locally, then the layout switches to the uploading
                // panel. The thumbnail is uploaded first, then the video.
                val vThumb = ImageUtils.getVideoThumbnail(realPath)

                findViewById<LinearLayout?>(R.id.ll_photo_list)?.visibility = View.GONE
                findViewById<FrameLayout?>(R.id.fl_add_upload_video)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.VISIBLE

                val thumb = MediaUploader.uploadImage(vThumb?.url, true)

                val url = MediaUploader.uploadVideo(
                    filePath = realPath,
                    onCompressProgress = { p ->
                        findViewById<TextView?>(R.id.tv_uploading_video_progress)?.post {
                            findViewById<TextView?>(R.id.tv_uploading_video_progress)?.text = "$p%"
                            findViewById<ProgressBar?>(R.id.bar_uploading_video_progress)?.progress = p
                        }
                    },
                    onProgress = { p ->
                        findViewById<TextView?>(R.id.tv_uploading_video_progress)?.post {
                            findViewById<TextView?>(R.id.tv_uploading_video_progress)?.text = "$p%"
                            findViewById<ProgressBar?>(R.id.bar_uploading_video_progress)?.progress = p
                        }
                    })

                // Width and height fall back to 0 when no thumbnail bean came back.
                showVideo(thumb, url, vThumb?.width ?: 0, vThumb?.height ?: 0)
            }, { e ->
                resetVideoUi()
                ShowErrorToast.invoke(e)
            })
        } else {
            // Failures here hide the loading state and show the exception text, like the video
            // path.
            launchSafely({
                showLoading(true)
                // The value returned by the upload becomes the bean url. Width and height are
                // always recorded as 1280 by 1280, whatever the file's real size.
                val fixedKey = MediaUploader.uploadImage(realPath)
                val fixedBean = DynamicImageBean(fixedKey, 1280, 1280)
                images.add(fixedBean)
                refreshImageList()

                // The list is serialized again so that the body and the draft hold the same JSON,
                // including the new picture.
                val pictureCacheStr = JSON.toJSONString(images)
                postBody.picture = pictureCacheStr
                MmkvStore.instance.putValue("FEED_PUBLISH_PICTURE_CACHE", pictureCacheStr)
                showLoading(false)
            }, { e ->
                showLoading(false)
                ShowErrorToast.invoke(e)
            })
        }
    }


    /**
     * Undoes both the uploading state and the preview state. It resets progress to "0%" and 0,
     * then clears postBody.video and the video draft.
     */
    private fun resetVideoUi() {
        findViewById<FrameLayout?>(R.id.fl_add_upload_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_after_upload_video)?.visibility = View.GONE
        findViewById<TextView?>(R.id.iv_delete_uploaded_video)?.visibility = View.GONE
        findViewById<TextView?>(R.id.tv_uploading_video_progress)?.text = "0%"
        findViewById<ProgressBar?>(R.id.bar_uploading_video_progress)?.progress = 0
        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = false
        findViewById<VideoCustomView?>(R.id.video_upload)?.onVideoPause()
        findViewById<LinearLayout?>(R.id.ll_photo_list)?.visibility = View.VISIBLE
        postBody.video = null
        MmkvStore.instance.remove("FEED_PUBLISH_VIDEO_CACHE")
    }

    /**
     * Switches to the preview panel and hides the picture row. Any running playback is paused
     * before the new url is set up.
     */
    private fun showVideo(thumb: String?, url: String?, width: Int, height: Int) {
        findViewById<FrameLayout?>(R.id.fl_add_upload_video)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_photo_list)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_after_upload_video)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.iv_delete_uploaded_video)?.visibility = View.VISIBLE
        findViewById<VideoCustomView?>(R.id.video_upload)?.onVideoPause()
        findViewById<VideoCustomView?>(R.id.video_upload)?.isEnabled = true
        findViewById<VideoCustomView?>(R.id.video_upload)?.setThumbRoundedImageWithRadius(thumb, 4.dpToPxApp().toFloat())
        findViewById<VideoCustomView?>(R.id.video_upload)?.setUp(url, true, "")
        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = true

        // The bean's JSON string becomes the body's video field.
        val bean = DynamicVideoBean(thumb, url, width, height)
        val json = JSON.toJSONString(bean)
        postBody.video = json
        MmkvStore.instance.putValue("FEED_PUBLISH_VIDEO_CACHE", bean)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Any value emitted by publishState is handled as a success: a toast, a success event, all
        // three drafts cleared, and the screen closed.
        viewModel.publishState.observe(this) {
            2131886559.showAppToast()
            EventBus.getDefault().post(OasisPublishSuccessEvent())
            MmkvStore.instance.remove("FEED_PUBLISH_VIDEO_CACHE")
            MmkvStore.instance.remove("FEED_PUBLISH_PICTURE_CACHE")
            MmkvStore.instance.remove("FEED_PUBLISH_CONTENT_CACHE")
            finish()
        }
    }


    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.setMode(1)
        actionBarView?.setTitle(2131886558.getAppString())
        actionBarView?.setTitleColor(2131099753)
        actionBarView?.setLeftIcon(2131689676)
        actionBarView?.setMainColorByColor(Color.parseColor("#FFFFFF"))
    }


    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context is ignored and no screen opens.
            if (context == null) return
            val intent = Intent(context, FeedPublishActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private object ShowErrorToast : (Exception) -> Unit {
        override fun invoke(p1: Exception) {
            // Shows the exception message as a toast. Nothing is shown when the message is null.
            p1.message?.let { it.showToast() }
        }
    }

}
