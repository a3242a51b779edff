/*
 * Shows a list of recommended advisors inside an inflated container. Construction inflates the
 * layout, and then showRecommendAdvisors rebuilds the list. It clears the container and creates
 * and binds one item view per bean, so repeated calls replace the list rather than append to it.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.RecommendAdvisorBean
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.viewholder.MessageSummaryRecommendAdvisorListItemView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

class SessionListRecommendAdvisorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // 加载布局
        LayoutInflater.from(context)
            .inflate(R.layout.item_message_summary_recommend_advisor, this)

    }

    /**
     * A null or empty list leaves the container empty. The inflated layout must contain the
     * container id, or a non-empty list throws at the !! lookup.
     */
    fun showRecommendAdvisors(list: List<RecommendAdvisorBean>?) {
        findViewById<LinearLayout>(R.id.ll_order_detail_recommend_advisor_list)?.removeAllViews()
        list?.forEachIndexed { index, bean ->
            val view = MessageSummaryRecommendAdvisorListItemView(context)
            // index is the zero-based position in the list, for example 0 for the first bean.
            view.bindData(bean, index)
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every item gets an 8 dp bottom gap, the last item included.
            layoutParams.bottomMargin = 8.dpToPxApp()
            view.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.ll_order_detail_recommend_advisor_list)!!.addView(view)
        }
    }

}
