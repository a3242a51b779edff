/*
 * A home-page popup card that presents a coupon either as a plain image or as an advisor profile,
 * and reports show, close and start events with the coupon's image segment and advisor uid.
 * bindCoupon first makes the card visible and reports the show event, then subscribes the close,
 * start and background click streams, then fills the views for one of the two modes. Child views
 * are fetched through a per-instance cache so each id is searched once. The close and start
 * handlers both post ShowHomePageDataEvent and ShowGiftBagFloatEvent on the default EventBus.
 * Close hides the card after a delay, while start hides it at once and dispatches the coupon link
 * first.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.HomePageCoupon
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.ShowGiftBagFloatEvent
import com.client.tarot.android.databean.event.ShowHomePageDataEvent
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.util2.DecimalUtil
import org.json.JSONObject
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * Open so a subclass can swap the layout through getLayoutId and the background through
 * showDefaultBackground while keeping the binding logic.
 */
open class Free3MinRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Maps a view id to the view found for it under this frame, filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * getOrPut runs findViewById only when the id has no stored entry, so later lookups of the
     * same id return the stored view without searching again.
     */
    private fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * Inflates during construction and attaches the result to this frame, so every id used by
     * bindCoupon must exist in the layout returned by getLayoutId.
     */
    private val inflatedView = LayoutInflater.from(context).inflate(getLayoutId(), this, true)

    /**
     * An override must supply a layout with the same ids; a missing id makes the safe cast yield
     * null, and that view's update is skipped.
     */
    open fun getLayoutId(): Int = 2131558873

    /**
     * The hide is queued on this view's message queue, so the card stays visible for 250 ms after
     * the close tap.
     */
    fun hideAfterDelay() {
        postDelayed({ visibility = View.GONE }, 250)
    }

    /**
     * A null data still shows the card; every field read through data? becomes null, and a null
     * nickname selects the image-only branch below.
     */
    open fun bindCoupon(data: HomePageCoupon?) {
        visibility = View.VISIBLE
        val args = JSONObject().apply {
            put("adtype", AppUtils.getFirstSegment(data?.image))
            put("id", data?.advisor?.uid)
        }
        ReportAnalytics.report(ReportEvents.free3MinShow, params = args)
        // throttleFirst lets the first tap through and drops further taps in the next 500 ms, so a
        // double tap runs the handler once.
        ClickObservable.clicks(findCachedView(R.id.iv_free_3_min_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                hideAfterDelay()
                // Posted with only the module type, unlike the start handler, which passes false
                // as a second argument.
                EventBus.getDefault().post(ShowHomePageDataEvent(data?.autoJumpModuleType))
                ReportAnalytics.report(
                    ReportEvents.free3MinClose,
                    params = JSONObject().apply {
                        put("adtype", AppUtils.getFirstSegment(data?.image))
                        put("id", data?.advisor?.uid)
                    }
                )
                EventBus.getDefault()
                    .post(ShowGiftBagFloatEvent(null, null, true))
            }
        ClickObservable.clicks(findCachedView(R.id.btn_free_3_min_start))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Hidden immediately, not after a delay, before the link is dispatched with the
                // source tag "homepagead".
                visibility = View.GONE
                CommandDispatcher.dispatch(context, data?.link, "homepagead")
                EventBus.getDefault()
                    .post(ShowHomePageDataEvent(data?.autoJumpModuleType, false))
                ReportAnalytics.report(
                    ReportEvents.free3MinStart,
                    params = JSONObject().apply {
                        put("adtype", AppUtils.getFirstSegment(data?.image))
                        put("id", data?.advisor?.uid)
                    }
                )
                EventBus.getDefault().post(ShowGiftBagFloatEvent(null, null, true))
            }
        ClickObservable.clicks(findCachedView(R.id.iv_free_3_min_bg) as? ImageView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // 背景点击不做处理
            }

        // An empty or null nickname means image-only mode: the coupon image is loaded into the
        // background and the advisor block is hidden. Otherwise the advisor block is filled with
        // avatar, name, counts, score, percentages and price, and the background uses a fixed
        // resource.
        if (data?.advisor?.nickname.isNullOrEmpty()) {
            (findCachedView(R.id.iv_free_3_min_bg) as? ImageView)?.loadImage(CommonUtils.getImageUrl(data?.image))
            (findCachedView(R.id.ll_free_3_min_recommend_advisor) as? LinearLayout)?.visibility =
                View.GONE
        } else {
            (findCachedView(R.id.ll_free_3_min_recommend_advisor) as? LinearLayout)?.visibility =
                View.VISIBLE
            (findCachedView(R.id.tv_free_3_start_free_reading_readings_avatar) as? SelectableRoundedImageView)?.loadImage(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(data?.advisor?.avatar, 200))
            )
            (findCachedView(R.id.tv_free_3_start_free_reading_advisor_nickname) as? TextView)?.text =
                data?.advisor?.nickname
            (findCachedView(R.id.tv_free_3_start_free_reading_readings_val) as? TextView)?.text =
                "${data?.advisor?.serviceNumber}"
            (findCachedView(R.id.tv_free_3_start_free_reading_score_val) as? TextView)?.text =
                DecimalUtil.formatOneDecimal(data?.advisor?.score)
            (findCachedView(R.id.tv_free_3_start_free_reading_on_time_val) as? TextView)?.text =
                "${DecimalUtil.formatDecimal(data?.advisor?.ontime)}%"
            (findCachedView(R.id.tv_free_3_start_free_reading_accurate_val) as? TextView)?.text =
                "${DecimalUtil.formatDecimal(data?.advisor?.accuracy)}%"

            (findCachedView(R.id.tv_free_3_start_free_reading_price_tips2) as? TextView)?.text =
                "${DecimalUtil.formatDecimal(data?.advisor?.diamonds)} for 3 min"

            (findCachedView(R.id.tv_free_3_start_free_reading_price_tips2) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
                2131689682.getScaledDrawable(16.dpToPxApp(),
                    16.dpToPxApp()),
                null,
                null,
                null
            )
            // Only the advisor branch calls this, so in image-only mode the loaded coupon image is
            // the only background content.
            showDefaultBackground()
        }
    }

    /**
     * 显示默认背景
     */
    open fun showDefaultBackground() {
        (findCachedView(R.id.iv_free_3_min_bg) as? ImageView)?.setBackgroundResource(2131689486)
    }
}
