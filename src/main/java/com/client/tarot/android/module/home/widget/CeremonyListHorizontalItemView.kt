/*
 * Fills one ceremony card for a horizontal home list. The layout is inflated once in init. bind
 * then sets the cover image, name, service period and price, and hooks a throttled click that
 * opens CeremonyPageActivity and passes the ceremony id to the caller's report callback. Child
 * views come through findCachedView, so repeated bind calls on one instance reuse the same view
 * references.
 */
package com.client.tarot.android.module.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.CeremonyListDataBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.widget.CustomRoundImageView
import java.util.concurrent.TimeUnit

class CeremonyListHorizontalItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_ceremony_list_horizontal_item, this)
    }

    fun bind(
        model: CeremonyListDataBean?,
        from: String?,
        reportClickBlock: ((Long?) -> Unit)?
    ) {
        // images is one comma-separated string and only its first entry is used; a null model or
        // null images leaves firstImage null.
        val images =
            model?.images?.split(",") // 拆分字符串
        val firstImage =
            images?.getOrNull(0)
        // Clearing first keeps a previously bound picture from showing while the new one loads.
        findCachedView<CustomRoundImageView>(R.id.iv_bg)?.clearImage()

        val radius = 8.dpToPxApp().toFloat()
        findCachedView<CustomRoundImageView>(R.id.iv_bg)?.setCornerRadii(radius,radius,radius,radius)

        findCachedView<CustomRoundImageView>(R.id.iv_bg)?.loadImage(url = CommonUtils.getImageUrl(
            CommonUtils.buildResizedImageUrl(firstImage,400,60)
        ), placeHolder = R.drawable.place_holder.getAppDrawable())
        findCachedView<TextView>(R.id.tv_name)?.text = model?.name?.trim()
        findCachedView<TextView>(R.id.tv_period)?.text =
            "/${model?.servicePeriod} ${R.string.service_ceremony_min.getAppString()}"

        // throttleFirst passes the first click and drops any others in the next 500 ms, so a quick
        // double tap opens the page once.
        ClickObservable.clicks(findCachedView<CustomRoundImageView>(R.id.iv_bg))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {

                CeremonyPageActivity.start(context, model?.id, model?.uid, "homeplate", from)
                reportClickBlock?.invoke(model?.id)
            }

        // discountType 2 shows the discount tag and a price of price * quota / 100, e.g. price
        // 20.0 and quota 80 give 16.0. A missing quota counts as 100, which is full price, and a
        // missing price counts as 0.0.
        if (model?.discountType == 2) {
            findCachedView<ImageView>(R.id.iv_discount_tag)?.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_price)?.text =
                DecimalUtil.formatDecimal((model?.price ?: 0.0) * (model?.quota
                    ?: 100) / 100)

        } else {
            findCachedView<ImageView>(R.id.iv_discount_tag)?.visibility = View.GONE
            findCachedView<TextView>(R.id.tv_price)?.text =
                DecimalUtil.formatDecimal(model?.price)
        }
    }

    /**
     * A view found once is kept in viewCache; an id that is not found is not stored and is
     * searched for again on the next call.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as? T
    }

}
