/*
 * Starts autoplay for feed videos in a linear RecyclerView whenever scrolling comes to rest.
 * checkVisibleVideos asks the adapter for marked items in the visible span and keeps up to two of
 * their video players, the first and the last marked. It then starts whichever of the two shows
 * more of itself. The results of that scan are cached, so a later call with the same first visible
 * position only re-reads the two players' visibility. Calls are throttled to one per 500 ms, and
 * players that are not chosen are not paused here.
 */
package com.client.tarot.android.module.feed.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.jalbeza.baselibrary.widget.video.VideoCustomView

/**
 * Linear 布局 RecyclerView 的视频滚动播放监听器。
 */
class LinearVideoScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Time of the last accepted check; any call within 500 ms of it returns without doing
     * anything.
     */
    private var lastScrollTime = 0L
    private var currentPlayer: VideoCustomView? = null
    private var nextPlayer: VideoCustomView? = null
    /**
     * First visible position from the last full scan; the initial -1 forces a full scan on the
     * first call.
     */
    private var lastFirstPosition = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkVisibleVideos(recyclerView)
        }
    }

    /**
     * 检查当前可见范围内的视频并执行自动播放。
     */
    fun checkVisibleVideos(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        val now = System.currentTimeMillis()
        if (now - lastScrollTime < 500) return
        lastScrollTime = now

        // These casts assume a LinearLayoutManager and a FeedVideoAdapter; any other type throws
        // ClassCastException.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()

        // The list has not shifted since the last scan, so the cached players are compared instead
        // of querying the adapter again.
        if (lastFirstPosition == firstVisible) {
            currentPlayer ?: return
            val cur = currentPlayer!!.visibilityPercents

            if (nextPlayer == null) {
                autoPlay(currentPlayer, cur)
                return
            }

            val next = nextPlayer!!.visibilityPercents
            // Only a strictly larger share wins, so a tie goes to the current player; with cur 60
            // and next 60, the current one plays.
            if (next - cur > 0) {
                autoPlay(nextPlayer, next)
            } else {
                autoPlay(currentPlayer, cur)
            }
            return
        }

        lastFirstPosition = firstVisible
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        val adapter = recyclerView.adapter as FeedVideoAdapter
        val range = adapter.findMarkedRange(firstVisible, lastVisible)
        // A first value of -1 is treated as meaning no marked item is visible.
        val firstMarked = range[0]
        val lastMarked = range[1]

        var cur = 0
        if (firstMarked == -1) {
            // 没有标记项，清空播放器引用
            currentPlayer = null
            nextPlayer = null
            return
        } else {
            // getChildAt takes an index among attached children rather than an adapter position;
            // with firstVisible 10 and firstMarked 12, this reads child 2.
            val view = layoutManager.getChildAt(firstMarked - firstVisible)
            if (view != null) {
                currentPlayer = view.findViewById(R.id.video_player)
                currentPlayer?.let { cur = it.visibilityPercents }
            }
        }

        // This is cleared first so a stale next player is not compared when lastMarked is -1 or
        // its view is missing.
        nextPlayer = null
        if (lastMarked != -1) {
            val view = layoutManager.getChildAt(lastMarked - firstVisible)
            var next = 0
            if (view != null) {
                nextPlayer = view.findViewById(R.id.video_player)
                nextPlayer?.let { next = it.visibilityPercents }
            }
            // With cur 40 and next 70, the later video plays and the first one is left alone.
            if (next - cur > 0) {
                autoPlay(nextPlayer, next)
                return
            }
        }
        autoPlay(currentPlayer, cur)
    }

    private fun autoPlay(customView: VideoCustomView?, visibilityPercents: Int) {
        // A player that is not visible at all (0 or below) is never started.
        if (visibilityPercents <= 0) return
        val sv = customView ?: return
        if (!sv.hasStartedPlayback()) {
            sv.startPlayLogic()
        }
    }
}
