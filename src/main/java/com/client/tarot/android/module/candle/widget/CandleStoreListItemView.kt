/*
 * A store list cell for a candle. bind loads the candle's unignited image at a 61 dp default
 * height and wires a throttled click that reports the bound position. select and deselect only
 * toggle the card's highlight background. Child views are looked up through findCachedView, which
 * keeps each view it finds by id.
 */
package com.client.tarot.android.module.candle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.CandleMallItemBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class CandleStoreListItemView : ConstraintLayout {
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
        LayoutInflater.from(context).inflate(R.layout.view_store_candle_page_list_item_candle, this)
    }

    /**
     * The image comes from unignitedImage whatever the item's state.
     */
    fun bind(position: Int?, data: CandleMallItemBean?, block: (Int?) -> Unit) {
        findCachedView<ImageView>(R.id.iv_candle_page_list_item_candle)?.loadImageSized(
            url = CommonUtils.getImageUrl(data?.unignitedImage, 200),
            defaultHeight = 61.dpToPxApp()
        )
        // The first click passes, and any others within 500 ms are dropped. The callback receives
        // the position passed to bind.
        ClickObservable.clicks(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                block.invoke(position)
            }
    }

    private var selected: Boolean? = false
    fun deselect() {
        selected = false
        // A resource id of 0 removes the highlight background.
        this.findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl) ?.setBackgroundResource(0)
    }

    fun select() {
        selected = true
        this.findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl)?.setBackgroundResource(
            R.drawable
                .popular_candle_card_bg_2
        )
    }

    private val viewCache = mutableMapOf<Int, View>()

    // Finds a child view by id and keeps it for later lookups.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // Only successful lookups are stored. The cast to T is unchecked, so a wrong type fails
        // where the result is used.
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }
}
