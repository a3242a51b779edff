/*
 * Renders one top-level comment with its list of reply views and loads further replies on demand.
 * bind resets the reply counter, binds the top comment, clears old reply views and re-adds the
 * replies held in the bean, showing a throttled "show more" control only in some cases. Each click
 * fetches the next page from FeedRepository, using the number of replies already added as the
 * offset. Fetched replies are appended both to the bean and to the layout.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.FeedActionCallback
import app.feed.SocialCallback
import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.SecondCommentBean
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.repository.FeedRepository
import kotlinx.android.synthetic.main.view_dynamic_comment.view.*
import app.rx.clicks
import java.util.concurrent.TimeUnit

/**
 * 自定义仿朋友圈动态评论列表
 */

class DynamicCommentView @JvmOverloads constructor(
    val twitterId: Long?,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Counts the reply views added since the last bind; getMoreData sends it as the offset, so
     * bind must reset it before re-adding replies.
     */
    private var childCommentCount = 0

    private var secondCommentClickListener: FeedActionCallback? = null

    private var commentBean: DynamicCommentBean? = null
    /**
     * A full page is 3 replies: bind shows "show more" for 3 stored replies but hides it for 2.
     */
    private val pageSize = 3

    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_comment, this)
    }

    private fun addSecondCommentView(data: SecondCommentBean?) {
        // A null reply adds no view and leaves the counter unchanged.
        data ?: return
        val secondCommentView = DynamicSecondCommentItemView(context)
        secondCommentView.bind(data, secondCommentClickListener)
        dynamic_discuss_child_discuss_ll?.addView(secondCommentView)
        childCommentCount++
    }

    private fun getMoreData() {
        FeedRepository.getSecondCommentList(
            twitterId, commentBean?.commentId, childCommentCount, pageSize,
            success = {
                if (it != null) {
                    it.forEach { item ->
                        commentBean?.secondaryCommentList?.add(item)
                        addSecondCommentView(item)
                    }
                }
                // Fewer items than a page means there is nothing more to load. The server sends
                // show as false, so true marks the replies as all shown for later binds.
                if ((it?.size ?: 0) < pageSize) {
                    commentBean?.isShow = true
                    dynamic_discuss_item_show_more?.visibility = View.GONE
                }
            },
        )
    }

    fun bind(
        bean: DynamicCommentBean?,
        commentClickListener: SocialCallback?,
        secondCommentCallback: FeedActionCallback?
    ) {
        childCommentCount = 0
        commentBean = bean

        this.secondCommentClickListener = secondCommentCallback

        dynamic_discuss_item_view?.bind(bean, commentClickListener)
        // Clearing first stops a reused view from keeping replies from an earlier bind.
        dynamic_discuss_child_discuss_ll?.removeAllViews()
        if (bean?.isShow != true && !bean?.secondaryCommentList.isNullOrEmpty() && (bean?.secondaryCommentList?.size ?: 0) >= pageSize) {
            dynamic_discuss_item_show_more?.visibility = View.VISIBLE
            // throttleFirst ignores further clicks for 500 ms after a handled one, limiting
            // repeated page requests.
            dynamic_discuss_item_show_more.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    getMoreData()
                }
        } else {
            dynamic_discuss_item_show_more?.visibility = View.GONE
        }
        // After bind adds 3 stored replies, the counter is 3, so the next request starts at offset
        // 3.
        bean?.secondaryCommentList?.forEach { item ->
            addSecondCommentView(item)
        }
    }
}
