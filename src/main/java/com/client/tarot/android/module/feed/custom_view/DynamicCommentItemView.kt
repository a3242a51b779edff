/*
 * Shows one comment row and routes its taps to a SocialCallback. bind caches the bean and
 * callback, fills avatar, name, text and publish time, and decides whether delete is shown.
 * onClick later reads the cached fields to report which comment was tapped.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.SocialCallback
import com.client.common.databean.DynamicCommentBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.widget.UserAvatarView
import kotlinx.android.synthetic.main.view_dynamic_comment_item.view.*

class DynamicCommentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_comment_item, this)
    }

    // Set by bind and read by onClick; before the first bind the callback is null, so taps report
    // nothing.
    private var bean: DynamicCommentBean? = null
    private var clickListener: SocialCallback? = null

    fun bind(bean: DynamicCommentBean?, dynamicClickListener: SocialCallback?) {
        this.bean = bean
        this.clickListener = dynamicClickListener
        user_avatar?.setAvatarIcon(bean?.avatar)
        user_name?.text = bean?.nickname
        user_comment_tv?.text = bean?.content
        user_discuss_publish_time?.text =
            TimeUtils.formatShortPublishTime(bean?.createTime ?: 0)
        content.setOnClickListener(this)
        user_avatar.setOnClickListener(this)
        user_name.setOnClickListener(this)
        // Delete shows for an advisor on their own post, or for the comment's author. Ids are
        // compared as strings, so a null bean compares "null".
        if ((UserInfoHelper.isAdvisor() && bean?.postsUid.toString() == UserInfoHelper.getUid())
            || bean?.uid.toString() == UserInfoHelper.getUid()
        ) {
            user_discuss_delete.visibility = View.VISIBLE
            user_discuss_delete.setOnClickListener(this)
        } else {
            user_discuss_delete.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.content -> {
                clickListener?.onCommentPosted(bean?.commentId, bean?.nickname, bean?.uid)
            }
            R.id.user_discuss_delete -> {
                // Delete taps report the comment id through onFollowChanged.
                clickListener?.onFollowChanged(bean?.commentId)
            }
        }
    }
}
