/*
 * Backs a list of comments, each carrying its own nested list of replies, on top of the items list
 * held by BaseAdapter. Parent comments are found by a linear id scan, and reply changes edit that
 * parent's nested list in place. Most edits then refresh the whole list. The two click listeners
 * are stored on the adapter and handed to each holder at bind time, while view type 0 builds a
 * DynamicCommentView tied to the constructor's twitterId.
 */
package com.client.tarot.android.module.feed.adapter

import android.view.ViewGroup
import app.feed.SocialCallback
import app.feed.FeedActionCallback
import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.SecondCommentBean
import com.client.tarot.android.module.feed.custom_view.DynamicCommentView
import com.client.tarot.android.module.feed.viewholder.DynamicCommentViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class DynamicCommentAdpater(private val twitterId: Long) :
    BaseAdapter<DynamicCommentBean, DynamicCommentViewHolder>() {

    private var commentClickListener: SocialCallback? = null
    private var secondCommentClickListener: FeedActionCallback? = null

    /**
     * Rows already on screen keep the listeners they were bound with; new values reach them only
     * when they are rebound.
     */
    fun setCommentClickListeners(
        commentClickListener: SocialCallback?,
        secondCommentClickListener: FeedActionCallback?
    ) {
        this.commentClickListener = commentClickListener
        this.secondCommentClickListener = secondCommentClickListener
    }

    fun removeComment(commentId: Long) {
        val index = indexOfComment(commentId)
        // indexOfComment falls back to 0, so the row is removed only when its id really matches.
        if (items.size > index && items[index]?.commentId == commentId) {
            items.removeAt(index)
        }
        notifyDataSetChanged()
    }

    // Falls back to 0 when no comment matches
    fun indexOfComment(commentId: Long): Int {
        // The first match wins, so with duplicate ids only the earliest row is ever found.
        for (index in 0 until items.size) {
            if (items[index]?.commentId == commentId) return index
        }
        return 0
    }

    /**
     * The position must lie in 0..items.size or the list insert throws; null data is ignored
     * without any refresh.
     */
    fun addComment(data: DynamicCommentBean?,position: Int) {
        if (data == null) {
            return
        }
        val dataCount = dataCount
        items.add(position, data)
        notifyItemInserted(position)
    }
    
    fun removeSecondComment(commentId: Long, parentCommendId: Long) {
        val index = indexOfComment(parentCommendId)
        if (items.size > index && items[index]?.commentId == parentCommendId) {
            // If the parent has no reply list, the method returns before notifyDataSetChanged.
            // Only the first reply with the matching id is removed.
            val list = items[index]?.secondaryCommentList ?: return
            for (i in 0 until list.size) {
                if (list[i].commentId == commentId) {
                    list.removeAt(i)
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    fun addSecondComment(position: Int,bean: SecondCommentBean) {
        if (position>=items.size) {return}
        var comments = items.getOrNull(position)?.secondaryCommentList
        if (comments == null) {
            comments = mutableListOf()
            items.getOrNull(position)?.secondaryCommentList = comments
        }
        // Inserting at index 0 puts the new reply first; a missing reply list is created and
        // attached to the comment before this.
        comments.add(0,bean)
        notifyDataSetChanged()
    }

    override fun bindItem(
        holder: DynamicCommentViewHolder,
        position: Int,
        itemData: DynamicCommentBean
    ) {
        holder.bind(items[position], commentClickListener, secondCommentClickListener)
    }


    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): DynamicCommentViewHolder {
        // Any other view type falls through to the base adapter's own holder creation.
        if (viewType == 0) {
            return DynamicCommentViewHolder(
                DynamicCommentView(
                    twitterId,
                    parent.context
                ).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                }
            )
        }


        return super.onCreateViewHolder(parent, viewType)
    }
}
