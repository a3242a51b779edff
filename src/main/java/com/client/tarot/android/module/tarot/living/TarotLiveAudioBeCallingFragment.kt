/*
 * Screen for an incoming audio call: reject and accept buttons call listeners supplied by the
 * parent calling fragment and track analytics, caller info fills name, level badge and avatar, and
 * the countdown text is both written and read back by hasTimeLeft. Views are looked up once and
 * kept in the inherited viewCache, which is cleared when the view is destroyed so views from an
 * old hierarchy are not reused.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.client.common.utils.report.ReportAnalytics
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import ui.debounce.setOnSafeClickListener

class TarotLiveAudioBeCallingFragment : TarotLiveCallingFragment() {

    override val layoutId: Int = R.layout.fragment_tarot_live_audio_be_calling

    override fun initView(view: View) {
        (findCachedView(R.id.iv_cancel_be_calling) as FrameLayout?)?.setOnSafeClickListener(500) {
            // The listener call is null-safe, so the analytics and unusual-case reports below
            // still run when no cancel listener is set.
            getCancelListener()?.invoke()
                ReportAnalytics.trackEvent(ReportEvents.beCallingButtonClick, listOf("buttonname" to "reject"))
                InactivityMonitor.reportUnusualCase(4)
        }
        (findCachedView(R.id.iv_answer_be_calling) as FrameLayout?)?.setOnSafeClickListener(500) {
            getAnswerListener()?.invoke()
                ReportAnalytics.trackEvent(ReportEvents.beCallingButtonClick, listOf("buttonname" to "accept"))
        }
    }

    override fun updateCallerInfo(
        nickname: String?,
        avatar: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    ) {
        // Nothing is updated unless both nickname and avatar are present; a null userLevel still
        // sets the level text to empty and passes null to getLevelBgRes.
        if (nickname == null || avatar == null) return
        (findCachedView(R.id.tv_nickname) as TextView?)?.text = nickname
        (findCachedView(R.id.tv_user_level) as TextView?)?.text = userLevel?.let { "Lv.$it" }.orEmpty()
        (findCachedView(R.id.tv_user_level) as TextView?)?.setBackgroundResource(AppUtils.getLevelBgRes(userLevel))
        (findCachedView(R.id.iv_avatar) as SelectableRoundedImageView?)?.loadImage(CommonUtils.getImageUrl(avatar))

        // Only hides the reject button; nothing in this class shows it again, so once hidden it
        // stays hidden for this view.
        if (continueOrder == true) {
            (findCachedView(R.id.iv_cancel_be_calling) as FrameLayout?)?.isVisible = false
        }
    }

    override fun updateCountdown(seconds: Long) {
        (findCachedView(R.id.iv_tips_count_time) as TextView?)?.text = seconds.toString()
    }

    /**
     * Reads back the number written by updateCountdown and returns true when it is below seconds,
     * e.g. shown 12 with seconds 15 gives true; empty or non-numeric text, or a missing view whose
     * null text becomes "null", fails to parse and gives false.
     */
    override fun hasTimeLeft(seconds: Long): Boolean {
        val currentValue = (findCachedView(R.id.iv_tips_count_time) as TextView?)?.text.toString()
        return try {
            currentValue.toLong() < seconds
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * getOrPut caches a found view by id; when the fragment has no view or the id is absent, the
     * non-local return yields null without caching, so the lookup is retried on the next call.
     */
    private fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }


    /**
     * Clearing after super drops cached views of the destroyed hierarchy, so a recreated view gets
     * fresh lookups.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
