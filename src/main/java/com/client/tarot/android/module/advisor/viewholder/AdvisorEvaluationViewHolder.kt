/*
 * Binds one advisor evaluation into a list row: the reviewer's avatar, a title, the nickname, the
 * date, the star rating, the review text and an optional advisor reply block. The child views are
 * looked up once when the holder is built. bindEvaluation fills them each time the row is reused.
 * Both optional sections set their visibility in every branch so a recycled row never keeps the
 * state of an earlier item. The advisor's avatar and nickname come from the caller, not from the
 * evaluation, because the reply section shows who answered.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.AdvisorEvalution
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.widget.RatingBarView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.Locale

class AdvisorEvaluationViewHolder(private val view: View?) : RecyclerView.ViewHolder(view!!) {
    private val ivAvatar = itemView.findViewById<SelectableRoundedImageView>(R.id.ivAvatar)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvNickName = itemView.findViewById<TextView>(R.id.tvNickName)
    private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
    private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
    private val ratingBarView = itemView.findViewById<RatingBarView>(R.id.ratingBarView)
    private val tvRating = itemView.findViewById<TextView>(R.id.tvRating)

    private val ivAdvisorAvatar = itemView.findViewById<ImageView>(R.id.ivAdvisorAvatar)
    private val tvAdvisorNickName = itemView.findViewById<TextView>(R.id.tvAdvisorNickName)
    private val tvAdvisorDescription = itemView.findViewById<TextView>(R.id.tvAdvisorDescription)
    private val layoutReply = itemView.findViewById<View>(R.id.layoutReply)

    fun bindEvaluation(model: AdvisorEvalution?, advisorAvatar: String?, advisorNickname: String?) {
        ivAvatar?.loadImage(CommonUtils.getAvatarUrl(CommonUtils.buildResizedImageUrl(model?.avatar, 200)))
        // Type 7 evaluations show the ceremony name instead of the order type text
        val titleStr =
            if (model?.type == 7)
                // Both literal backslash-n and "/n" sequences become spaces so the name stays on
                // one line. The smart cast holds because the type check only passes for a non-null
                // model. A null ceremony name ends up as the text "null" in the title template.
                model.ceremonyName?.replace("\\n", " ")?.replace("/n", " ")
            else
                OrderDisplayHelper.getTypeText(model?.type)
        // A speed-up order appends a suffix, so a title T becomes "T (Speed Up)".
        tvTitle?.text = "$titleStr${if (model?.speed == true) " (Speed Up)" else ""}"
        tvNickName?.text = model?.nickname
        if (model?.content.isNullOrEmpty()) {
            tvContent?.visibility = View.GONE
        } else {
            tvContent?.visibility = View.VISIBLE
            // Real line breaks are flattened to spaces after trimming, so multi-line reviews read
            // as one paragraph.
            tvContent?.text = model?.content?.toString()?.trim()?.replace("\n", " ")
        }
        // A missing creation time falls back to 0L and is still formatted with the device locale.
        tvTime?.text = TimeUtils.formatWithPattern(model?.createTime ?: 0L,"MMM dd,yyyy",
            Locale.getDefault())
        // A missing score defaults to 5. The Int is turned into a Float first, so a score of 4
        // shows as "4.0".
        tvRating?.text = "${(model?.score ?: 5).toFloat()}"
        ratingBarView?.setOptional(false)
        ratingBarView?.setSelectedNumber(model?.score ?: 5)
        // The reply block appears only when the reply text is non-empty.
        if (!model?.reply.isNullOrEmpty()) {
            layoutReply?.visibility = View.VISIBLE
            ivAdvisorAvatar?.loadImage(CommonUtils.getAvatarUrl(advisorAvatar))
            tvAdvisorNickName?.text = advisorNickname
            tvAdvisorDescription?.text = model?.reply
        } else {
            layoutReply?.visibility = View.GONE
        }
    }
}
