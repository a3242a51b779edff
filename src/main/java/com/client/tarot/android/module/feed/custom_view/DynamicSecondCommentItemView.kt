/*
 * Shows one reply under a feed post. bind fills the avatar, author name, body text and publish
 * time from a SecondCommentBean, and stores the bean and the FeedActionCallback in fields. Clicks
 * arrive later in onClick, which reads those fields back and passes the comment ids to the
 * callback. Both fields start as null and every use goes through safe calls, so clicks before bind
 * do nothing. When the bean names a replied-to user, the body is a styled span instead of plain
 * content.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.FeedActionCallback
import com.client.common.databean.SecondCommentBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.widget.UserAvatarView
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * 笔记回复item
 */
class DynamicSecondCommentItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set by bind and read by buildReplyText and onClick, so both always see the most recently
     * bound comment.
     */
    private var comment: SecondCommentBean? = null

    /**
     * Receives click events; while it is null, clicks are ignored.
     */
    private var clickListener: FeedActionCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_second_comment_item, this)
    }

    /**
     * Produces "<reply label> <nickName> :<content>" and styles the part from the end of the label
     * through the name. For example, a 2-character label and nickName "Amy" give start 2 and end
     * 6, which covers " Amy". The +1 accounts for the space. bind only calls this with a non-empty
     * name.
     */
    private fun buildReplyText(nickName: String?): SpannableStringBuilder {
        val reply = R.string.hs_feed_3.getAppString()
        // The content comes from the comment field, so bind assigns that field before it calls
        // this method.
        val fullText = "$reply $nickName :${comment?.content}"
        val builder = SpannableStringBuilder(fullText)
        // grey out and shrink the space plus the replied user's nick name
        val start = reply.length
        val end = reply.length + (nickName?.length ?: 0) + 1
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF999999")),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            RelativeSizeSpan(0.92f),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    fun bind(bean: SecondCommentBean?, dynamicClickListener: FeedActionCallback?) {
        this.comment = bean
        this.clickListener = dynamicClickListener
        findViewById<UserAvatarView>(R.id.user_avatar)?.setAvatarIcon(bean?.avatar)
        findViewById<TextView>(R.id.from_user_name)?.text = bean?.nickname
        // A null or empty toNickname marks a direct comment, which is shown as plain content with
        // no reply prefix.
        if (bean?.toNickname.isNullOrEmpty()) {
            findViewById<TextView>(R.id.user_comment_tv)?.text = bean?.content
        } else {
            findViewById<TextView>(R.id.user_comment_tv)?.text = buildReplyText(bean?.toNickname)
        }

        // A missing createTime is formatted as 0L.
        findViewById<TextView>(R.id.user_discuss_publish_time)?.text =
            TimeUtils.formatShortPublishTime(bean?.createTime ?: 0L)

        findViewById<ConstraintLayout>(R.id.content).setOnClickListener(this)
        findViewById<UserAvatarView>(R.id.user_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.from_user_name).setOnClickListener(this)
        // The delete icon is shown to the comment's author, or to an advisor who owns the post.
        // Ids are compared as strings against UserInfoHelper.getUid().
        if ((UserInfoHelper.isAdvisor() && bean?.postsUid.toString() == UserInfoHelper.getUid()) || bean?.uid.toString() == UserInfoHelper.getUid()) {
            findViewById<ImageView>(R.id.user_discuss_delete).visibility = VISIBLE
            findViewById<ImageView>(R.id.user_discuss_delete).setOnClickListener(this)
        } else {
            // Visibility is set in both branches, so rebinding this view with another comment does
            // not carry over the previous icon state.
            findViewById<ImageView>(R.id.user_discuss_delete).visibility = GONE
        }
    }

    override fun onClick(v: View?) {
        // Only the delete icon and the content area are matched here. Clicks on the avatar or name
        // reach this method but fall through with no effect.
        when (v?.id) {
            R.id.user_discuss_delete -> {
                clickListener?.onLikeToggled(comment?.commentId, comment?.parentCommentId)
            }

            // Passes both ids plus the author's nickname and uid to the callback.
            R.id.content -> {
                clickListener?.onReplyPosted(
                    comment?.commentId,
                    comment?.parentCommentId,
                    comment?.nickname,
                    comment?.uid
                )
            }
        }
    }
}
