/*
 * Renders one second-level comment of a whisper feed as a ConstraintLayout and forwards taps to a
 * FeedActionCallback. bind stores the bean and callback that onClick later reads, and it also
 * registers the click listeners, so no tap is handled before it runs. Every child view is reached
 * through findCachedView, which memoizes lookups in viewCache. A comment addressed to another
 * account gets its text from buildReplyText.
 */
package com.client.tarot.android.module.whisper.widget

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
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.LinkedHashMap

class WhisperSecondCommentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Replaced on each bind, so a reused view reports the latest bound comment on its next tap.
     */
    private var commentBean: SecondWhisperCommentBean? = null
    private var clickListener: FeedActionCallback? = null

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        // comment item layout
        LayoutInflater.from(context).inflate(2131558888, this)
    }

    fun bind(bean: SecondWhisperCommentBean?, dynamicClickListener: FeedActionCallback?) {
        this.commentBean = bean
        this.clickListener = dynamicClickListener
        findCachedView<TextView>(R.id.from_user_name)?.text = "${bean?.account}:"
        // A null or empty toAccount marks a plain comment, so buildReplyText only ever gets a
        // non-empty nickname.
        if (bean?.toAccount.isNullOrEmpty()) {
            findCachedView<TextView>(R.id.user_comment_tv)?.text = bean?.content
        } else {
            findCachedView<TextView>(R.id.user_comment_tv)?.text = buildReplyText(bean?.toAccount)
        }
        // A missing createTime is formatted as 0L.
        findCachedView<TextView>(R.id.user_discuss_publish_time)?.text =
            TimeUtils.formatShortPublishTime(bean?.createTime ?: 0L)

        findCachedView<ConstraintLayout>(R.id.content)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.from_user_name)!!.setOnClickListener(this)

        // The delete icon shows for an advisor who owns the post or for the comment's author; ids
        // are compared as strings.
        if ((UserInfoHelper.isAdvisor() && commentBean?.postsUid.toString() == UserInfoHelper.getUid())
            || commentBean?.uid.toString() == UserInfoHelper.getUid()) {
            findCachedView<ImageView>(R.id.user_discuss_delete)!!.visibility = View.VISIBLE
            findCachedView<ImageView>(R.id.user_discuss_delete)!!.setOnClickListener(this)
        } else {
            findCachedView<ImageView>(R.id.user_discuss_delete)!!.visibility = View.GONE
        }
    }


    private fun buildReplyText(nickName: String?): SpannableStringBuilder {
        val replyStr = 2131886551.getAppString()

        val replyText = "${replyStr} ${nickName} :${commentBean?.content}"
        val spannableString = SpannableStringBuilder(replyText)

        val color = ForegroundColorSpan(Color.parseColor("#FF999999"))
        val sizeSpan = RelativeSizeSpan(0.92f)

        // With a reply string of length 5 and nickname "Ann", the text is "xxxxx Ann :hi" and the
        // span covers indices 5 to 8: the space plus "Ann", which explains the +1.
        val start = replyStr.length
        val end = replyStr.length + (nickName?.length ?: 0) + 1

        spannableString.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }


    /**
     * The content area and the delete icon each pass ids from the bound bean, which are null if
     * the bean was null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.content -> {
                clickListener?.onReplyPosted(
                    commentBean?.id,
                    commentBean?.parentCommentId,
                    commentBean?.account,
                    commentBean?.uid
                )
            }
            R.id.user_discuss_delete -> {
                clickListener?.onLikeToggled(commentBean?.id, commentBean?.parentCommentId)
            }
        }
    }

    // Looks up a child view by id, caching the result.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Only found views are cached, so an id that is missing is searched again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
