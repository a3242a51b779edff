/*
 * A list cell for one candle. bind shows the name, the remaining quantity or a lock icon, and the
 * candle image. If the deadline is still in the future, it starts a countdown that the WeakHandler
 * refreshes every second through onMessage and setDeadlineText. Once the deadline has passed,
 * setDeadlineText hides the countdown, switches to the unignited image and cancels further ticks.
 * select and deselect toggle the highlight background and the name colour. Clicks are throttled
 * and reported with the bound position.
 */
package com.client.tarot.android.module.candle.widget

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.CandleListDataBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.DurationFormatter
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import app.rx.ClickObservable
import ui.debounce.WeakHandler
import java.util.concurrent.TimeUnit

class CandleListItemView : ConstraintLayout, WeakHandler.MessageListener {
    constructor(ctx: Context) : this(ctx, null, 0)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_candle_page_list_item_candle, this)
    }

    /**
     * The most recently bound item. Every tick reads it, so rebinding a recycled cell moves the
     * countdown to the new item.
     */
    private var data: CandleListDataBean? = null
    private fun setDeadlineText(data: CandleListDataBean?) {
        // Remaining milliseconds. A null deadline counts as 0, which gives a negative value and
        // takes the expired branch.
        val ts = (data?.deadline ?: 0L) - System.currentTimeMillis()
        if (ts < 0) {
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_deadline)?.visibility = INVISIBLE
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle)?.loadImageSized(
                url = CommonUtils.getImageUrl(
                    CommonUtils.buildResizedImageUrl(data?.unignitedImage, 200)
                ),
                defaultHeight = 82.dpToPxApp()
            )
            // Cancels any pending tick, because an expired countdown has nothing left to refresh.
            handler.removeCallbacksAndMessages(null)
        } else {
            // Joins the first three elements of the formatter's result with colons.
            val h = DurationFormatter.formatDuration(ts)
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_deadline)?.text =
                "${h[0]}:${h[1]}:${h[2]}"
        }
    }

    fun bind(position: Int?, data: CandleListDataBean?, block: (Int?) -> Unit) {
        this.data = data
        // A null quantity counts as 0, so the rest count is hidden and the lock icon is shown.
        val rest = data?.quantity ?: 0
        if (rest > 0) {
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_rest)?.visibility = VISIBLE
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_rest)?.text = data?.quantity?.toString()
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle_lock)?.visibility = GONE
        } else {
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_rest)?.visibility = GONE
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle_lock) ?.visibility = VISIBLE
        }
        findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_name)?.text = data?.name
        // The comparison is strict, so a deadline equal to now is treated as expired.
        if ((data?.deadline ?: 0L) > System.currentTimeMillis()) {
            setDeadlineText(data)
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_deadline)?.visibility = VISIBLE
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle_lock)?.visibility = GONE
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle)?.loadImageSized(
                url = CommonUtils.getImageUrl(data?.image, 200),
                defaultHeight = 82.dpToPxApp()
            )
            // Clears any earlier tick before posting a new one, so a cell that is rebound runs
            // only one countdown chain.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayedToStoredListener(1_000)
        } else {
            findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_deadline)?.visibility = INVISIBLE
            findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle)?.loadImageSized(
                url = CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(data?.unignitedImage, 200)),
                defaultHeight = 82.dpToPxApp()
            )
            // Clears ticks left over from a previous binding, because this item shows no
            // countdown.
            handler.removeCallbacksAndMessages(null)
        }
        // throttleFirst passes the first click and drops any others within the next 500 ms. The
        // callback receives the position passed to bind.
        ClickObservable.clicks(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                block.invoke(position)
            }
    }

    private var selected: Boolean? = false
    /**
     * A resource id of 0 removes the background. The name returns to grey.
     */
    fun deselect() {
        selected = false
        this.findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl) ?.setBackgroundResource(0)
        this.findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_name) ?.setTextColor(Color.parseColor("#666666"))
    }

    /**
     * Applies the highlight card background and white name text.
     */
    fun select() {
        selected = true
        this.findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl) ?.setBackgroundResource(
            R.drawable
                .popular_candle_card_bg_2
        )
        this.findCachedView<TextView>(R.id.tv_candle_page_list_item_candle_name) ?.setTextColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Posts delayed ticks that are delivered back to onMessage.
     */
    private val handler = WeakHandler(this)
    override fun onMessage(msg: Message?) {
        // pending is worked out before the refresh and uses >= 0, so a tick that lands exactly on
        // the deadline posts one more tick. The next tick then sees a negative remainder and
        // stops. For example, with 1.5 s left, one more tick runs with 0.5 s left, and the tick
        // after it ends the chain.
        val pending = (data?.deadline ?: 0L) - System.currentTimeMillis() >= 0
        setDeadlineText(data)
        if (pending) handler.postDelayedToStoredListener(1_000)
    }

    private val viewCache = mutableMapOf<Int, View>()

    // Finds a child view by id and keeps it for later lookups.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // Lookups that return null are not cached, so they repeat findViewById each time. The cast
        // is unchecked.
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }
}
