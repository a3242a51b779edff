/*
 * A feed list item view that shows a post's author, publish time, text, an online badge and either
 * its first picture or an inline video, plus a delete button for the viewer's own posts or a
 * follow toggle for other authors. Each constructor runs initView, which inflates the layout and
 * sets up the player before any bind. bindData is the entry point: it fills the text fields, then
 * hands media to bindPictures, bindVideo or stopAndHideMedia, and wires click streams. Follow
 * state is written back into the passed FeedItemData, and deletions are reported through EventBus.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.DynamicVideoBean
import com.client.common.databean.FeedItemData
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.FeedDeleteSuccessEvent
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.feed.FeedDetailActivity
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import kotlinx.android.synthetic.main.layout_item_dynamic_square.view.*
import app.feed.VideoTouchListener
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class DynamicContentView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflates into this view itself, so the synthetic child references below resolve against it;
     * the player starts disabled with title, back and fullscreen controls hidden, and bindVideo
     * enables it again.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_item_dynamic_square, this)
        dynamic_square_activity_videoplayer.titleTextView.visibility = View.GONE
        dynamic_square_activity_videoplayer.backButton.visibility = View.GONE
        dynamic_square_activity_videoplayer.setIsTouchWiget(false)
        dynamic_square_activity_videoplayer.setFullscreenButtonVisible(false)
        dynamic_square_activity_videoplayer.setHideKey(true)
        dynamic_square_activity_videoplayer.setLooping(true)
        dynamic_square_activity_videoplayer.setBottomContainerEnabled(false)
        dynamic_square_activity_videoplayer.isEnabled = false

        // The same 6dp corner radius is used for the video thumbnail in bindVideo.
        val radius = 6.dpToPxApp().toFloat()
        dynamic_square_activity_comment_image?.setCornerRadii(radius, radius, radius, radius)
    }

    /**
     * The picture field holds a JSON array; only its first entry is shown, and the body runs only
     * when the array parses to at least one element.
     */
    private fun bindPictures(data: FeedItemData?) {
        val imageList = JSON.parseArray(data?.picture, DynamicImageBean::class.java)
        if (!imageList.isNullOrEmpty()) {
            dynamic_square_activity_videoplayer_content_fl.visibility = View.GONE
            dynamic_square_activity_comment_image.visibility = View.VISIBLE
            val imageBean = imageList.first()
            val screenMaxWidth = ScreenUtils.getScreenWidth() - 32.dpToPxApp()
            // Tall images get a fixed width; others scale to a 200dp height, capped at the screen width
            val defaultWidth = if (imageBean.height * 7 > imageBean.width * 9) {
                (200.dpToPxApp() * 7.0 / 9.0).toInt()
            } else {
                (imageBean.width * 200.dpToPxApp() * 1.0 / imageBean.height).toInt().coerceAtMost(screenMaxWidth)
            }
            // Worked example: a 900x1600 image gives 1600*7=11200 > 900*9=8100, so its width is
            // 200dp*7/9, about 156dp; a 1600x900 image gives 6300 < 14400, so its width is
            // 1600*200dp/900, about 356dp, then capped at screenMaxWidth.
            dynamic_square_activity_comment_image.layoutParams.width = defaultWidth
            dynamic_square_activity_comment_image.loadImage(CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(imageBean.url, 1200)))
        }
    }

    /**
     * The video field holds a single JSON object; the picture view is hidden and the player is
     * paused before its new source is set.
     */
    private fun bindVideo(data: FeedItemData?) {
        val videoBean = JSON.parseObject(data?.video, DynamicVideoBean::class.java)
        dynamic_square_activity_comment_image.visibility = View.GONE
        dynamic_square_activity_videoplayer_content_fl.visibility = View.VISIBLE
        dynamic_square_activity_videoplayer.onVideoPause()
        dynamic_square_activity_videoplayer.isEnabled = true
        dynamic_square_activity_videoplayer.setOnTouchListener(VideoTouchListener(context, data?.postsId, dynamic_square_activity_videoplayer))
        val screenMaxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f)
        val frameLayoutParams = dynamic_square_activity_videoplayer.layoutParams as FrameLayout.LayoutParams
        frameLayoutParams.width = screenMaxWidth
        // The player fills the available width at 16:9; for example, a 984px width gives a height
        // of 553px after truncation.
        frameLayoutParams.height = (screenMaxWidth * 9.0 / 16.0).toInt()
        dynamic_square_activity_videoplayer.setNeedMute(true)
        dynamic_square_activity_videoplayer.layoutParams = frameLayoutParams
        dynamic_square_activity_videoplayer.setShowThumbOnPause(true)
        dynamic_square_activity_videoplayer.setUp(CommonUtils.getImageUrl(videoBean.url), true, "")
        dynamic_square_activity_videoplayer?.setThumbRoundedImageWithRadius(CommonUtils.buildResizedImageUrl(CommonUtils.getImageUrl(videoBean.thumb), 1200), 6.dpToPxApp().toFloat())
    }

    /**
     * showDeleteBtn null counts as false, position is only forwarded in the delete event, and
     * followBlock is called only after a successful follow, never after an unfollow.
     */
    fun bindData(feedItemData: FeedItemData?, showDeleteBtn: Boolean?, position: Int?, followBlock: ((isFollow: Boolean?) -> Unit)?) {
        dynamic_square_activity_user_name.text = feedItemData?.nickname
        // A missing createTime is formatted as 0L.
        dynamic_square_activity_publish_time.text = TimeUtils.formatPublishTime(feedItemData?.createTime ?: 0L)
        // Each pair of newlines collapses to one, matched without overlap, so "a\n\n\nb" becomes
        // "a\n\nb" and "a\n\n\n\nb" becomes "a\n\nb".
        val trimmedContent = feedItemData?.content?.trim()?.replace(Regex("\\n\\n"), "\n")
        if (trimmedContent.isNullOrEmpty()) {
            dynamic_square_activity_content_tv.visibility = View.GONE
        } else {
            dynamic_square_activity_content_tv.visibility = View.VISIBLE
            dynamic_square_activity_content_tv.text = trimmedContent
            // throttleFirst keeps only the first tap in each 500ms window, and the detail screen
            // opens with the post id and 0.
            ClickObservable.clicks(dynamic_square_activity_content_tv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { FeedDetailActivity.start(context, feedItemData?.postsId, 0) }
        }

        // Only status 1 or 2 shows the badge; null and every other value hide it.
        dynamic_square_activity_user_online?.visibility = when (feedItemData?.status) {
            1, 2 -> View.VISIBLE
            else -> View.GONE
        }

        when {
            // Pictures win over video when both are present; with neither, the player is reset and
            // both media views are hidden.
            !feedItemData?.picture.isNullOrEmpty() -> bindPictures(feedItemData)
            !feedItemData?.video.isNullOrEmpty() -> bindVideo(feedItemData)
            else -> stopAndHideMedia()
        }

        dynamic_square_activity_user_avatar.setAvatarIcon(feedItemData?.avatar)

        // Reset first so a rebind without delete rights does not leave the button showing from an
        // earlier bind.
        dynamic_square_activity_delete_btn?.visibility = View.GONE
        if (showDeleteBtn == true) {
            // Delete mode always hides the follow button; on confirm and a successful delete, a
            // FeedDeleteSuccessEvent carrying position is posted.
            dynamic_square_activity_delete_btn?.visibility = View.VISIBLE
            dynamic_square_activity_focus_btn?.visibility = View.GONE
            ClickObservable.clicks(dynamic_square_activity_delete_btn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    AppUtils.showConfirmDialog {
                        FeedRepository.deleteFeed(feedItemData?.postsId, success = {
                            EventBus.getDefault().post(FeedDeleteSuccessEvent(position))
                        })
                    }
                }
        } else if (UserInfoHelper.isLoggedIn() && !UserInfoHelper.isAdvisor() && feedItemData?.uid.toString() != UserInfoHelper.getUid()) {
            // Shown only for a logged-in non-advisor viewing someone else's post; the uid is
            // compared as a string, so a null uid becomes "null".
            dynamic_square_activity_focus_btn?.visibility = View.VISIBLE
            AppUtils.updateFollowButton(feedItemData?.follow, dynamic_square_activity_focus_btn)
            ClickObservable.clicks(dynamic_square_activity_focus_btn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The follow flag and button change only inside the success callbacks, so a
                    // failed request leaves both as they were.
                    if (feedItemData?.follow == true) {
                        AdvisorRepository.requestUserRemoval(feedItemData.uid, success = {
                            feedItemData.follow = false
                            AppUtils.updateFollowButton(feedItemData.follow, dynamic_square_activity_focus_btn)
                        })
                    } else {
                        AdvisorRepository.requestAdvisorAction(feedItemData?.uid, success = {
                            feedItemData?.follow = true
                            AppUtils.updateFollowButton(feedItemData?.follow, dynamic_square_activity_focus_btn)
                            ReportAnalytics.track(ReportEvents.follow)
                            followBlock?.invoke(true)
                        })
                    }
                }
        } else {
            // Logged-out viewers, advisors and the post's own author get no follow button.
            dynamic_square_activity_focus_btn?.visibility = View.GONE
        }
    }

    /**
     * Public so that callers can also stop and clear the media; bindData uses it when the item has
     * neither pictures nor video.
     */
    fun stopAndHideMedia() {
        dynamic_square_activity_videoplayer.resetUi()
        dynamic_square_activity_videoplayer_content_fl.visibility = View.GONE
        dynamic_square_activity_comment_image.visibility = View.GONE
    }

    fun getCurrentPositionWhenPlaying(): Int {
        // Returns 0 when the player reference is null.
        return dynamic_square_activity_videoplayer?.currentPositionWhenPlaying ?: 0
    }
}
