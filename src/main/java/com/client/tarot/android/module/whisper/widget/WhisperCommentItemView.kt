/*
 * Shows one comment row (the account name with a trailing colon, the comment text and a short
 * publish time) and forwards clicks, matched by view id, to the SocialCallback given to bind. bind
 * stores the bean and callback in fields that onClick reads later, so a click acts on the most
 * recently bound bean. The delete icon is shown and wired only when the current user may remove
 * the comment.
 */
package com.client.tarot.android.module.whisper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.WhisperCommentBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.facebook.R as FacebookR
import app.feed.SocialCallback

class WhisperCommentItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Null until bind runs. Replaced on each bind so a recycled row reports the new comment.
     */
    private var bean: WhisperCommentBean? = null
    private var clickListener: SocialCallback? = null

    init {
        // comment item layout
        LayoutInflater.from(context).inflate(2131558887, this)
    }

    fun bind(bean: WhisperCommentBean?, dynamicClickListener: SocialCallback?) {
        this.bean = bean
        this.clickListener = dynamicClickListener

        findViewById<TextView>(R.id.user_name)?.apply { text = "${bean?.account}:" }
        findViewById<TextView>(R.id.user_comment_tv)?.apply { text = bean?.content }
        findViewById<TextView>(R.id.user_discuss_publish_time)?.apply {
            // A missing createTime is formatted as 0 rather than skipped.
            text = TimeUtils.formatShortPublishTime(bean?.createTime ?: 0)
        }

        findViewById<ConstraintLayout>(R.id.content).setOnClickListener(this)
        findViewById<TextView>(R.id.user_name).setOnClickListener(this)
        // && binds tighter than ||, so the icon shows when the user is an advisor who owns the
        // post, or when the user wrote the comment, advisor or not. Both ids are compared as
        // strings with getUid().
        if (UserInfoHelper.isAdvisor() && bean?.postsUid.toString() == UserInfoHelper.getUid() || bean?.uid.toString() == UserInfoHelper.getUid()) {
            findViewById<ImageView>(R.id.user_discuss_delete).visibility = View.VISIBLE
            // The listener is attached only in this branch. In the GONE branch the icon takes no
            // taps, so no listener is needed there.
            findViewById<ImageView>(R.id.user_discuss_delete).setOnClickListener(this)
        } else {
            findViewById<ImageView>(R.id.user_discuss_delete).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            FacebookR.id.content -> {
                // The callback receives the comment's id, account and uid, each null if no bean is
                // bound.
                if (v.id == FacebookR.id.content) clickListener?.onCommentPosted(
                    bean?.id,
                    bean?.account,
                    bean?.uid
                )
            }

            R.id.user_discuss_delete -> {
                // Delete passes only the comment id and leaves removal to the callback.
                clickListener?.onFollowChanged(bean?.id)
            }

            else -> {}
        }
    }
}
