/*
 * Screen for an outgoing audio call: an underlined cancel text calls the parent's cancel listener,
 * caller name and avatar are shown, and the countdown text is updated. It uses the same view cache
 * as the incoming-call screen, filled on first lookup and cleared when the view is destroyed.
 */
package com.client.tarot.android.module.tarot.living

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.rx.ClickObservable
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class TarotLiveAudioCallingFragment : TarotLiveCallingFragment() {

    override val layoutId: Int = R.layout.fragment_tarot_live_audio_calling


    override fun initView(view: View) {
        (findCachedView(R.id.tv_cancel_calling) as TextView?)?.paint?.flags = (Paint.UNDERLINE_TEXT_FLAG)
        (findCachedView(R.id.tv_cancel_calling) as TextView?)?.paint?.isAntiAlias = (true)
        // throttleFirst lets the first click through and drops further clicks for the next 500 ms.
        ClickObservable.clicksOf(findCachedView(R.id.tv_cancel_calling) as TextView?)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    getCancelListener()?.invoke()
                }
    }

    override fun updateCallerInfo(
        nickname: String?,
        avatar: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    ) {
        // Returns without changes unless both name and avatar are present; userLevel and
        // continueOrder are not used on this screen.
        if (nickname == null || avatar == null) return
        (findCachedView(R.id.tv_nickname) as TextView?)?.text = nickname
        (findCachedView(R.id.iv_avatar) as SelectableRoundedImageView?)?.loadImage(CommonUtils.getImageUrl(avatar))
    }

    override fun updateCountdown(seconds: Long) {
        (findCachedView(R.id.iv_tips_count_time) as TextView?)?.text = seconds.toString()
    }


    /**
     * Caches a view by id once found; a missing view or id returns null without caching, so it is
     * looked up again later.
     */
    private fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
