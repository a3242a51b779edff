/*
 * Shows one recommended advisor as a row in the chat list, built as a ConstraintLayout that
 * inflates its own layout in init so bindData can find its children at once. bindData fills in the
 * name, the brief, a resized avatar and a one-decimal score, and shows a fixed promotional message
 * only on the first row. A tap records an analytics event and opens the advisor's home page,
 * marked with the "chatlistrecommend" source.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.RecommendAdvisorBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.util2.DecimalUtil
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class MessageSummaryRecommendAdvisorListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.message_summary_recommend_advisor_list_item_view, this)
    }

    fun bindData(data: RecommendAdvisorBean?, position: Int) {
        findViewById<TextView>(R.id.tv_user_name)?.text = data?.nickname
        findViewById<TextView>(R.id.tv_user_brief)?.text = data?.briefIntroduction
        findViewById<SelectableRoundedImageView>(R.id.v_avatar)?.loadImage(
            CommonUtils.buildResizedImageUrl(
                data?.avatar,
                200
            )
        )
        findViewById<TextView>(R.id.tv_score)?.text =
            DecimalUtil.formatOneDecimal(data?.score)
        // Only the first tap within each 500 ms window gets through, so a quick double tap opens
        // the home page once.
        ClickObservable.clicksOf(this@MessageSummaryRecommendAdvisorListItemView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                ReportAnalytics.track(ReportEvents.chatlistRecommendClick)
                // The uid is taken from the data passed to bindData. A null uid is passed on
                // unchanged.
                AdvisorHomePageActivity.start(context, data?.uid, from = "chatlistrecommend")
            }
        // The message shows only at position 0, and every other position hides it again after
        // reuse.
        findViewById<TextView>(R.id.tv_message)?.visibility = if (position == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_message)?.text =
            "Have questions about your EX? Your lover? Your future?\nCome and talk to me Dear! I can HELP you giving answers with accuracy! \uD83D\uDCAF"
    }
}
