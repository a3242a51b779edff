/*
 * Shows feed posts with one inflated item_feed layout per row, and records during binding which
 * positions hold a video. The sparse array is used as a set of positions. findMarkedRange checks
 * both the mark and the item's current video, so a mark left on a position whose item has lost its
 * video is skipped. The update methods patch every matching item in place and then refresh the
 * whole list.
 */
package com.client.tarot.android.module.feed.adapter

import android.util.SparseArray
import android.view.ViewGroup
import com.client.common.databean.FeedItemData
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.viewholder.FeedViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class FeedVideoAdapter : BaseAdapter<FeedItemData, FeedViewHolder>() {
    /**带视频条目的位置标记集合*/
    private val markedPositions: SparseArray<String> = SparseArray()
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return FeedViewHolder(layoutInflater.inflate(R.layout.item_feed,parent,false))
    }


    override fun bindItem(
        holder: FeedViewHolder,
        position: Int,
        item: FeedItemData
    ) {
        val itemData = items.getOrNull(position)
        //视频不为空，标记该位置
        if (!itemData?.video.isNullOrEmpty()) {
            markPosition(position)
        }
        holder.bind(itemData)
    }

    // Returns the first two marked positions in the range, -1 where missing
    fun findMarkedRange(startPos: Int, endPos: Int): IntArray {
        var from = -1
        for (pos in startPos..endPos) {
            if (markedPositions[pos] != null && !items.getOrNull(pos)?.video.isNullOrEmpty()) {
                if (from != -1) {
                    return intArrayOf(from, pos)
                }
                from = pos
            }
        }
        return intArrayOf(from, -1)
    }


    /**
     * A null postsId matches only items whose postsId is also null.
     */
    fun updateCollectNum(collectNum: Long?, postsId: Long?) {
        items.forEach {
            if (it?.postsId == postsId) it?.collectNum = collectNum
        }
        notifyDataSetChanged()
    }

    fun updateCollect(collect: Boolean, postsId: Long?) {
        items.forEach {
            if (it?.postsId == postsId) it?.collect = collect
        }
        notifyDataSetChanged()
    }

    fun updateFollow(follow: Boolean, uid: Long?) {
        items.forEach {
            if (it?.uid == uid) it?.follow = follow
        }
        notifyDataSetChanged()
    }



    fun markPosition(position: Int?) {
        position ?: return
        markedPositions.put(position, "")
    }



}
