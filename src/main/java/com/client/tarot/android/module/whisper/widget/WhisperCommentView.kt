/*
 * Shows a top-level comment through WhisperCommentItemView and lists its replies underneath, with
 * a show-more button that loads further replies page by page from WhisperRepository. bind resets
 * the reply count, clears the reply views and re-adds every stored reply. getMoreData then
 * requests from offset childCount in pages of pageSize and appends the results both to the view
 * and to the bean's own list, so rebinding the same bean redraws them. The bean's isShow flag
 * carries the end-of-paging state across rebinds.
 */
package com.client.tarot.android.module.whisper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.WhisperCommentBean
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import app.feed.FeedActionCallback
import app.feed.SocialCallback
import java.util.concurrent.TimeUnit

class WhisperCommentView @JvmOverloads constructor(
    val contentId: Long?,
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // comment with replies layout
        LayoutInflater.from(context).inflate(2131558886, this)
    }

    private val pageSize = 3
    /**
     * Counts reply views appended since the last bind and serves as the offset of the next page
     * request.
     */
    private var childCount = 0

    private var comment: WhisperCommentBean? = null
    private var secondClickListener: FeedActionCallback? = null


    private fun appendChildComment(data: SecondWhisperCommentBean?) {
        // Null replies are skipped and not counted, so the offset tracks only replies actually
        // shown.
        if (data == null) return
        val childCommentView = WhisperSecondCommentItemView(context)
        childCommentView.bind(data, secondClickListener)
        findViewById<LinearLayout>(R.id.dynamic_discuss_child_discuss_ll)?.addView(childCommentView)
        childCount++
    }

    private fun getMoreData() {
        // If bind switches to another bean before the response arrives, as when the view is
        // recycled, the identity check below drops the stale page.
        val requested = comment
        WhisperRepository.getSecondCommentList(
            contentId,
            comment?.id,
            childCount,
            pageSize,
            success = { data: List<SecondWhisperCommentBean?>? ->
                if (requested !== comment) return@getSecondCommentList
                data?.forEach {
                    // The reply is also stored in the bean, so a later bind of the same bean
                    // re-adds it. If the list is null, nothing is stored.
                    comment?.secondaryCommentList?.add(it)
                    appendChildComment(it)
                }
                if ((data?.size ?: 0) < pageSize) {
                    // A short page, such as 2 of 3, ends paging, so the button is hidden. The server
                    // sends show as false, so true marks the replies as all shown for later binds.
                    comment?.isShow = true
                    findViewById<TextView>(R.id.dynamic_discuss_item_show_more)?.visibility =
                        View.GONE
                }
            })
    }

    fun bind(
        bean: WhisperCommentBean?,
        commentClickListener: SocialCallback?,
        secondCommentClickListener: FeedActionCallback?
    ) {
        // The count restarts because every stored reply is appended again at the end of bind.
        childCount = 0
        this.comment = bean
        this.secondClickListener = secondCommentClickListener
        findViewById<WhisperCommentItemView>(R.id.dynamic_discuss_item_view)?.bind(
            bean, commentClickListener
        )
        findViewById<LinearLayout>(R.id.dynamic_discuss_child_discuss_ll)?.removeAllViews()
        if (!bean?.secondaryCommentList.isNullOrEmpty()) {
            // The button shows only with 3 or more replies and isShow not true. For example, 2
            // replies hide it, while 3 replies with isShow false show it.
            if ((bean?.secondaryCommentList?.size ?: 0) < 3 || bean?.isShow == true) {
                findViewById<TextView>(R.id.dynamic_discuss_item_show_more)?.visibility = GONE
            } else {
                findViewById<TextView>(R.id.dynamic_discuss_item_show_more)?.visibility = VISIBLE
                ClickObservable.clicksOf(findViewById(R.id.dynamic_discuss_item_show_more))
                    .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        getMoreData()
                    }
            }
        } else {
            findViewById<TextView>(R.id.dynamic_discuss_item_show_more)?.visibility = GONE
        }
        // After this loop, childCount equals the number of non-null stored replies. The next page
        // therefore starts after them, including replies fetched before the rebind.
        bean?.secondaryCommentList?.forEach {
            appendChildComment(it)
        }
    }
}
