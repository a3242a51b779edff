/*
 * Shows one whisper post with its pictures, interaction bar and a paged comment list, and lets the
 * user post top-level comments or replies. initOthers starts the first loadDetail; refresh and
 * load-more gestures call the view model again, and three LiveData observers in observeLoading
 * fill the header, append comment pages and merge a newly posted comment into the adapter. The
 * reply target is kept in the toUid, commentId, toCommentId and secondComment fields.
 * showReplyInput or resetInput sets them, the send button reads them, and the post-success
 * observer reads them and then clears them. Comment deletion goes through WhisperRepository, and
 * the adapter is updated in its success callback.
 */
package com.client.tarot.android.module.whisper

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.WhisperCommentBean
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.custom_view.DynamicCommentView
import com.client.tarot.android.module.whisper.adapter.WhisperCommentAdpater
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import com.client.tarot.android.module.whisper.widget.WhisperInteractionView
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.ImageViewPager
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.feed.FeedActionCallback
import app.feed.SocialCallback
import me.jessyan.autosize.utils.ScreenUtils
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class WhisperDetailActivity : BaseVMActivity<WhisperDetailViewModel>(), FeedActionCallback, SocialCallback {
    /**
     * User being replied to. It is non-null after showReplyInput with a non-null uid, and null
     * after resetInput or a successful post. The post-success observer uses it to choose between a
     * top-level insert and a secondary insert.
     */
    private var toUid: Long? = null
    /**
     * Parent comment id sent to postComment. For a first-level reply it equals toCommentId. For a
     * second-level reply it is the parent while toCommentId is the tapped reply.
     */
    private var commentId: Long? = null
    private var toCommentId: Long? = null
    /**
     * True only while replying to a second-level comment. The send handler forwards toUid to
     * postComment only in that case.
     */
    private var secondComment: Boolean? = null
    private var commentAdapter: WhisperCommentAdpater? = null
    private var dynamicCommentView: DynamicCommentView? = null
    private var contentId: Long? = null
    private var postUid: Long? = null
    private var userName: String? = null

    companion object {
        /**
         * Passes only contentId. A null contentId leaves the extra unreadable as a long, so
         * initView falls back to 0.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, contentId: Long?) {
            if (context == null) return
            val intent = Intent(context, WhisperDetailActivity::class.java)
            intent.putExtra("contentId", contentId)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int
        = R.layout.activity_whisper_detail
    override fun getViewModelClass() = WhisperDetailViewModel::class.java

    override fun initView() {
        // A missing extra gives 0, and the adapter and every later load use this value.
        contentId = intent.getLongExtra("contentId", 0)
        val toolBar = findViewById<ConstraintLayout>(R.id.activity_whisper_detail_top_coordlayout)
        val lp: RelativeLayout.LayoutParams = toolBar.layoutParams as RelativeLayout.LayoutParams
        // Pushes the toolbar below the status bar. This assumes the layout draws behind it and
        // that the toolbar's parent is a RelativeLayout, or the cast fails.
        lp.topMargin = ScreenUtils.getStatusBarHeight()
        val commentLayoutManager = LinearLayoutManager(this)
        commentLayoutManager.orientation = LinearLayoutManager.VERTICAL
        commentAdapter = WhisperCommentAdpater(contentId ?: 0)
        commentAdapter?.setClickListeners(this, this)
        findViewById<RecyclerView>(R.id.activity_whisper_detail_comment_list)?.layoutManager = commentLayoutManager
        findViewById<RecyclerView>(R.id.activity_whisper_detail_comment_list)?.adapter = commentAdapter
        findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content).visibility = View.GONE
        // Pull-to-refresh reloads the whole detail. The detail observer calls finishRefresh when
        // data arrives.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnRefreshListener {
            viewModel.loadDetail(contentId)
        }
        // Load-more asks for the next comment page. commentListLiveData appends it and calls
        // finishLoadMore.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnLoadMoreListener {
            viewModel.loadComments(contentId)
        }
        // A reported keyboard height under 200 px is treated as the keyboard closing, so the reply
        // bar is hidden as well.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(this) { keyboardHeightInPx: Int ->
            if (keyboardHeightInPx < 200) {
                findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content).visibility = View.GONE
            }
        }
        //点击返回
        with(ClickObservable.clicksOf(findViewById<ImageView>(R.id.activity_whisper_detail_back_btn))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)) {
            subscribe { finish() }
        }
        //点击编辑框
        with(ClickObservable.clicksOf(findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)) {
            // Tapping the bar's container collapses the input, drops focus, hides the keyboard and
            // makes sure the comment list is visible again.
            subscribe {
                findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content)?.visibility = View.GONE
                findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).clearFocus()
                KeyboardUtils.hideKeyboard(this@WhisperDetailActivity, findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text))
                findViewById<RecyclerView>(R.id.activity_whisper_detail_comment_list)?.visibility = View.VISIBLE
            }
        }
        //点击底部评论入口
        with(ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_whisper_detail_bottom_more_view))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)) {
            // Opening a top-level comment needs both a login and a non-empty account name. Either
            // gap redirects to login or the welcome dialog instead of showing the input.
            subscribe {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(getActivity(), false)
                    return@subscribe
                }
                //检查账号名是否设置
                var account = UserInfoHelper.getAccount()
                if (account.isNullOrEmpty()) {
                    AppUtils.showWelcomeDialog(getActivity().supportFragmentManager)
                    return@subscribe
                }
                resetInput()
            }
        }
        //评论输入框发送
        with(ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_whisper_detail_bottom_input_send))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)) {
            subscribe {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(getActivity(), false)
                    return@subscribe
                }
                //检查账号名是否设置
                var account = UserInfoHelper.getAccount()
                if (account.isNullOrEmpty()) {
                    AppUtils.showWelcomeDialog(getActivity().supportFragmentManager)
                    return@subscribe
                }
                // Trimmed input, so whitespace-only text counts as empty and only produces the
                // toast.
                val input = findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).text.toString().trim()
                if (TextUtils.isEmpty(input)) {
                    R.string.please_input_comment.getAppString().showToast()
                    return@subscribe
                }
                KeyboardUtils.hideKeyboard(this@WhisperDetailActivity, findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text))
                // The loading indicator stays up until secondCommentLiveData fires.
                showLoading(true)
                // Example: a reply opened on reply 7 under comment 3 calls postComment(toUid,
                // contentId, 3, 7, text). A first-level reply on comment 5 calls postComment(null,
                // contentId, 5, 5, text). A plain comment passes nulls for all three ids.
                viewModel.postComment(if (secondComment == true) toUid else null, contentId, commentId, toCommentId, input)
            }
        }
        // 埋点上报
        ReportAnalytics.trackSimple(ReportEvents.whisperDetailView
        )
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.detailLiveData.observe(this) {
            // A null detail closes the screen, so no field below is read from a missing post.
            if (it == null) {
                finish()
                return@observe
            }
            postUid = it.uid
            // A missing moodType is looked up as 1. An id findById does not match leaves a null,
            // and the happy-mood icon is used instead.
            var moodType = MoodTypes.findById(it.moodType ?: 1)
            findViewById<TextView>(R.id.activity_whisper_detail_name_tv)?.text = it.account
            findViewById<ImageView>(R.id.activity_whisper_detail_mood_type_iv)?.setBackgroundResource(moodType?.resId ?: R.mipmap.dynamic_avatar_mood_happy)
            findViewById<TextView>(R.id.activity_whisper_detail_publish_time)?.text = TimeUtils.formatPublishTime(it.createTime ?: 0)
            if (TextUtils.isEmpty(it.content)) {
                findViewById<TextView>(R.id.activity_whisper_detail_content_tv)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.activity_whisper_detail_content_tv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_whisper_detail_content_tv)?.text = it.content
            }
            showPictures(it.picture)
            findViewById<WhisperInteractionView>(R.id.activity_whisper_detail_interaction)?.bindInteractionData(it.id,it)
            //设置评论
            findViewById<TextView>(R.id.activity_whisper_detail_comment_title_count)?.text = "(" + it.commentNum + ")"
            // With no comments the empty view is shown and the app bar gets a minimum height of
            // status bar plus 10 dp. The adapter is not cleared here, so rows from an earlier load
            // stay in it.
            if (it.commentList == null || it.commentList?.isEmpty() == true) {
                findViewById<NestedScrollView>(R.id.activity_whisper_detail_comment_empty_view)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_whisper_detail_app_bar_ll)?.setMinimumHeight(ScreenUtils.getStatusBarHeight() + 10.dpToPxApp());
            } else {
                commentAdapter?.setData(it.commentList)
                findViewById<NestedScrollView>(R.id.activity_whisper_detail_comment_empty_view)?.visibility = View.GONE
            }
            // Called on every detail result, including the first load, so a refresh gesture always
            // ends here.
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }
        viewModel.secondCommentLiveData.observe(this) {
            // The result is serialised to JSON and parsed back into WhisperCommentBean or
            // SecondWhisperCommentBean, depending on the branch below.
            var string = JSON.toJSONString(it)
            showLoading(false)
            // Clears and collapses the input before merging the new comment into the list.
            if (findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text) != null) {
                findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content).visibility = View.GONE
                findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).setText("")
                findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).clearFocus()
            }
            // The branch depends only on toUid. resetInput clears it for a new top-level comment,
            // and showReplyInput sets it for both kinds of reply.
            if (toUid == null) {
                // An empty adapter is filled with a one-item list. A non-empty adapter gets the
                // new comment inserted at position 0, so newest top-level comments appear first.
                if (commentAdapter?.getDataCount() == 0) {
                    var whisperCommentBean =  JSON.parseObject(string, WhisperCommentBean::class.java)
                    // Marks the current user as the poster of the new comment before it is shown.
                    whisperCommentBean.postsUid = UserInfoHelper.getUid().toLong()
                    commentAdapter?.setData(listOf(whisperCommentBean))
                    viewModel.loadedCount = viewModel?.loadedCount ?: 1
                } else {
                    var whisperCommentBean =  JSON.parseObject(string, WhisperCommentBean::class.java)
                    whisperCommentBean.postsUid = UserInfoHelper.getUid().toLong()
                    commentAdapter?.insertComment(whisperCommentBean, 0)
                }
                // Scrolls back to the top so the comment just inserted at position 0 is visible.
                findViewById<RecyclerView>(R.id.activity_whisper_detail_comment_list)?.scrollToPosition(0)
            } else {
                var whisperCommentBean =  JSON.parseObject(string, SecondWhisperCommentBean::class.java)
                whisperCommentBean.postsUid = UserInfoHelper.getUid().toLong()
                // The new reply is placed under the row whose id matches its parentCommentId.
                // Without an adapter the index falls back to 0.
                var index = commentAdapter?.findCommentPosition(whisperCommentBean.parentCommentId) ?: 0
                commentAdapter?.addSecondaryComment(index, whisperCommentBean)
            }
            findViewById<NestedScrollView>(R.id.activity_whisper_detail_comment_empty_view)?.visibility = View.GONE
            // 埋点：评论提交成功
            ReportAnalytics.trackSimple(
                ReportEvents.whisperCommentSuccess)
            // Clears the reply target so the next send starts as a plain comment unless a reply is
            // chosen again.
            toUid = null
            commentId = null
            toCommentId = null
            secondComment = null
        }
        viewModel.commentListLiveData.observe(this) {
            // Null or empty pages add nothing, but load-more is still finished so the footer does
            // not hang.
            if(it != null && !it.isEmpty()){
                commentAdapter?.appendData(it)
            }
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
    }

    private fun showPictures(picture: String?) {
        // start puts only contentId, so when opened through it the pager starts at picture 0.
        val position = intent.getIntExtra("position", 0)
        if(!TextUtils.isEmpty(picture)) {
            // picture holds a JSON array of DynamicImageBean. Entries without a url become empty
            // strings, which keeps the index of each page.
            var dynamicImageList =  JSON.parseArray(picture, DynamicImageBean::class.java)
            if (!dynamicImageList.isNullOrEmpty()) {
                findViewById<ImageViewPager>(R.id.activity_whisper_detail_image_view_pager)?.visibility = View.VISIBLE
                val screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
                val imageUrls = dynamicImageList.map {
                    it?.url ?: ""
                }
                // Each page is a square of screen width by screen width, center-cropped.
                findViewById<ImageViewPager>(R.id.activity_whisper_detail_image_view_pager)?.setImages(imageUrls, screenWidth, screenWidth, position, ImageView.ScaleType.CENTER_CROP)
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the comment on the server. Only on success is it removed
     * as a secondary item under parentCommendId, with 0 standing in for a null id.
     */
    override fun onLikeToggled(commentId: Long?, parentCommendId: Long?) {
        AppUtils.showConfirmDialog {
            WhisperRepository.feedDeleteComment(contentId, commentId, success = {
                commentAdapter?.removeSecondaryComment(commentId ?: 0, parentCommendId ?: 0)
            })
        }
    }

    /**
     * Same confirm-then-delete flow, but on success the adapter removes the comment as a top-level
     * row.
     */
    override fun onFollowChanged(commentId: Long?) {
        AppUtils.showConfirmDialog {
            WhisperRepository.feedDeleteComment(contentId, commentId, success = {
                commentAdapter?.removeComment(commentId ?: 0)
            })
        }
    }

    override fun onCommentPosted(commentId: Long?, userName: String?, toUid: Long?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(this, false)
            return
        }
        // A first-level reply passes the comment id as both commentId and toCommentId, with
        // secondComment false.
        showReplyInput(false, commentId, commentId, userName, toUid)
    }

    override fun onReplyPosted(commentId: Long?, parentCommentId: Long?, userName: String?, toUid: Long?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(this, false)
            return
        }
        // A second-level reply sends the parent as commentId and the tapped reply as toCommentId,
        // with secondComment true.
        showReplyInput(true, parentCommentId, commentId, userName, toUid)
    }

    private fun showReplyInput(secondCommend: Boolean,commentId: Long?, toCommentId: Long?, userName: String?, toUid:Long?) {
        this.secondComment = secondCommend
        this.toUid = toUid
        this.commentId = commentId
        this.toCommentId = toCommentId
        this.userName = userName
        findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text)?.hint = R.string.reply.getAppString() + "@" + userName
        findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content)?.visibility = View.VISIBLE
        findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text)?.requestFocus()
        KeyboardUtils.showKeyboard(this)
    }

    /**
     * Clears every reply field and the hint, so the next send posts a top-level comment to the
     * content itself.
     */
    private fun resetInput() {
        toUid = null
        commentId = null
        toCommentId = null
        dynamicCommentView = null
        secondComment = null
        KeyboardUtils.showKeyboard(this)
        findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).requestFocus()
        findViewById<EditText>(R.id.activity_whisper_detail_bottom_input_text).hint = ""
        findViewById<RelativeLayout>(R.id.activity_whisper_detail_bottom_input_content)?.visibility = View.VISIBLE
    }

    override fun initOthers() {
        super.initOthers()
        // First load of the post. It relies on contentId, which initView already set.
        viewModel.loadDetail(contentId)
    }
}
