/*
 * Lets the user answer an order with typed text, a recorded voice clip or an uploaded video, plus
 * a grid of uploaded photos, and keeps each draft across visits. initData reads the order id,
 * speed flag and entry position from the intent. initView wires the tabs, inputs and photo grid,
 * then restores the last draft. Drafts live in MmkvStore under keys ending in the orderId: one key
 * per reply kind, one for the last chosen tab and one for the photo list, written on each edit and
 * removed on each clear. On submit the text, or audioData/videoData as JSON, is sent with the
 * comma-joined photo list; on success the current draft is cleared and the screen closes.
 */
package com.client.tarot.android.module.order.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.ReplyAudioDataBean
import com.client.common.databean.ReplyVideoDataBean
import com.client.common.utils.ImageUtils
import com.client.common.utils.MediaUploader
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.formatArgs
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.toJson2
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.audio.AudioRecordView
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.jalbeza.local.mmkv.MmkvStore
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView
import com.yanzhenjie.album.AlbumFile
import app.rx.ClickObservable
import app.util2.TextMeasure
import app.textlimit.MaxLengthWatcher
import java.util.concurrent.TimeUnit

class ReplyReadingOrderActivity : BaseVMActivity<RequestDetailViewModel>() {
    /**
     * Set from the intent in initData. It is the suffix of every cache key and is sent as 0 when
     * null.
     */
    var orderId: Long? = null
    /**
     * When true, the text reply needs a count of at least 1200 (otherwise 300) and the input limit
     * is 5000 (otherwise 3000).
     */
    private var speedMode: Boolean? = null
    /**
     * Only compared with "detail", to choose the "detail" variant of each submit analytics event.
     */
    private var position: String? = null
    /**
     * Rebuilt on every submit click by joining the photo adapter items with ",".
     */
    private var pictures: String? = null
    /**
     * Non-null means a voice reply is ready. It is set after a successful upload or from the
     * cache, and serialized with toJson2 on submit.
     */
    private var audioData: ReplyAudioDataBean? = null
    private var videoData: ReplyVideoDataBean? = null
    /**
     * replyType and replyMode always change together as pairs 0/1, 1/2 and 2/3. replyType drives
     * clearing, the unsent-content check and the cached tab value; replyMode picks the submit
     * branch and is the mode sent to replyOrder.
     */
    private var replyType = 0  // 0-文本, 1-语音, 2-视频
    private var replyMode = 1  // 1-文本, 2-语音, 3-视频

    override fun getViewModelClass(): Class<RequestDetailViewModel> {
        return RequestDetailViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return 2131558485
    }

    override fun initView() {
        // 初始化各个组件
        initReplyTypeTabs()
        // Runs before restoreLastReply, so the text listener is already attached when a cached
        // draft is put into et_reply.
        initTextReply()
        initAudioReply()
        // Configures the player before restoreLastReply may call showVideoAfterUpload on it.
        initVideoReply()
        initPhotosAdapter()
        // Runs last because it highlights a tab and fills a panel using views the earlier init
        // steps prepared.
        restoreLastReply()

        ReportAnalytics.trackEvent(ReportEvents.page)
    }

    /**
     * 初始化回复类型切换标签
     */
    private fun initReplyTypeTabs() {
        // 切换回复类型时先清空当前类型的内容
        val switchTextTab = {
            clearCurrentReply()
            resetTabStates()
            findViewById<LinearLayout?>(R.id.reply_type_text_tab)?.setBackgroundResource(2131230938)
            findViewById<LinearLayout?>(R.id.ll_add_text)?.visibility = View.VISIBLE
            replyType = 0
            replyMode = 1
            MmkvStore.instance.putValue("LAST_REPLY_TYPE_CACHE$orderId", 0)
        }
        // Same steps as switchTextTab for the voice panel, with replyType 1 and mode 2 saved.
        val switchAudioTab = {
            clearCurrentReply()
            resetTabStates()
            findViewById<LinearLayout?>(R.id.reply_type_audio_tab)?.setBackgroundResource(2131230938)
            findViewById<FrameLayout?>(R.id.fl_audio_record)?.visibility = View.VISIBLE
            replyType = 1
            replyMode = 2
            MmkvStore.instance.putValue("LAST_REPLY_TYPE_CACHE$orderId", 1)
        }
        // Same steps for the video panel, with replyType 2 and mode 3 saved.
        val switchVideoTab = {
            clearCurrentReply()
            resetTabStates()
            findViewById<LinearLayout?>(R.id.reply_type_video_tab)?.setBackgroundResource(2131230938)
            findViewById<LinearLayout?>(R.id.ll_add_upload_video)?.visibility = View.VISIBLE
            replyType = 2
            replyMode = 3
            MmkvStore.instance.putValue("LAST_REPLY_TYPE_CACHE$orderId", 2)
        }

        // Clicks are throttled to one per 500 ms. If getReplyInput reports content in the current
        // kind, the switch runs only through the confirm dialog's callback; otherwise it runs at
        // once. Clicking the tab that is already active goes through the same path and clears its
        // own draft.
        ClickObservable.clicksOf(findViewById<View?>(R.id.reply_type_text_tab))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { v: Any? ->
                if (getReplyInput()) {
                    AppUtils.showCommonDialog(
                        this@ReplyReadingOrderActivity.getString(2131887030),
                        this@ReplyReadingOrderActivity.getString(2131887031),
                        false
                    ) { switchTextTab() }
                } else {
                    switchTextTab()
                }
            }

        ClickObservable.clicksOf(findViewById<View?>(R.id.reply_type_audio_tab))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { v: Any? ->
                if (getReplyInput()) {
                    AppUtils.showCommonDialog(
                        this@ReplyReadingOrderActivity.getString(2131887030),
                        this@ReplyReadingOrderActivity.getString(2131887031),
                        false
                    ) { switchAudioTab() }
                } else {
                    switchAudioTab()
                }
            }

        ClickObservable.clicksOf(findViewById<View?>(R.id.reply_type_video_tab))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { v: Any? ->
                if (getReplyInput()) {
                    AppUtils.showCommonDialog(
                        this@ReplyReadingOrderActivity.getString(2131887030),
                        this@ReplyReadingOrderActivity.getString(2131887031),
                        false
                    ) { switchVideoTab() }
                } else {
                    switchVideoTab()
                }
            }

        // Opens the permission request, then the video picker, whose result goes to
        // uploadVideoFiles.
        ClickObservable.clicksOf(findViewById<View?>(R.id.ll_add_upload_video))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { v: Any? ->
                // 本地视频
                this.requestVideoPermission()
            }

        // Deletes the shown video and its cached draft.
        ClickObservable.clicksOf(findViewById<View?>(R.id.tv_delete_uploaded_video))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { v: Any? ->
                clearVideoReply()
            }
        // Tracks the click, snapshots the photo list into pictures, then branches on replyMode.
        // The text path has its own length check and a confirm dialog. Voice and video are sent
        // straight away.
        ClickObservable.clicksOf(findViewById<View?>(R.id.activity_reply_submit_btn_tv))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                ReportAnalytics.trackEvent(ReportEvents.submitClick)
                pictures = photoAdapter.items.joinWithSymbol(",")

                when (replyMode) {
                    1 -> {
                        // 文本回复
                        ReportAnalytics.trackEvent(if ((position == "detail")) ReportEvents.textSubmitDetail else ReportEvents.textSubmit)
                        val text = findViewById<EditText?>(R.id.et_reply)?.text?.toString()
                        // The value from TextMeasure.countWidth is compared, not the string
                        // length. Example: in speed mode a count of 900 is below 1200, so a toast
                        // with "1200" formatted in is shown and the handler returns without any
                        // dialog.
                        val count: Int = TextMeasure.countWidth(text ?: "")
                        val needCount = if (speedMode == true) 1200 else 300
                        if (count < needCount) {
                            (2131887059.getAppString().formatArgs(needCount.toString())).showToast()
                            return@subscribe
                        }
                        AppUtils.showCommonDialog(
                            null, 2131887057.getAppString(), true
                        ) {
                            // Runs only from the confirm dialog's callback. On success the text
                            // draft is cleared and the activity finishes.
                            OrderRepository.replyOrder(
                                orderId ?: 0L,
                                text,
                                replyMode,
                                pictures,
                                success = {
                                    clearCurrentReply()
                                    // 关闭 Activity
                                    this@ReplyReadingOrderActivity.finish()
                                })
                        }
                    }
                    2 -> {
                        // 语音回复
                        ReportAnalytics.trackEvent(if ((position == "detail")) ReportEvents.audioSubmitDetail else ReportEvents.audioSubmit)
                        // With audioData null the safe call passes null as content, since toJson2
                        // is skipped.
                        OrderRepository.replyOrder(
                            orderId ?: 0L, audioData?.toJson2(), replyMode, pictures,
                            success = {
                                clearCurrentReply()
                                // 关闭 Activity
                                this@ReplyReadingOrderActivity.finish()
                            }
                        )
                    }
                    3 -> {
                        // 视频回复
                        ReportAnalytics.trackEvent(if ((position == "detail")) ReportEvents.videoSubmitDetail else ReportEvents.videoSubmit)
                        // Same as the voice branch, using videoData.
                        OrderRepository.replyOrder(
                            orderId ?: 0L, videoData?.toJson2(), replyMode, pictures,
                            success = {
                                clearCurrentReply()
                                // 关闭 Activity
                                this@ReplyReadingOrderActivity.finish()
                            }
                        )
                    }
                }
            }
    }

    /**
     * 初始化文本回复
     */
    private fun initTextReply() {
        // The counter starts as, for example, "0/3000" when not in speed mode.
        val maxContent = if (speedMode == true) 5000 else 3000
        findViewById<TextView?>(R.id.tv_reply_count)?.text = "0/$maxContent"

        // The callback given to MaxLengthWatcher enables submit for non-empty content and writes
        // the whole string as the text draft.
        findViewById<EditText?>(R.id.et_reply)?.let { editText ->
            editText.addTextChangedListener(
                MaxLengthWatcher(
                    editText,
                    maxContent,
                    findViewById<TextView?>(R.id.tv_reply_count),
                    { content: String ->
                        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = content.length > 0
                        MmkvStore.instance.putValue("LAST_REPLY_PLAIN_CACHE$orderId", content)
                    }
                ))

            // Touches go to onReplyTouch, which lets a box holding more text than it shows scroll
            // inside a scrolling parent.
            editText.setOnTouchListener { v, event -> this.onReplyTouch(v, event) }
            // Caps the box at a third of the screen height, so on a 2400 px screen it is 800 px
            // and longer text scrolls inside it.
            editText.maxHeight = ScreenUtils.getScreenHeight() / 3
        }
    }

    /**
     * 初始化语音回复
     */
    private fun initAudioReply() {
        findViewById<AudioRecordView>(R.id.audio_record_view)?.setVoiceRecordListener(object :
            AudioRecordView.VoiceRecordListener {

            override fun onRecordCancelled() {
                // Unlike clearCurrentReply, this leaves the recorder view as it is and only drops
                // the data, the draft and the submit state.
                clearAudioReply()
            }

            override fun onRecordFinished(voiceFilePath: String?, duration: Long) {
                // audioData, the cache and the submit button are set only after uploadAudio
                // returns.
                launchSafely({
                    val netPath = MediaUploader.uploadAudio(voiceFilePath)
                    audioData = ReplyAudioDataBean(netPath, duration)
                    // Stored as "<netPath>_<duration>". restoreLastReply splits this at the last "_"
                    // and reads the two pieces, the second as a Long. The upload runs first, so
                    // the cache and audioData hold the network path, not the local file.
                    MmkvStore.instance.putValue("LAST_REPLY_AUDIO_CACHE$orderId", "${netPath}_$duration")
                    findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = true
                })
            }

            // Failure and start events change no state.
            override fun onRecordFailed(failMsg: String?) {}

            override fun onRecordStarted() {}
        })
    }


    private fun initVideoReply() {
        setupVideoPlayer()
    }

    private fun setupVideoPlayer() {
        // The player starts with title, back and fullscreen controls hidden, touch off and looping
        // on. It stays disabled until showVideoAfterUpload enables it.
        findViewById<VideoCustomView>(R.id.video_upload).run {
            getTitleTextView().visibility = View.GONE
            getBackButton().visibility = View.GONE
            setIsTouchWiget(false)
            setFullscreenButtonVisible(false)
            setHideKey(true)
            setLooping(true)
            setBottomContainerEnabled(true)
            isEnabled = false
        }
    }

    // ==================== 图片部分 ====================

    /**
     * 初始化照片区域
     */
    private fun initPhotosAdapter() {
        // Three columns, and vertical scrolling is turned off so the grid does not scroll on its
        // own.
        findViewById<RecyclerView?>(R.id.rv_photo_list)?.let { rv ->
            rv.layoutManager = object : GridLayoutManager(this, 3) {
                override fun canScrollVertically() = false
            }
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val space = 4.dpToPxApp().toInt()
                    // 4 dp on every side of each cell, so neighbouring photos end up 8 dp apart.
                    outRect.set(space, space, space, space)
                }
            })
            rv.adapter = photoAdapter
        }
        // The cached list is comma-separated: "a,b" becomes two items.
        val photos = MmkvStore.instance
            .getString("LAST_REPLY_ATTACH_PICTURE_CACHE$orderId")

        if (!photos.isNullOrEmpty()) {
            photoAdapter.setData(photos.split(","))
        }
    }

    /**
     * Created on first use, by initPhotosAdapter or a submit click. Add taps start the image
     * permission flow. Tapping a photo removes it with no confirmation and rewrites the cached
     * list.
     */
    private val photoAdapter by lazy {
        PhotoAdapter(3).apply {
            setCallback(object : com.client.tarot.android.module.order.reading.PhotoCallback {
                override fun onAddClick() {
                    requestImagePermission()
                }

                override fun onPhotoClick(position: Int) {
                    removeItem(position)
                    MmkvStore.instance.putValue(
                        "LAST_REPLY_ATTACH_PICTURE_CACHE$orderId", this@apply.items.joinWithSymbol(",")
                    )
                }
            })
        }
    }

    /**
     * 恢复最后一次回复
     */
    private fun restoreLastReply() {
        // resetTabStates first un-highlights every tab and hides every panel; the cached tab then
        // decides which one is shown. No cache is removed here. A missing key reads as -1 and
        // falls to text. A stored value other than 0, 1 or 2 matches no branch, so every panel
        // stays hidden and replyType keeps its value.
        resetTabStates()

        val replyTypeCache = MmkvStore.instance
            .getInt("LAST_REPLY_TYPE_CACHE$orderId", -1)

        if (replyTypeCache != -1) {
            when (replyTypeCache) {
                0 -> {
                    // 文本回复
                    findViewById<LinearLayout?>(R.id.reply_type_text_tab)?.setBackgroundResource(2131230938)
                    findViewById<LinearLayout?>(R.id.ll_add_text)?.visibility = View.VISIBLE
                    val textCache = MmkvStore.instance
                        .getString("LAST_REPLY_PLAIN_CACHE$orderId", "")
                    findViewById<EditText?>(R.id.et_reply)?.setText(textCache)
                    // Submit follows only whether the restored text is non-empty; the minimum
                    // count is checked later on submit.
                    findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = !textCache.isNullOrEmpty()
                    replyType = 0
                    replyMode = 1
                }
                1 -> {
                    // 语音回复
                    findViewById<LinearLayout?>(R.id.reply_type_audio_tab)?.setBackgroundResource(2131230938)
                    findViewById<FrameLayout?>(R.id.fl_audio_record)?.visibility = View.VISIBLE
                    val audioCache = MmkvStore.instance
                        .getString("LAST_REPLY_AUDIO_CACHE$orderId", "")

                    if (!audioCache.isNullOrEmpty()) {
                        // Example: "a_b.aac_3200" is cut at its last "_" into "a_b.aac" and
                        // "3200". A value with no "_" gives one part and restores nothing.
                        val cut = audioCache.lastIndexOf('_')
                        val parts = if (cut < 0) listOf(audioCache) else listOf(audioCache.substring(0, cut), audioCache.substring(cut + 1))
                        if (parts.size >= 2) {
                            val audioPath = parts[0]
                            val duration = parts[1]
                            audioData = ReplyAudioDataBean(audioPath, duration.toLong())
                            // Shows the already uploaded clip by its network path and duration
                            // instead of a local recording.
                            findViewById<AudioRecordView?>(R.id.audio_record_view)?.showOnlineVoice(
                                audioPath, duration.toLong()
                            )
                            findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = true
                        }
                    }
                    replyType = 1
                    replyMode = 2
                }
                2 -> {
                    // 视频回复
                    findViewById<LinearLayout?>(R.id.reply_type_video_tab)?.setBackgroundResource(2131230938)
                    findViewById<LinearLayout?>(R.id.ll_add_upload_video)?.visibility = View.VISIBLE
                    val videoCache = MmkvStore.instance
                        .getString("LAST_REPLY_VIDEO_CACHE$orderId", "")

                    if (!videoCache.isNullOrEmpty()) {
                        // Cache shape is "<thumbUrl>_<videoUrl>", as written by uploadVideoFiles; it is cut
                        // at the "_" before the video URL's scheme, as either URL may hold "_".
                        // showVideoAfterUpload rebuilds videoData and enables submit.
                        val parts = videoCache.split(Regex("_(?=https?://)"), 2)
                        // If no "_" comes right before an http or https scheme, the split gives
                        // one part and no video is restored.
                        if (parts.size >= 2) {
                            val videoThumb = parts[0]
                            val videoUrl = parts[1]
                            // 显示已上传视频
                            findViewById<ConstraintLayout?>(R.id.cl_add_upload_video)?.visibility = View.GONE
                            findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.VISIBLE
                            showVideoAfterUpload(videoThumb, videoUrl)
                        }
                    }
                    replyType = 2
                    replyMode = 3
                }
            }
        } else {
            // 默认文本回复
            findViewById<LinearLayout?>(R.id.reply_type_text_tab)?.setBackgroundResource(2131230938)
            findViewById<LinearLayout?>(R.id.ll_add_text)?.visibility = View.VISIBLE
            replyType = 0
            replyMode = 1
        }
    }

    /**
     * 重置所有Tab状态
     */
    private fun resetTabStates() {
        // Callers highlight one tab and show its panel right after this.
        findViewById<LinearLayout?>(R.id.reply_type_text_tab)?.setBackgroundResource(2131230937)
        findViewById<LinearLayout?>(R.id.reply_type_audio_tab)?.setBackgroundResource(2131230937)
        findViewById<LinearLayout?>(R.id.reply_type_video_tab)?.setBackgroundResource(2131230937)

        findViewById<LinearLayout?>(R.id.ll_add_text)?.visibility = View.GONE
        findViewById<FrameLayout?>(R.id.fl_audio_record)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_add_upload_video)?.visibility = View.GONE
    }

    /**
     * 清除当前类型的回复内容
     */
    private fun clearCurrentReply() {
        // Acts on the current replyType, so callers that switch kinds must call it before changing
        // replyType.
        when (replyType) {
            0 -> {
                findViewById<EditText>(R.id.et_reply).setText("")
                findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = false
                // Removed after setText, so the draft is gone even if the text listener stores the
                // emptied content.
                MmkvStore.instance.remove("LAST_REPLY_PLAIN_CACHE$orderId")
            }
            1 -> {
                // Stops the recorder timer and resets its view, which clearAudioReply leaves
                // alone.
                findViewById<AudioRecordView?>(R.id.audio_record_view)?.stopTimer()
                findViewById<AudioRecordView?>(R.id.audio_record_view)?.resetView()
                findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = false
                audioData = null
                MmkvStore.instance.remove("LAST_REPLY_AUDIO_CACHE$orderId")
            }
            2 -> {
                clearVideoReply()
            }
        }
    }

    /**
     * 清除语音回复
     */
    private fun clearAudioReply() {
        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = false
        audioData = null
        MmkvStore.instance.remove("LAST_REPLY_AUDIO_CACHE$orderId")
    }

    /**
     * 清除视频回复
     */
    private fun clearVideoReply() {
        // Returns the video panel to its add state with progress at 0%, pauses the player,
        // disables submit and drops videoData and the draft. Used by delete, tab switches and
        // failed uploads.
        findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_after_upload_video)?.visibility = View.GONE
        findViewById<TextView?>(R.id.tv_delete_uploaded_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_add_upload_video)?.visibility = View.VISIBLE

        findViewById<TextView?>(R.id.tv_uploading_video_progress)?.text = "0%"
        findViewById<ProgressBar?>(R.id.bar_uploading_video_progress)?.progress = 0

        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = false
        findViewById<VideoCustomView?>(R.id.video_upload)?.onVideoPause()

        videoData = null
        MmkvStore.instance.remove("LAST_REPLY_VIDEO_CACHE$orderId")
    }

    /**
     * 请求视频权限
     */
    private fun requestVideoPermission() {
        // Both the older storage permissions and the media permissions are requested; the picker
        // opens from execute.
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
        )

        PermissionHelper.instance.requestPermissions(this, permissions, object : PermissionCallback() {
            override fun execute() {
                AlbumPicker.pickMultipleVideos(getActivity()) { files ->
                    uploadVideoFiles(files)
                }
            }
        })
    }

    /**
     * 请求图片权限
     */
    fun requestImagePermission() {
        // The event is tracked on each request, before any permission result.
        ReportAnalytics.trackEvent(ReportEvents.imagePermission)
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES
        )

        PermissionHelper.instance.requestPermissions(this, permissions, object : PermissionCallback() {
            override fun execute() {
                AlbumPicker.pickMultipleImages(getActivity()) { files ->
                    uploadPictureFiles(files)
                }
            }
        })
    }


    /**
     * 上传视频文件
     */
    fun uploadVideoFiles(files: ArrayList<AlbumFile>?) {

        // Only the first picked file is used. Its thumbnail is uploaded before the video. The
        // draft is cached only after the view switches to the uploaded state. On failure the
        // message is toasted and clearVideoReply restores the add state.
        launchSafely({
            findViewById<ConstraintLayout?>(R.id.cl_add_upload_video)?.visibility = View.GONE
            findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.VISIBLE
            val videoPath = files?.firstOrNull()?.path
            // The thumbnail is taken from the local video and uploaded as an image, so its network
            // URL is stored.
            val thumbUrl = MediaUploader.uploadImage(ImageUtils.getVideoThumbnail(videoPath)?.url)
            val videoUrl = MediaUploader.uploadVideo(videoPath, null, null)
            showVideoAfterUpload(thumbUrl, videoUrl)
            // Saved as "<thumbUrl>_<videoUrl>", which restoreLastReply splits before the video
            // URL's scheme.
            MmkvStore.instance.putValue("LAST_REPLY_VIDEO_CACHE$orderId", "${thumbUrl}_$videoUrl")
        }, { it: Exception ->
            it.message?.let { msg -> msg.showToast() }
            clearVideoReply()
        })
    }

    /**
     * 视频上传成功后的显示
     */
    private fun showVideoAfterUpload(thumbPath: String, netPath: String) {
        // Shared by a fresh upload and restoreLastReply. It shows the after-upload panel and
        // delete button, enables the player with a 4 dp rounded thumbnail, loads netPath for
        // playback, enables submit and rebuilds videoData.
        findViewById<ConstraintLayout?>(R.id.cl_uploading_video)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.cl_after_upload_video)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.tv_delete_uploaded_video)?.visibility = View.VISIBLE

        findViewById<VideoCustomView?>(R.id.video_upload)?.apply {
            onVideoPause()
            isEnabled = true
            setThumbRoundedImageWithRadius(thumbPath, 4.dpToPxApp().toFloat())
        }

        findViewById<GSYVideoControlView?>(R.id.video_upload)?.setUp(netPath, true, "")
        findViewById<TextView?>(R.id.activity_reply_submit_btn_tv)?.isEnabled = true

        // The argument order here is video URL first, then thumbnail, the reverse of this method's
        // parameters.
        videoData = ReplyVideoDataBean(netPath, thumbPath)
    }
    // ==================== 图片相关方法 ====================

    /**
     * 上传图片文件
     */
    fun uploadPictureFiles(files: ArrayList<AlbumFile>?) {
        // Only the first picked image is uploaded, with the loading indicator shown around it. On
        // success it is appended and the whole list is cached again. On failure the indicator is
        // hidden, the message toasted and nothing appended.
        launchSafely({
            showLoading(true)

            val imagePath = files?.firstOrNull()?.path
            val netPath = MediaUploader.uploadImage(imagePath)

            photoAdapter.appendData(listOf(netPath), true)

            MmkvStore.instance.putValue(
                "LAST_REPLY_ATTACH_PICTURE_CACHE$orderId", photoAdapter.items.joinWithSymbol(",")
            )

            showLoading(false)
        }, { it: Exception ->
            showLoading(false)
            it.message?.let { msg -> msg.showToast() }
        })
    }


    /**
     * 判断文字是否超档
     */
    private fun isTextOverflow(editText: EditText): Boolean {
        // True when the content can scroll either way. At the top of long text, scrolling up is
        // false but scrolling down is true, so the result is true.
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1)
    }
    /**
     * True means the current kind holds something a tab switch would lose. That is non-empty text;
     * for voice, audioData set or getRecordState() returning 1; for video, videoData set. A
     * replyType outside 0 to 2 also returns true.
     */
    private fun getReplyInput(): Boolean {
        when (replyType) {
            0 -> {
                // 文本回复
                val textNow = findViewById<EditText>(R.id.et_reply).text
                if (textNow == null || textNow.isEmpty()) {
                    return false
                }
            }

            1 -> {
                // 语音回复
                if (audioData == null && findViewById<AudioRecordView?>(R.id.audio_record_view)?.getRecordState() != 1) {
                    return false
                }
            }

            2 -> {
                // 视频回复
                if (this.videoData == null) {
                    return false
                }
            }
        }

        return true
    }

    override fun initData() {
        // A missing orderId becomes 0 and a missing speed flag false. position may stay null, in
        // which case every "detail" check fails.
        orderId = intent.getLongExtra("orderId", 0L)
        speedMode = intent.getBooleanExtra("speed", false)
        position = intent.getStringExtra("position")
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        if (actionBarView != null) {
            // The left button tracks the back event and closes the screen without clearing any
            // draft.
            actionBarView.setMode(1)
            actionBarView.setTitle(2131887029.getAppString())
            actionBarView.setMainColorByColor(Color.parseColor("#FFFFFF"))
            actionBarView.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    ReportAnalytics.trackEvent(ReportEvents.back)
                    finish()
                }
            })
        }
    }

    /**
     * 输入框内容超出时，让输入框自己处理滑动
     */
    private fun onReplyTouch(view: View?, event: MotionEvent?): Boolean {
        // While the text is taller than the box can show, the parent is told not to intercept, so a
        // drag scrolls the box. ACTION_UP gives interception back. Returning false leaves normal
        // EditText handling in place.
        if (view != null && view.id == R.id.et_reply) {
            // Passes et_reply itself to isTextOverflow; the id check above makes it the same view.
            if (isTextOverflow(findViewById(R.id.et_reply))) {
                view.parent?.requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_UP) {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, orderId: Long?, position: String, speedMode: Boolean?) {
            orderId?.let {
                val intent = Intent(context, ReplyReadingOrderActivity::class.java)
                intent.putExtra("orderId", it)
                intent.putExtra("position", position)
                intent.putExtra("speed", speedMode)
                context?.startActivity(intent)
            }
        }
    }
}
