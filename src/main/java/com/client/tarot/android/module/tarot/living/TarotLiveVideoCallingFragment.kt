/*
 * Outgoing video-call screen with a throttled cancel control, a numeric countdown label and the
 * caller's nickname and avatar. Views are cached per id on first lookup and the cache is cleared
 * in onDestroyView.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.rx.ClickObservable
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class TarotLiveVideoCallingFragment : TarotLiveCallingFragment() {

    private val cachedViews = mutableMapOf<Int, View?>()

    /**
     * A miss returns null without caching, so the lookup is retried next time.
     */
    fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }

    override val layoutId: Int get() {
        return R.layout.fragment_tarot_live_video_calling
    }

    override fun initView(rootView: View) {
        // Passes the first click and ignores others for 500 ms. The cast throws if the view is
        // missing or is not a FrameLayout.
        ClickObservable.clicks(findCachedView(R.id.iv_cancel_calling) as FrameLayout)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                getCancelListener()?.invoke()
            }
    }

    override fun updateCountdown(leftSeconds: Long) {
        findCachedView(R.id.iv_tips_count_time)?.let {
            (it as TextView).text = "$leftSeconds"
        }
    }

    override fun updateCallerInfo(
        nickName: String?,
        iconUrl: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    ) {
        // Both values are required; level and continueOrder are not used here.
        if (nickName == null || iconUrl == null) return
        findCachedView(R.id.tv_nickname)?.let {
            (it as TextView).text = nickName.toString()
        }
        findCachedView(R.id.iv_avatar)?.let {
            (it as SelectableRoundedImageView).loadImage(
                CommonUtils.getImageUrl(iconUrl)
            )
        }
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
