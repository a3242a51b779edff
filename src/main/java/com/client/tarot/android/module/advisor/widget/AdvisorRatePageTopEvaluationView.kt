/*
 * Shows one rating entry (avatar, nickname, content, date and star score) and offers a control
 * that removes its top placement through AdvisorRateRepository. bindEvaluation stores the model so
 * getEvalutionId can later report which entry the view holds. It fills each view from the nullable
 * model and wires the control's click to the repository, calling the caller's block only on
 * success.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.repository.AdvisorRateRepository
import com.jalbeza.baselibrary.utils.ext.loadImage
import kotlinx.android.synthetic.main.view_advisor_rate_page_top_evaluation_item.view.*
import app.rx.clicks
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdvisorRatePageTopEvaluationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var evaluation: AdvisorRatePageEvalution? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_rate_page_top_evaluation_item, this)
    }

    fun bindEvaluation(model: AdvisorRatePageEvalution?, block: (() -> Unit)?) {
        this.evaluation = model

        view_advisor_rate_page_evaluation_user_avatar_iv?.let { it.loadImage(CommonUtils.getAvatarUrl(model?.avatar)) }
        view_advisor_rate_page_evaluation_user_name_tv?.let { it.text = model?.nickname }

        // Content is flattened to one line, so "Great\nreading " shows as "Great reading"; null or
        // empty content hides the view.
        if (model?.content.isNullOrEmpty()) {
            view_advisor_rate_page_evaluation_content?.visibility = View.GONE
        } else {
            view_advisor_rate_page_evaluation_content?.visibility = View.VISIBLE
            view_advisor_rate_page_evaluation_content?.text = model?.content?.trim()?.replace("\n", " ")
        }
        // A missing createTime is formatted as 0L rather than skipped.
        view_advisor_rate_page_evaluation_create_time_tv?.let { it.text = TimeUtils.formatWithPattern(model?.createTime ?: 0L, "MMM dd,yyyy", Locale.getDefault()) }
        view_advisor_rate_page_evaluation_star_num?.let { it.text = "${model?.score?.toFloat()}" }
        view_advisor_rate_page_evaluation_star_bar?.let { it.setOptional(false) }
        // A null score draws five stars; the numeric label shows the score as a float, so 4 reads
        // "4.0".
        view_advisor_rate_page_evaluation_star_bar?.let { it.setSelectedNumber(model?.score ?: 5) }

        iv_advisor_rate_page_top.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Passes false to setEvaluationTop, and block runs only from the success callback,
                // so a failed request never reaches the caller.
                AdvisorRateRepository.setEvaluationTop(model?.id, false, success = {
                    block?.invoke()
                })
            }
    }

    fun getEvalutionId(): Long? = evaluation?.id
}
