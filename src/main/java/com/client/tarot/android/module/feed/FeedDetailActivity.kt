/*
 * Shows one post's detail screen: the author header, the text, either an image pager or a video
 * player, and a paged comment list with a reply input. The post id and a video start position come
 * in the launching intent. initView wires the views and click streams, initOthers asks the view
 * model for the post, and observeLoading turns the detail, posted-comment and comment-page
 * LiveData into view updates. showReplyInput sets the reply target fields, resetCommentInput
 * clears them, the Send handler reads them, and the posted-comment observer clears them again. On
 * rotation the video fills the parent in landscape and gets its stored portrait size back
 * afterwards.
 */
package com.client.tarot.android.module.feed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SizeUtils
import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.DynamicVideoBean
import com.client.common.databean.FeedDetailBean
import com.client.common.databean.SecondCommentBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.feed.adapter.DynamicCommentAdpater
import com.client.tarot.android.module.feed.custom_view.AwardsUserView
import com.client.tarot.android.module.feed.custom_view.DynamicBottomMoreView
import com.client.tarot.android.module.feed.custom_view.DynamicCommentView
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.ImageViewPager
import com.client.tarot.android.widget.UserAvatarView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import app.feed.FeedActionCallback
import app.feed.SocialCallback
import app.rx.ClickObservable
import app.util2.DecimalUtil
import picker.PhotoPicker
import me.jessyan.autosize.utils.ScreenUtils
import java.util.concurrent.TimeUnit
import kotlin.math.min

class FeedDetailActivity : BaseVMActivity<FeedDetailViewModel>(), SocialCallback,FeedActionCallback{
    /**
     * Uid of the post's author, taken from each loaded detail. Tapping the avatar or the name
     * opens the advisor home page with it, so it stays null until the first detail arrives.
     */
    private var authorUid: Long? = null
    /**
     * Position handed to setSeekOnStart whenever the video starts. It is read from the intent,
     * replaced by a result with request code 100, and used again in onResume.
     */
    private var videoCurrentPos: Int = 0

    companion object {
        /**
         * Launches the detail screen for a post and does nothing when the context is null.
         * initView reads both extras back with a default of 0.
         */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context?, postsId: Long?, videoCurrentPos:Int?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, FeedDetailActivity::class.java)
            intent.putExtra("postsId", postsId)
            intent.putExtra("videoCurrentPos",videoCurrentPos)
            context.startActivity(intent)
        }
    }



    /**
     * Parses the picture JSON array. When it holds at least one image, it hides the video view,
     * shows the pager and gives the pager every image URL, with the height taken from the first
     * image. An empty string or an empty parse changes nothing. The starting page comes from a
     * "position" extra and defaults to 0.
     */
    private fun loadPictures(pictures: String?, nickname: String?) {
        val clickPosition = intent.getIntExtra("position", 0)
        if (!TextUtils.isEmpty(pictures)) {
            val images = JSON.parseArray(pictures, DynamicImageBean::class.java)

            if (!(images == null || images.isEmpty())) {
                findViewById<View>(R.id.activity_feed_detail_video_view)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.activity_feed_detail_image_view_pager)?.visibility = View.VISIBLE
                val firstImage = images.firstOrNull()
                // Pager height follows the first image's aspect ratio, clamped between 1/4 and 2/3 of the screen height
                val minHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight() / 4.0f
                val maxHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 2 / 3.0f
                val screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
                // The height is scaled to the full screen width, and a missing width or height
                // counts as 1.0. For example, an image 800 wide and 600 high on a 1080-px screen
                // gives 600 * 1080 / 800 = 810.
                val scaledHeight = DecimalUtil.divide2(((firstImage?.height?.toDouble() ?: 1.0) * screenWidth), (firstImage?.width?.toDouble() ?: 1.0), 2)
                // Adding 0.5 before toInt rounds to the nearest pixel. On a 2400-px-high screen
                // the bounds are 600 and 1600, so 810 stays 810 and 400 is raised to 600.
                val imageHeight = if(scaledHeight < minHeight) (minHeight + 0.5f).toInt() else if (scaledHeight > maxHeight) (maxHeight + 0.5f).toInt() else (scaledHeight + 0.5f).toInt()
                val imageList = ArrayList<String>(images.size)
                for(item in images){
                    // Null items or URLs become empty strings, so the list keeps one slot per
                    // image and the click position still lines up.
                    imageList.add(item?.url ?: "")
                }

                // The pager gets 2 dp of height on top of the computed image height. CENTER_INSIDE
                // shows each image whole, without cropping.
                findViewById<ImageViewPager>(R.id.activity_feed_detail_image_view_pager)?.setImages(imageList,screenWidth,imageHeight+SizeUtils.dp2px(2f),clickPosition, ImageView.ScaleType.CENTER_INSIDE)
            }
        }
    }

    /**
     * Parses the video JSON and, when it has a thumbnail, swaps the pager for the video view,
     * sizes it, sets the thumbnail and URL, and starts playback from videoCurrentPos after 100 ms.
     * This runs on every detail load, including pull to refresh, so the old OrientationUtils
     * listener is released before a new one is made.
     */
    private fun loadVideo(video: String?, twitterId: Long?) {
        if (!TextUtils.isEmpty(video)) {
            val videoBean = JSON.parseObject(video, DynamicVideoBean::class.java)
            if (!(videoBean?.thumb.isNullOrEmpty()) && !videoBean?.thumb.isNullOrEmpty()) {

                orientationUtils?.releaseListener()
                orientationUtils = OrientationUtils(this.getActivity(), findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view))

                findViewById<View>(R.id.activity_feed_detail_image_view_pager)?.visibility = View.GONE
                findViewById<View>(R.id.activity_feed_detail_video_view)?.visibility = View.VISIBLE

                // Pauses the current playback before the view is resized and given its new source.
                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.onVideoPause()

                sizeVideoView(findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view), videoBean.width, videoBean.height)

                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.setThumbRoundedImageWithRadius(CommonUtils.getImageUrl(videoBean.thumb),2f)
                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.setUp(CommonUtils.getImageUrl(videoBean.url), true, "")

                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.setSeekOnStart(videoCurrentPos.toLong())
                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.clickStartButtonDelayed(100)

                // The fullscreen button rotates the screen through orientationUtils.
                // onConfigurationChanged then lays the views out again.
                findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view)?.fullscreenButton?.setOnClickListener { orientationUtils?.resolveByClick() }
            }
        }
    }

    /**
     * Portrait video size computed by sizeVideoView. showForPortrait restores these values after
     * landscape; before any video has loaded, both are 0.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * The width is the full screen width. The height keeps the source aspect ratio but is capped
     * at half the screen height. For example, a 1920×1080 video on a 1080×2400 screen gives 1080 *
     * 1080 / 1920 = 607, under the 1200 cap. The float division turns a zero originWidth into
     * infinity, whose toInt is Int.MAX_VALUE, so the cap applies. The cast requires the view's
     * parent to use LinearLayout params, or it throws ClassCastException.
     */
    private fun sizeVideoView(video: VideoCustomView?, originWidth: Int, originHeight: Int) {
        val screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
        val screenHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight()

        videoWidth = screenWidth
        videoHeight = min((originHeight * screenWidth * 1f / originWidth).toInt(), (screenHeight * 0.5).toInt())

        val layoutParams = video?.layoutParams as LinearLayout.LayoutParams?
        layoutParams?.width = videoWidth
        layoutParams?.height = videoHeight
        video?.layoutParams = layoutParams
        // Sets the default scaling mode, the same as initView; onDestroy switches the global type
        // to full screen.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
    }

    override fun getLayoutId(): Int = R.layout.activity_dynamic_detail
    /**
     * Read from the intent in initView, and 0 when the extra is missing. It is used for loads, for
     * the adapter, for sending and for deletes.
     */
    private var postsId: Long? = null
    private val viewModelClass: Class<FeedDetailViewModel> = FeedDetailViewModel::class.java
    private var toUid: Long? = null
    private var userName:String? = null
    /**
     * True only for a reply inside a thread; only then does Send pass toUid to the view model.
     */
    private var secondComment: Boolean? = null
    private var commentId: Long? = null
    private var toCommentId: Long? = null


    /**
     * Called from the bottom more-view action. It clears the reply targets so the next send is a
     * plain comment on the post, then opens the input with an empty hint and shows the keyboard.
     */
    private fun resetCommentInput() {
        toUid = null
        commentId = null
        toCommentId = null
        commentView = null
        secondComment = null

        KeyboardUtils.showKeyboard(this)
        findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).requestFocus()
        findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).hint = ""
        findViewById<RelativeLayout?>(R.id.activity_feed_detail_bottom_input_content)?.visibility = View.VISIBLE
    }

    private var commentView: DynamicCommentView? = null
    /**
     * Created in initView, so the observers and row callbacks that use it rely on initView having
     * run first.
     */
    private var commentAdapter: DynamicCommentAdpater? = null

    override fun initView() {
        this.postsId = intent.getLongExtra("postsId",0L)
        videoCurrentPos = intent.getIntExtra("videoCurrentPos",0)
        PhotoPicker.instance().setShowCamera(false)
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        val mToolbar = findViewById<ConstraintLayout>(R.id.activity_feed_detail_top_coordlayout)
        // Pushes the top bar below the status bar. The cast requires the bar's parent to be a
        // RelativeLayout.
        val params: RelativeLayout.LayoutParams = mToolbar.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = ScreenUtils.getStatusBarHeight()

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        commentAdapter = DynamicCommentAdpater(this.postsId ?:0L)
        // The activity serves as both listeners, so row events arrive in onReplyPosted,
        // onCommentPosted, onLikeToggled and onFollowChanged below.
        commentAdapter?.setCommentClickListeners(this,this)

        findViewById<RecyclerView?>(R.id.activity_feed_detail_comment_list)?.layoutManager = layoutManager
        findViewById<RecyclerView?>(R.id.activity_feed_detail_comment_list)?.adapter = commentAdapter

        // The input bar starts hidden and appears only through showReplyInput or
        // resetCommentInput.
        findViewById<RelativeLayout>(R.id.activity_feed_detail_bottom_input_content).visibility = View.GONE


        // Pull to refresh reloads the whole detail, and the detail observer ends it with
        // finishRefresh. Load more fetches the next comment page, and the page observer ends it
        // with finishLoadMore.
        findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.setOnRefreshListener {
            viewModel.loadFeedDetail(postsId)
        }
        findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.setOnLoadMoreListener {
            viewModel.loadComments(postsId)
        }


        // Hides the input bar whenever the reported soft-keyboard height falls below 200, which
        // covers the keyboard closing.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(this) { height -> if(height < 200) findViewById<RelativeLayout>(R.id.activity_feed_detail_bottom_input_content).visibility = View.GONE }



        // Each click stream passes only the first tap in any 500 ms window, so a double tap does
        // not fire twice.
        ClickObservable.clicksOf(findViewById<ImageView?>(R.id.activity_feed_detail_back_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            finish()
        }

        // Tapping the input container dismisses the bar, clears focus, hides the keyboard and
        // shows the comment list.
        ClickObservable.clicksOf(findViewById<RelativeLayout?>(R.id.activity_feed_detail_bottom_input_content)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            findViewById<RelativeLayout?>(R.id.activity_feed_detail_bottom_input_content)?.visibility = View.GONE
            findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).clearFocus()
            KeyboardUtils.hideKeyboard(this@FeedDetailActivity, findViewById<EditText?>(R.id.activity_feed_detail_bottom_input_text))
            findViewById<RecyclerView?>(R.id.activity_feed_detail_comment_list)?.visibility = View.VISIBLE
        }

        ClickObservable.clicksOf(findViewById<UserAvatarView?>(R.id.activity_dynamic_detail_avatar_iv), findViewById<TextView?>(R.id.activity_feed_detail_name_tv)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            ReportAnalytics.track(ReportEvents.advisorClick)
            AdvisorHomePageActivity.start(this@FeedDetailActivity, authorUid)
        }

        // Blank or whitespace-only text shows a toast and sends nothing. Each send uses one of
        // three target patterns. A plain comment sends commentId and toCommentId as null. A reply
        // to a top-level comment sends the same id in both. A reply inside a thread sends the
        // parent id and the tapped reply id, plus toUid.
        ClickObservable.clicksOf(findViewById<TextView?>(R.id.activity_feed_detail_bottom_input_send)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val content = findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                R.string.post_dynamic_next_error.getAppString().showToast()
                return@subscribe
            }
            KeyboardUtils.hideKeyboard(this@FeedDetailActivity, findViewById<EditText?>(R.id.activity_feed_detail_bottom_input_text))
            // The loading overlay is cleared by the secondCommentLiveData observer once the view
            // model reports the posted comment.
            showLoading(true)
            viewModel.sendSecondComment(if (secondComment == true) toUid else null, this.postsId, commentId, toCommentId, content)
        }

        ReportAnalytics.track(ReportEvents.feedDetailView)

    }

    override fun initOthers() {
        super.initOthers()
        // First load of the post; later reloads come from pull to refresh.
        viewModel.loadFeedDetail(postsId)
    }


    override fun getViewModelClass(): Class<FeedDetailViewModel> {
        return viewModelClass
    }

    override fun observeLoading() {
        super.observeLoading()
        // Fills the screen from each loaded detail, and a null detail closes the activity.
        viewModel.feedDetailLiveData.observe(this) { bean: FeedDetailBean? ->
            if(bean == null) {
                finish()
                return@observe
            }
            authorUid = bean.uid
            findViewById<AwardsUserView?>(R.id.activity_feed_detail_awards_users)?.showAwardUsers(bean.interactiveUserList, bean.interactiveUserTotal, 24f)
            // Status values 1 and 2 show the badge; every other value, including null, hides it.
            findViewById<ImageView?>(R.id.activity_dynamic_detail_avatar_online)?.visibility = if(bean.status == 1 || bean.status == 2 )View.VISIBLE else View.GONE
            findViewById<TextView?>(R.id.activity_feed_detail_name_tv)?.text = bean.nickname

            findViewById<UserAvatarView?>(R.id.activity_dynamic_detail_avatar_iv)?.setAvatarIcon(bean.avatar)
            findViewById<TextView?>(R.id.activity_feed_detail_publish_time)?.text = TimeUtils.formatPublishTime(bean.createTime ?: 0L)


            if(TextUtils.isEmpty(bean.content)) {
                findViewById<TextView?>(R.id.activity_feed_detail_content_tv)?.visibility = View.GONE
            }
            else {
                findViewById<TextView?>(R.id.activity_feed_detail_content_tv)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.activity_feed_detail_content_tv)?.text = bean.content
            }

            // The follow button is hidden for logged-out viewers and on the viewer's own post. The
            // uid is compared as a string with the stored uid.
            if(!UserInfoHelper.isLoggedIn() || bean.uid.toString() == UserInfoHelper.getUid()) {
                findViewById<TextView?>(R.id.activity_feed_detail_focus_btn)?.visibility = View.GONE
            }
            else {
                findViewById<TextView?>(R.id.activity_feed_detail_focus_btn)?.visibility = View.VISIBLE
                val focusBtn = findViewById<TextView?>(R.id.activity_feed_detail_focus_btn)
                AppUtils.updateFollowButton(bean.follow,focusBtn)
                // The handler reads this bean's follow flag and flips it only in the request's
                // success callback, so the button label changes only after the call succeeds.
                ClickObservable.clicksOf(focusBtn).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe{
                    if(bean.follow == true) {
                        AdvisorRepository.requestUserRemoval(bean.uid, null,{
                            bean.follow = false
                            AppUtils.updateFollowButton(bean.follow,findViewById<TextView?>(R.id.activity_feed_detail_focus_btn))
                        })
                    } else {
                        AdvisorRepository.requestAdvisorAction(bean.uid,null,{
                            bean.follow = true
                            AppUtils.updateFollowButton(bean.follow,findViewById<TextView?>(R.id.activity_feed_detail_focus_btn))
                            ReportAnalytics.track(ReportEvents.followSuccess)
                        })
                    }
                }
            }


            // Both are called. Each shows its own view and hides the other when its data is
            // usable, so a post with both pictures and a video ends up showing the video.
            loadPictures(bean.picture,bean.nickname)
            loadVideo(bean.video,this.postsId)


            // Shown as the count in brackets; for example, 12 comments gives "(12)".
            findViewById<TextView?>(R.id.activity_feed_detail_comment_title_count)?.text = "("+bean.commentNum+")"

            bean.commentList.also{ list ->
                if(list.isNullOrEmpty()) {
                    findViewById<NestedScrollView?>(R.id.activity_dynamic_detail_comment_empty_view)?.visibility = View.VISIBLE
                    findViewById<LinearLayout?>(R.id.activity_feed_detail_app_bar_ll)?.minimumHeight = ScreenUtils.getStatusBarHeight()+10.dpToPxApp()
                } else {
                    commentAdapter?.setData(bean.commentList)
                    findViewById<NestedScrollView?>(R.id.activity_dynamic_detail_comment_empty_view)?.visibility = View.GONE
                }
            }

            findViewById<DynamicBottomMoreView?>(R.id.activity_feed_detail_bottom_more_view)?.bind(bean, object : DynamicBottomMoreView.MoreActionListener {
                override fun onAction() {
                    resetCommentInput()
                }
            })

            // Ends the pull-to-refresh animation started by the refresh listener.
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }


        // Handles the comment the view model reports as posted. It closes and clears the input,
        // then inserts the comment. A comment with toUid null goes to the top of the list, or
        // becomes its only item when the list is empty. Otherwise it is read as a
        // SecondCommentBean and added under its parent, with 0 used when the index lookup gives
        // null. Serializing and parsing again turns the result into the bean type each branch
        // needs.
        viewModel.secondCommentLiveData.observe(this) { bean ->
            val str = JSON.toJSONString(bean)
            showLoading(false)
            if(findViewById<EditText?>(R.id.activity_feed_detail_bottom_input_text) != null) {
                findViewById<RelativeLayout>(R.id.activity_feed_detail_bottom_input_content).visibility = View.GONE
                findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).setText("")
                findViewById<EditText>(R.id.activity_feed_detail_bottom_input_text).clearFocus()
            }
            if (toUid == null) {
                if (commentAdapter?.dataCount == 0) {
                    val commentBean = JSON.parseObject(str, DynamicCommentBean::class.java)
                    // postsUid is set to the viewer's uid. toLong needs getUid to return a numeric
                    // string, or it throws NumberFormatException.
                    commentBean.postsUid = UserInfoHelper.getUid().toLong()
                    commentAdapter?.setData(listOf(commentBean))
                    viewModel.commentCount = viewModel?.commentCount ?: 1
                } else {
                    val commentBean = JSON.parseObject(str, DynamicCommentBean::class.java)
                    commentBean.postsUid = UserInfoHelper.getUid().toLong()
                    commentAdapter?.addComment(commentBean, 0)
                }
                // Scrolls to the top so the new comment is visible.
                findViewById<RecyclerView?>(R.id.activity_feed_detail_comment_list)?.scrollToPosition(0)
            } else {
                val commentBean = JSON.parseObject(str, SecondCommentBean::class.java)
                commentBean.postsUid = UserInfoHelper.getUid().toLong()
                val index = commentAdapter?.indexOfComment(commentBean.parentCommentId)?:0
                commentAdapter?.addSecondComment(index, commentBean)
            }
            findViewById<NestedScrollView?>(R.id.activity_dynamic_detail_comment_empty_view)?.visibility = View.GONE
            // Clears the reply targets so the next send defaults to a plain comment.
            toUid = null
            commentId = null
            toCommentId = null
            secondComment = null
        }

        // Appends each non-empty page; an empty or null page only stops the load-more spinner.
        viewModel.commentListLiveData.observe(this) { newCommentList ->
            if (!(newCommentList.isNullOrEmpty())) {
                commentAdapter?.appendData(newCommentList)
            }
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()

        }
    }

    /**
     * Handles a reply to a reply inside a thread. The thread's parent id becomes commentId and the
     * tapped reply becomes toCommentId. Logged-out users are sent to login instead.
     */
    override fun onReplyPosted(commentId:Long?,parentCommentId:Long?,userName:String?,toUid:Long?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(this, false)
            return
        }
        showReplyInput(true,parentCommentId,commentId,userName,toUid)
    }

    /**
     * Handles a reply to a top-level comment. The comment is both commentId and toCommentId, and
     * secondComment is false, so Send leaves toUid out.
     */
    override fun onCommentPosted(commentId: Long?, userName: String?, toUid: Long?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(this, false)
            return
        }
        showReplyInput(false,commentId,commentId,userName,toUid)
    }

    /**
     * Asks for confirmation, then deletes a thread reply. It removes the reply from its parent in
     * the adapter only when the delete succeeds; null ids fall back to 0.
     */
    override fun onLikeToggled(commentId: Long?, parentCommendId: Long?) {
        AppUtils.showConfirmDialog {
            FeedRepository.deleteComment(postsId,commentId,null,
                {
                    commentAdapter?.removeSecondComment(commentId?:0L,parentCommendId?:0L)
                })
        }
    }

    /**
     * Asks for confirmation, then deletes a top-level comment and removes it from the adapter when
     * the delete succeeds.
     */
    override fun onFollowChanged(commentId: Long?) {
        AppUtils.showConfirmDialog {
            FeedRepository.deleteComment(postsId,commentId,null,
                {
                    commentAdapter?.removeComment(commentId ?: 0L)
                })
        }
    }

    /**
     * Stores the reply target for the Send handler. It then opens the input with the reply hint
     * followed by "@" and the user name, and shows the keyboard.
     */
    private fun showReplyInput(secondComment:Boolean, commentId: Long?, toCommentId: Long? , userName:String? , toUid:Long? ) {
        this.secondComment = secondComment
        this.toUid = toUid
        this.commentId = commentId
        this.toCommentId = toCommentId
        this.userName = userName


        findViewById<EditText?>(R.id.activity_feed_detail_bottom_input_text)?.hint = R.string.reply_hint.getAppString() + "@" + userName
        findViewById<RelativeLayout?>(R.id.activity_feed_detail_bottom_input_content)?.visibility = View.VISIBLE
        findViewById<EditText?>(R.id.activity_feed_detail_bottom_input_text)?.requestFocus()
        KeyboardUtils.showKeyboard(this)
    }


    /**
     * Hides everything but the video, then stretches the video to the parent's measured size. It
     * runs 100 ms after the rotation, after the parent has had a chance to be measured in
     * landscape. A parent that is not there gives 0 for that dimension.
     */
    private fun hideForLandscape() {
        findViewById<AwardsUserView?>(R.id.activity_feed_detail_awards_users)?.visibility = View.GONE

        findViewById<DynamicBottomMoreView?>(R.id.activity_feed_detail_bottom_more_view)?.visibility = View.GONE

        findViewById<TextView?>(R.id.activity_feed_detail_publish_time)?.visibility = View.GONE
        findViewById<FrameLayout?>(R.id.activity_feed_detail_comment_rl)?.visibility = View.GONE
        findViewById<DynamicBottomMoreView?>(R.id.activity_feed_detail_bottom_more_view)?.visibility = View.GONE
        findViewById<TextView?>(R.id.activity_feed_detail_content_tv)?.visibility = View.GONE

        findViewById<TextView?>(R.id.activity_feed_detail_comment_title_tv)?.visibility = View.GONE
        findViewById<ConstraintLayout?>(R.id.activity_feed_detail_top_coordlayout)?.visibility = View.GONE


        val layoutParams = findViewById<VideoCustomView>(R.id.activity_feed_detail_video_view).layoutParams as LinearLayout.LayoutParams
        layoutParams.width = findViewById<RelativeLayout?>(R.id.activity_feed_detail_rl_parent)?.measuredWidth?:0
        layoutParams.height = findViewById<RelativeLayout?>(R.id.activity_feed_detail_rl_parent)?.measuredHeight?:0
        findViewById<VideoCustomView?>(R.id.activity_feed_detail_video_view)?.layoutParams = layoutParams
    }

    /**
     * Shows the views hidden for landscape again and gives the video back the portrait size stored
     * by sizeVideoView.
     */
    private fun showForPortrait() {
        findViewById<AwardsUserView?>(R.id.activity_feed_detail_awards_users)?.visibility = View.VISIBLE

        findViewById<DynamicBottomMoreView?>(R.id.activity_feed_detail_bottom_more_view)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.activity_feed_detail_publish_time)?.visibility = View.VISIBLE
        findViewById<FrameLayout?>(R.id.activity_feed_detail_comment_rl)?.visibility = View.VISIBLE
        findViewById<DynamicBottomMoreView?>(R.id.activity_feed_detail_bottom_more_view)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.activity_feed_detail_content_tv)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.activity_feed_detail_comment_title_tv)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout?>(R.id.activity_feed_detail_top_coordlayout)?.visibility = View.VISIBLE


        val layoutParams = findViewById<VideoCustomView?>(R.id.activity_feed_detail_video_view)?.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = videoWidth
        layoutParams.height = videoHeight
        findViewById<VideoCustomView?>(R.id.activity_feed_detail_video_view)?.layoutParams = layoutParams
    }

    /**
     * Reads the orientation from the current resources. An orientation that is neither landscape
     * nor portrait matches no branch and changes nothing. Android calls this method only when the
     * activity handles the change itself instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<RelativeLayout?>(R.id.activity_feed_detail_rl_parent)?.postDelayed({ hideForLandscape() }, 100)
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<RelativeLayout?>(R.id.activity_feed_detail_rl_parent)?.post { showForPortrait() }
        }

    }

    private var orientationUtils: OrientationUtils? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                // A missing data intent gives position 0 and paused false; onResume then seeks to
                // this position.
                videoCurrentPos = data?.getIntExtra("videoCurrentPos",0) ?: 0
                paused = data?.getBooleanExtra("paused",false) ?: false
            }
        }
    }

    /**
     * Pauses the view and releases every GSY player and the orientation listener. It then sets the
     * global show type to full screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<View>(R.id.activity_feed_detail_video_view)?.let {
            (it as VideoCustomView).onVideoPause()
        }
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
    }

    private var paused = false
    override fun onPause() {
        super.onPause()
    }

    /**
     * On every resume, including the first one after creation, seeks to videoCurrentPos and starts
     * the video after 100 ms. The cast requires the view to be a VideoCustomView.
     */
    override fun onResume() {
        super.onResume()
        findViewById<View>(R.id.activity_feed_detail_video_view)?.let {
            (it as VideoCustomView).setSeekOnStart(videoCurrentPos.toLong())
            (it as VideoCustomView).clickStartButtonDelayed(100)
        }
    }
}
