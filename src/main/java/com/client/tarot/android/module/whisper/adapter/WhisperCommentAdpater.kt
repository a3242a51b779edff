/*
 * Holds the top-level comments of one piece of content and keeps their nested reply lists in step
 * with local edits. Comment rows are built in code as WhisperCommentView tied to contentId, and
 * each bind hands over the two callbacks stored by setClickListeners, so those should be set
 * before rows bind. Removals locate parent comments by id through findCommentPosition.
 */
package com.client.tarot.android.module.whisper.adapter

import android.view.ViewGroup
import app.feed.FeedActionCallback
import app.feed.SocialCallback
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.WhisperCommentBean
import com.client.tarot.android.module.whisper.viewholder.WhisperCommentViewHolder
import com.client.tarot.android.module.whisper.widget.WhisperCommentView
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class WhisperCommentAdpater(private val contentId: Long) : BaseAdapter<WhisperCommentBean, WhisperCommentViewHolder>() {

  private var commentClickListener: SocialCallback? = null
  private var secondCommentClickListener: FeedActionCallback? = null

  /**
   * 移除二级评论回复
   */
  fun removeSecondaryComment(commentId: Long, parentCommendId: Long) {
    // A missing parent id resolves to 0, so the reply search then runs over the first comment's
    // replies, and the size check only stops an empty list.
    val i = findCommentPosition(parentCommendId)
    if (items.size > i) {
      val orNull = items[i]!!
      val secondaryCommentList: MutableList<SecondWhisperCommentBean> = orNull.secondaryCommentList
      for (item in secondaryCommentList.indices) {
        val secondWhisperCommentBean = secondaryCommentList[item]
        if (secondWhisperCommentBean.id == commentId) {
          secondaryCommentList.removeAt(item)
          break
        }
      }
    }
    notifyDataSetChanged()
  }

  /**
   * 移除评论
   */
  fun removeComment(commentId: Long) {
    val i = findCommentPosition(commentId)
    // The id re-check is needed because a miss also returns 0; without it the first comment would
    // be removed.
    if (items.size > i && items[i]?.id == commentId) {
      items.removeAt(i)
    }
    notifyDataSetChanged()
  }

  /**
   * 查找评论位置，未找到时返回0
   */
  fun findCommentPosition(commentId: Long): Int {
    for (i in 0 until items.size) {
      if (items[i]?.id == commentId) {
        return i
      }
    }
    // 0 doubles as the not-found result, so a caller cannot tell a miss from a match at the first
    // row.
    return 0
  }

  fun setClickListeners(commentClickListener: SocialCallback?, secondCommentClickListener: FeedActionCallback?) {
    this.commentClickListener = commentClickListener
    this.secondCommentClickListener = secondCommentClickListener
  }

  /**
   * 插入二级评论
   */
  fun addSecondaryComment(position: Int, bean: SecondWhisperCommentBean?) {
    if (position >= items.size) return
    val orNull1 = items.getOrNull(position)
    var secondaryCommentList = orNull1?.secondaryCommentList
    if (secondaryCommentList == null) {
      secondaryCommentList = ArrayList()
      val orNull2 = items.getOrNull(position)
      orNull2?.secondaryCommentList = secondaryCommentList
    }
    // Inserting at index 0 puts the newest reply first, and a list created above is stored back on
    // the bean so later binds see it.
    secondaryCommentList.add(0, bean)
    notifyDataSetChanged()
  }

  /**
   * 插入评论
   */
  fun insertComment(data: WhisperCommentBean?, position: Int) {
    if (data == null) {
      return
    }
    val dataCount = dataCount
    // position must lie in 0..size or add throws; unlike the other edits, this one uses a ranged
    // notify.
    items.add(position, data)
    notifyItemInserted(position)
  }

  override fun bindItem(holder: WhisperCommentViewHolder, position: Int, itemData: WhisperCommentBean) {
    holder.bind(items[position], commentClickListener, secondCommentClickListener)
  }

  override fun createItemViewHolder(parent: ViewGroup, viewType: Int): WhisperCommentViewHolder {
    return if (viewType == 0) {
      val socialCommentView = WhisperCommentView(contentId, parent.context)
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
      socialCommentView.layoutParams = ViewGroup.LayoutParams(-1, -2)
      WhisperCommentViewHolder(socialCommentView)
    } else {
      super.onCreateViewHolder(parent, viewType)
    }
  }

}
