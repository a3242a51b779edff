package com.client.tarot.android.module.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.client.common.databean.RecommendAdvisorBean
import com.client.tarot.android.R
import com.client.tarot.android.module.order.viewholder.OrderDetailRecommendAdvisorListItemHolder

/**
 * "More recommendations" block of the order detail page: one row per recommended advisor, bound
 * by OrderDetailRecommendAdvisorListItemHolder.
 */
class OrderDetailRecommendAdvisorListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces the rows shown before; a null or empty list leaves the block empty.
     */
    fun setAdvisorList(list: List<RecommendAdvisorBean>?) {
        removeAllViews()
        list?.forEachIndexed { index, bean ->
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_order_detail_recommend_advisor, this, false)
            OrderDetailRecommendAdvisorListItemHolder(view).bind(bean, index)
            addView(view)
        }
    }
}
