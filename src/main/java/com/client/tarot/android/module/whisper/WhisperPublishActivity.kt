/*
 * Lets the user write a whisper post with text, a mood type and at most one uploaded picture, and
 * publishes it through the view model. Every edit writes into the shared postBody and also saves
 * the content and the picture list's JSON under two store keys, so an unfinished draft survives
 * leaving the screen. initView builds the inputs first and then reads those keys back. The publish
 * button checks that postBody holds content before calling publish. When publishState emits, the
 * activity reports success, clears both keys and closes.
 */
package com.client.tarot.android.module.whisper

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSON
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.WhisperPublishPostBody
import com.client.common.utils.MediaUploader
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.WhisperPublishSuccessEvent
import com.client.tarot.android.databean.mediapicker.MediaInfo
import com.client.tarot.android.module.feed.custom_view.FeedPublishAddView
import com.client.tarot.android.module.feed.custom_view.FeedPublishImageView
import com.client.tarot.android.module.whisper.widget.WhisperMoodTypeSelectView
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import com.yanzhenjie.album.AlbumFile
import java.util.concurrent.TimeUnit

class WhisperPublishActivity : BaseVMActivity<WhisperViewModel>() {

    /**
     * Single request body shared by all inputs; mood, content and picture are written here as they
     * change, and the whole object is sent on publish.
     */
    private val postBody = WhisperPublishPostBody()
    /**
     * Attached pictures in display order; postBody.picture and the picture cache are kept in step
     * with this list as JSON, and are cleared when it becomes empty.
     */
    private val images = mutableListOf<DynamicImageBean>()
    private var mediaInfos: ArrayList<MediaInfo> = arrayListOf()

    override fun getViewModelClass(): Class<WhisperViewModel> {
        return WhisperViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_whisper_publish
    }

    /**
     * setupContentInput must run before restoreDraft: the text watcher has to be attached before
     * restoreDraft calls setText, so that the restored text reaches the watcher.
     */
    override fun initView() {
        renderPhotoList()
        setupContentInput()
        restoreDraft()
        findViewById<WhisperMoodTypeSelectView>(R.id.view_whisper_mood_type_select)
            .setupBanner { moodType -> postBody.moodType = moodType }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.setMode(1)
        actionBarView?.setLeftIcon(R.drawable.mark_track_close_pic)
        actionBarView?.setMainColorByColor(Color.parseColor("#FFFFFF"))
        actionBarView?.setBotLineVisibility(View.GONE)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Any emission is treated as success; the emitted value itself is not read.
        viewModel.publishState.observe(this) {
            R.string.publish_success.showAppToast()
            ReportAnalytics.track(ReportEvents.whisperPublishSuccess)
            EventBus.getDefault().post(WhisperPublishSuccessEvent())
            // The draft has been published, so the cached draft is dropped
            MmkvStore.instance.remove("WHISPER_PUBLISH_PICTURE_CACHE")
            MmkvStore.instance.remove("WHISPER_PUBLISH_CONTENT_CACHE")
            finish()
        }
    }

    private fun renderPhotoList() {
        // The row is emptied before views are re-added, so repeated calls rebuild the row rather
        // than append to it.
        findViewById<LinearLayout>(R.id.ll_photo_list).removeAllViews()
        images.forEach {
            FeedPublishImageView(this).apply {
                // The callback receives the tapped image's URL. After removal, the remaining
                // list's JSON replaces the picture field and the cache, or both are cleared when
                // no image is left, and then the row is rebuilt so the add button can reappear.
                bindImage(it.url) { url ->
                    removeImage(url)
                    if (images.isEmpty()) {
                        MmkvStore.instance.remove("WHISPER_PUBLISH_PICTURE_CACHE")
                        postBody.picture = null
                    } else {
                        val json = JSON.toJSONString(images)
                        postBody.picture = json
                        MmkvStore.instance.putValue("WHISPER_PUBLISH_PICTURE_CACHE", json)
                    }
                    renderPhotoList()
                }
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 10.dpToPxApp()
                }
                this@WhisperPublishActivity.findViewById<LinearLayout>(R.id.ll_photo_list)?.addView(this)
            }
        }
        // Only one picture may be attached; show the add button while there is none
        if (images.size < 1) {
            FeedPublishAddView(this).apply {
                setThrottledClickListener { pickImages() }
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 16.dpToPxApp()
                }
                this@WhisperPublishActivity.findViewById<LinearLayout>(R.id.ll_photo_list)?.addView(this)
            }
        }
    }

    private fun setupContentInput() {
        val editText = findViewById<EditText>(R.id.et_content)
        val countTextView = findViewById<TextView>(R.id.tv_reply_count)
        if (editText != null) {
            // The watcher caps input at 3000 characters and updates the counter. Its callback
            // trims the text, enables publish only for non-blank text, and caches the trimmed text
            // as the draft. Example: typing three spaces stores an empty string and disables the
            // button.
            editText.addTextChangedListener(MaxLengthWatcher(editText, 3000, countTextView, {
                val content = it.trim().toString()
                findViewById<TextView>(R.id.activity_feed_publish_btn_tv)?.isEnabled = content.isNotEmpty()
                postBody.content = content
                MmkvStore.instance.putValue("WHISPER_PUBLISH_CONTENT_CACHE", content)
            }))
        }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_feed_publish_btn_tv))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                val content = postBody.content
                // This also covers a null content, which remains when nothing has been typed or
                // restored.
                if (content.isNullOrEmpty()) {
                    R.string.content_is_empty.showAppToast()
                    return@subscribe
                }
                viewModel.publish(postBody)
            }
    }

    private fun restoreDraft() {
        // The cached JSON is parsed back into images, and the same string is reused as
        // postBody.picture. The row is then rebuilt so the add button hides if a picture was
        // restored.
        val imageJson = MmkvStore.instance.getString("WHISPER_PUBLISH_PICTURE_CACHE")
        if (!imageJson.isNullOrEmpty()) {
            images.addAll(JSON.parseArray(imageJson, DynamicImageBean::class.java))
            postBody.picture = imageJson
        }
        renderPhotoList()

        val contentCache = MmkvStore.instance.getString("WHISPER_PUBLISH_CONTENT_CACHE")
        if (!contentCache.isNullOrEmpty()) {
            // setText also runs the watcher attached in setupContentInput, which stores the text
            // and sets the button state; the lines after this repeat that work directly.
            findViewById<EditText>(R.id.et_content).setText(contentCache)
            postBody.content = contentCache
            findViewById<TextView>(R.id.activity_feed_publish_btn_tv)?.isEnabled = true
        }
    }

    private fun pickImages() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )
        PermissionHelper.instance.requestPermissions(this, permissions, object : PermissionCallback() {
            override fun execute() {
                AlbumPicker.pickMultipleImages(getActivity()) { uris ->
                    uriList2MediaInfo(uris)
                }
            }
        })
    }

    private fun uriList2MediaInfo(ext: ArrayList<AlbumFile>?) {
        // Only the first picked file is uploaded. The upload result is recorded as the image URL
        // with a fixed 1280 by 1280 size, and then the row, postBody.picture and the cache are
        // refreshed. On error, only the loading indicator is hidden and the list is left
        // unchanged.
        launchSafely(block = {
            showLoading(true)
            var image = ext?.firstOrNull()?.path
            val i = MediaUploader.uploadImage(image)
            images.add( DynamicImageBean(i, 1280, 1280))
            renderPhotoList()
            val imageJson = JSON.toJSONString(images)
            postBody.picture = imageJson
            MmkvStore.instance.putValue("WHISPER_PUBLISH_PICTURE_CACHE", imageJson)
            showLoading(false)
        }, onError = {
            showLoading(false)
        })
    }

    /**
     * Removes the first bean whose url matches and returns at once, so the list is not iterated
     * further after being changed; when nothing matches, the list is left as it is.
     */
    private fun removeImage(url: String?) {
        images.forEach { bean ->
            if (bean.url == url) {
                images.remove(bean)
                return
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context returns without starting anything.
            if (context == null) return
            val i = Intent(context, WhisperPublishActivity::class.java)
            context?.startActivity(i)
        }
    }
}
