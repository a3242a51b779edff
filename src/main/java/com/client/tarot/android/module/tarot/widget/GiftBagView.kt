/*
 * A banner card whose image width follows the screen width, which loads a remote image, starts a
 * countdown on a child timer view and calls a callback on throttled taps. bind does all of this in
 * one call, resizing the image before the image load starts. Child views are fetched through a
 * per-instance cache, so each id is searched once.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.widget.LivingChatPaymentItemCountDownTimerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class GiftBagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Maps a view id to the view found for it under this frame, filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * getOrPut calls findViewById only for an id with no stored entry.
     */
    private fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * The layout is inflated and attached during construction, so bind can look up its children
     * right away.
     */
    private val inflatedView = LayoutInflater.from(context).inflate(2131558874, this, true)

    /**
     * A null countdown starts the timer at 0, and a null block makes taps do nothing.
     */
    fun bind(
        image: String?,
        countdown: Long?,
        block: (() -> Unit)?
    ) {
        // The banner spans the value from ScreenUtils.getScreenWidth() less 32 dp, and its height is a
        // fixed fraction of that. For example, 1000 px wide gives 225 px, truncated by toInt().
        val width = ScreenUtils.getScreenWidth() - 32.dpToPxApp()
        val height = (width * 0.22580644f).toInt()
        (findCachedView(R.id.view_gift_bag_item_user_benefits) as? ImageView)?.layoutParams?.width =
            width
        (findCachedView(R.id.view_gift_bag_item_user_benefits) as? ImageView)?.layoutParams?.height =
            height
        (findCachedView(R.id.view_gift_bag_item_user_benefits) as? ImageView)?.loadImage(CommonUtils.getImageUrl(image))
        (findCachedView(R.id.view_gift_bag_item_user_benefits_count_down) as? LivingChatPaymentItemCountDownTimerView)?.startCountDown(
            countdown ?: 0L
        )
        // throttleFirst passes the first tap and ignores further taps for 500 ms, so the callback
        // runs once per quick burst.
        ClickObservable.clicks(findCachedView(R.id.view_gift_bag_item_user_benefits) as? ImageView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                block?.invoke()
            }
    }
}
