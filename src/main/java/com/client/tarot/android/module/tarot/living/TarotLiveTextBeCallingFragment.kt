/*
 * Incoming text-call screen with reject and accept buttons, a numeric countdown label and caller
 * details. Every view is reached through findCachedView, so lookups work only after the fragment's
 * view exists. initView wires the buttons, and the caller then drives updateCountdown, hasTimeLeft
 * and updateCallerInfo. The cache is emptied in onDestroyView so a recreated view is looked up
 * afresh.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import ui.debounce.setOnSafeClickListener
import me.jessyan.autosize.utils.ScreenUtils

class TarotLiveTextBeCallingFragment : TarotLiveCallingFragment() {

    private val cachedViews = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view for this id, else looks it up in the current root view and caches
     * it. When nothing is found, or there is no root view yet, it returns null and caches nothing,
     * so a later call tries again.
     */
    fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }

    override val layoutId: Int get() {
        return R.layout.fragment_tarot_live_text_be_calling
    }

    /**
     * Each button first invokes the base-class callback and then logs its button name. Reject also
     * reports case 4 to InactivityMonitor. The user-info block is padded below the status bar by
     * 16 dp, and that cast throws if the view is missing.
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

        (findCachedView(R.id.ll_user_info) as LinearLayout).setPadding(
            0,
            ScreenUtils.getStatusBarHeight() + 16.dpToPxApp(),
            0,
            6.dpToPxApp()
        )
    }

    override fun updateCountdown(leftSeconds: Long) {
        findCachedView(R.id.iv_tips_count_time)?.let {
            (it as TextView).text = "$leftSeconds"
        }
    }

    /**
     * Reads back the number written by updateCountdown and reports whether it is below
     * leftSeconds. For example, a label of 12 with leftSeconds 15 gives true. A missing view turns
     * into the text "null"; that, or any label that is not a whole number, fails to parse and
     * yields false.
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
        // Nothing is updated unless both nickname and icon are present. A null level shows an
        // empty label.
        if (nickName == null || iconUrl == null) return
        findCachedView(R.id.tv_nickname)?.let {
            (it as TextView).text = nickName.toString()
        }
        // A level of 3 shows "Lv.3". getLevelBgRes is still called with the level when it is null.
        findCachedView(R.id.tv_user_level)?.let {
            (it as TextView).text = userLevel?.let { "Lv.$it" }.orEmpty()
            it.setBackgroundResource(AppUtils.getLevelBgRes(userLevel))
        }
        findCachedView(R.id.iv_avatar)?.let {
            (it as SelectableRoundedImageView).loadImage(
                CommonUtils.getImageUrl(iconUrl)
            )
        }
        // Only an explicit true hides reject. False or null leave the button as it is and never
        // show it again.
        if (continueOrder == true) {
            findCachedView(R.id.iv_cancel_be_calling)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Overrides the base method to clear this class's own map. Otherwise, views from a destroyed
     * layout would be returned after the view is recreated.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
