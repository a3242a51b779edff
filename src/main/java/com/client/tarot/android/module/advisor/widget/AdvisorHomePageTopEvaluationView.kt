/*
 * Renders one user evaluation of an advisor. bind stores the model and then fills the avatar,
 * nickname, content, creation date, numeric score, star bar and order-type label. Each child view
 * comes from findCachedView's per-id cache. getEvalutionId reads the stored model, so it returns
 * null before any bind or after binding null.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.widget.RatingBarView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.Locale

class AdvisorHomePageTopEvaluationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * The last model passed to bind, read only by getEvalutionId.
     */
    private var evaluation: AdvisorRatePageEvalution? = null

    init {
        LayoutInflater.from(context).inflate(2131558841, this)
    }

    fun getEvalutionId(): Long? {
        return evaluation?.id
    }

    fun bind(model: AdvisorRatePageEvalution?) {
        evaluation = model
        findCachedView(R.id.view_advisor_home_page_evaluation_user_avatar_iv)?.let {
            (it as SelectableRoundedImageView).loadImage(
                CommonUtils.getImageUrl(model?.avatar)
            )
        }
        findCachedView(R.id.view_advisor_home_page_evaluation_user_name_tv)?.let {
            (it as TextView).text = model?.nickname
        }
        // Null or empty content hides the text view. Otherwise the view is shown with the content
        // trimmed and newlines turned into spaces, so " Great\nreading " becomes "Great reading".
        if (model?.content.isNullOrEmpty()) {
            findCachedView(R.id.view_advisor_home_page_evaluation_content)?.let {
                (it as TextView).visibility = View.GONE
            }
        } else {
            findCachedView(R.id.view_advisor_home_page_evaluation_content)?.let {
                (it as TextView).visibility = View.VISIBLE
            }
            findCachedView(R.id.view_advisor_home_page_evaluation_content)?.let {
                (it as TextView).text = model?.content?.trim()?.replace("\n", " ")
            }
        }
        // Formats with the device's default locale. A null createTime falls back to 0L.
        findCachedView(R.id.view_advisor_home_page_evaluation_create_time_tv)?.let {
            (it as TextView).text = TimeUtils.formatWithPattern(
                model?.createTime ?: 0L, "MMM dd,yyyy", Locale.getDefault()
            )
        }
        // The score is shown as a float, so 4 appears as "4.0". A null score leaves the text null.
        findCachedView(R.id.view_advisor_home_page_evaluation_star_num)?.let {
            (it as TextView).text = model?.score?.toFloat()?.toString()
        }
        // setOptional(false) is called before the score is set. A null score passes 5 to
        // setSelectedNumber, even though the number text above stays null.
        findCachedView(R.id.view_advisor_home_page_evaluation_star_bar)?.let {
            (it as RatingBarView).setOptional(false)
            (it as RatingBarView).setSelectedNumber(model?.score ?: 5)
        }
        // Type 7 uses ceremonyName as the label, replacing both the literal backslash-n sequence
        // and "/n" with spaces. Every other type, including null, takes its text from
        // OrderDisplayHelper.getTypeText.
        val text = if (model?.type == 7) {
            model.ceremonyName?.replace("\\n", " ")?.replace("/n", " ")
        } else {
            OrderDisplayHelper.getTypeText(model?.type)
        }
        (findCachedView(R.id.view_advisor_home_page_evaluation_order_type) as TextView).text = text
    }

    // 缓存 findViewById 的结果
    fun findCachedView(id: Int): View? {
        // Same lazy per-id cache as the ceremony card: a found view is stored, and a missing one
        // is searched again on the next call.
        return views[id] ?: findViewById<View>(id)?.also { views[id] = it }
    }
}
