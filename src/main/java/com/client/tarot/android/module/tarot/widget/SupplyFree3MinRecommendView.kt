/*
 * Adds extra behaviour to the base free-three-minute recommendation card when a coupon is bound.
 * It puts scaled diamond and star icons on the price-tip and score texts. If the coupon's advisor
 * has a nickname, it shows an explore button and wires a throttled click. That click hides the
 * card, posts EventBus events and records an analytics event. Otherwise it hides that button and
 * shows the close control. View lookups go through a per-instance map, so each id is resolved by
 * findViewById at most once after it is first found.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.rx.ClickObservable
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.HomePageCoupon
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.ShowGiftBagFloatEvent
import com.client.tarot.android.databean.event.ShowHomePageDataEvent
import com.client.tarot.android.utils.AppUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class SupplyFree3MinRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : Free3MinRecommendView(context, attrs) {

    override fun bindCoupon(data: HomePageCoupon?) {
        // The base binding runs first, so the icon and visibility changes below are applied on top
        // of whatever the superclass sets.
        super.bindCoupon(data)
        (findCachedView(R.id.tv_free_3_start_free_reading_price_tips2) as TextView?)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_diamond.getScaledDrawable(16.dpToPxApp(),
                16.dpToPxApp()), null, null, null
        )

        (findCachedView(R.id.tv_free_3_start_free_reading_score_val) as TextView?)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_orange_star.getScaledDrawable(14.dpToPxApp(),
                14.dpToPxApp()), null, null, null
        )

        // A null coupon, a null advisor or a null nickname all make isNullOrEmpty true, so each of
        // these takes the else branch that hides the explore button.
        if (!data?.advisor?.nickname.isNullOrEmpty()) {
            (findCachedView(R.id.iv_free_3_min_explore_manually) as TextView?)?.visibility = View.VISIBLE
            // throttleFirst lets the first click through and drops further clicks for the next 500
            // ms, so a double tap runs the handler once.
            ClickObservable.clicks(findCachedView(R.id.iv_free_3_min_explore_manually) as TextView?)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    hideAfterDelay()
                    // The autoJumpModuleType is read from the coupon captured when this bind ran,
                    // not from any later bind.
                    EventBus.getDefault()
                        .post(ShowHomePageDataEvent(data?.autoJumpModuleType))
                    ReportAnalytics.trackEventWithExtra(
                        ReportEvents.supplyFree3Min,
                        extra = JSONObject().apply {
                            // adtype comes from AppUtils.getFirstSegment applied to the coupon
                            // image value, and id is the advisor uid; either may be null when the
                            // coupon lacks it.
                            put("adtype", AppUtils.getFirstSegment(data?.image))
                            put("id", data?.advisor?.uid)
                        })
                    // The gift-bag event is posted only after the home-page event and the
                    // analytics call have been issued.
                    EventBus.getDefault().post(ShowGiftBagFloatEvent(null, null, true))
                }
        } else {
            (findCachedView(R.id.iv_free_3_min_explore_manually) as TextView?)?.visibility = View.GONE
            // With no explore button to leave through, the close control is made visible instead.
            findCachedView(R.id.iv_free_3_min_close)?.visibility = View.VISIBLE
        }
    }

    override fun showDefaultBackground() {
        (findCachedView(R.id.iv_free_3_min_bg) as ImageView?)?.setBackgroundResource(R.drawable.ic_bg_default)
    }

    val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(resId: Int): View? {
        // The non-local return skips getOrPut's store when findViewById yields null, so missing
        // ids are looked up again on every call. Found views stay cached for the life of this
        // view.
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }

    override fun getLayoutId(): Int = R.layout.layout_supply_free_3min_recommend
}
