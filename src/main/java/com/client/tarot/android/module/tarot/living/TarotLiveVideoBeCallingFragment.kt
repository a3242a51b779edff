/*
 * Incoming video-call screen: reject and accept buttons, a numeric countdown label and caller
 * details. It behaves like the text variant, but it does not pad the user-info block and it
 * ignores continueOrder, so reject always stays visible. Views are reached only through
 * findCachedView, whose per-id cache is emptied when the view is destroyed.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import android.widget.TextView
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import ui.debounce.setOnSafeClickListener

class TarotLiveVideoBeCallingFragment : TarotLiveCallingFragment() {

    private val cachedViews = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view, or looks it up in the current root view and stores it. A null
     * result is not stored, so a lookup before the view exists can succeed later.
     */
    fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }

    override val layoutId: Int get() {
        return R.layout.fragment_tarot_live_video_be_calling
    }

    /**
     * Each handler runs the stored callback before logging the button name. Reject also reports
     * case 4. If no callback has been set, only the logging happens.
     */
    override fun initView(rootView: View) {
        findCachedView(R.id.iv_cancel_be_calling)?.setOnSafeClickListener(500L) {
            getCancelListener()?.invoke()
            ReportAnalytics.trackEvent(
                ReportEvents.eventName,
                listOf("buttonname" to "reject")
            )
            InactivityMonitor.reportUnusualCase(4)
        }
        findCachedView(R.id.iv_answer_be_calling)?.setOnSafeClickListener(500L) {
            getAnswerListener()?.invoke()
            ReportAnalytics.trackEvent(
                ReportEvents.eventName,
                listOf("buttonname" to "accept")
            )
        }
    }

    override fun updateCountdown(leftSeconds: Long) {
        findCachedView(R.id.iv_tips_count_time)?.let {
            (it as TextView).text = "$leftSeconds"
        }
    }

    /**
     * Compares the displayed number with leftSeconds. For example, a label of 8 with leftSeconds
     * 10 gives true. An unparseable label, including the text "null" from a missing view, is
     * caught and returns false.
     */
    override fun hasTimeLeft(leftSeconds: Long): Boolean {
        val countStr =
            (findCachedView(R.id.iv_tips_count_time) as TextView?)?.text.toString()
        return try {
            countStr.toLong() < leftSeconds
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun updateCallerInfo(
        nickName: String?,
        iconUrl: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    ) {
        // If either nickname or icon is null, the screen keeps its previous caller info. A null
        // level renders as an empty label.
        if (nickName == null || iconUrl == null) return
        findCachedView(R.id.tv_nickname)?.let {
            (it as TextView).text = nickName.toString()
        }
        // A level of 5 shows "Lv.5". The background lookup receives the level even when it is
        // null.
        findCachedView(R.id.tv_user_level)?.let {
            (it as TextView).text = userLevel?.let { "Lv.$it" }.orEmpty()
            it.setBackgroundResource(AppUtils.getLevelBgRes(userLevel))
        }
        findCachedView(R.id.iv_avatar)?.let {
            (it as SelectableRoundedImageView).loadImage(
                CommonUtils.getImageUrl(iconUrl)
            )
        }
    }

    /**
     * Clears this class's map, not the base one, so stale views are dropped when the view is
     * destroyed.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
