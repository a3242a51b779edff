/*
 * Binds one recommended-advisor row in an order detail list: name, intro, avatar, score and
 * language icons, plus a type label on the first row only. bind picks one of two layouts from
 * item.type. It hides the tag row's children first and then shows the ones that branch needs.
 * Clicks on the whole row, throttled to one per 500 ms, open the advisor home page for the item's
 * uid. Child views are looked up once in the constructor and may be null, so every access is
 * null-safe.
 */
package com.client.tarot.android.module.order.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.RecommendAdvisorBean
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.widget.UserAvatarView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * view must not be null, because the superclass call dereferences it with !! and throws during
 * construction.
 */
class OrderDetailRecommendAdvisorListItemHolder(private val view: View?) :
    RecyclerView.ViewHolder(view!!) {

    private val viewAdvisorRecommendListItemNameTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_name_tv)
    private val viewAdvisorRecommendListItemDescTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_desc_tv)
    private val viewAdvisorRecommendListItemAvatar: UserAvatarView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_avatar)
    private val viewAdvisorRecommendListItemFlagTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_flag_tv)
    private val viewAdvisorRecommendListItemTypeTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_type_tv)
    private val viewAdvisorRecommendListItemStarsTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_stars_tv)
    private val viewAdvisorRecommendListItemTagLl: LinearLayout? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_tag_ll)
    private val viewAdvisorRecommendListItemGenderTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_gender_tv)
    private val viewAdvisorRecommendListItemConsultTv: TextView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_consult_tv)
    private val viewAdvisorRecommendListItemEnTv: ImageView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_en_tv)
    private val viewAdvisorRecommendListItemCnTv: ImageView? =
        view?.findViewById(R.id.view_advisor_recommend_list_item_cn_tv)

    /**
     * Returns the constructor view, which is the same view handed to the superclass as itemView.
     */
    fun getItemView() = view

    fun bind(item: RecommendAdvisorBean?, index: Int) {
        viewAdvisorRecommendListItemNameTv?.text = item?.nickname
        viewAdvisorRecommendListItemDescTv?.text = item?.briefIntroduction
        viewAdvisorRecommendListItemAvatar?.setAvatarIcon(item?.avatar)
        // The score is formatted to one decimal even though the score text is hidden later for
        // type 2 rows.
        viewAdvisorRecommendListItemStarsTv?.text = DecimalUtil.formatOneDecimal(item?.score)
        // Only the first click in each 500 ms window opens the advisor page; the uid is null when
        // item is null.
        ClickObservable.clicksOf(itemView)
            .throttleFirst(500,TimeUnit.MILLISECONDS )
            .subscribe {
                AdvisorHomePageActivity.start(getItemView()?.context, item?.uid)
            }

        // Only the row at index 0 shows the type label, but its text is still chosen from isOnline
        // for every row.
        viewAdvisorRecommendListItemTypeTv?.visibility = if (index == 0) View.VISIBLE else View.GONE
        // A null item has a null type, so it takes the non-type-2 branch.
        val isOnline = item?.type == 2
        viewAdvisorRecommendListItemTypeTv?.text = (if (isOnline) 2131886676 else 2131886183).getAppString()
        // Hiding every child first clears what an earlier bind of this recycled holder showed; the
        // type-2 branch then turns gender and consult back on.
        viewAdvisorRecommendListItemTagLl?.children?.forEach {
            it.visibility = View.GONE
        }

        // Type 2 shows the tag row with gender, age and consult count instead of description and score
        if (isOnline) {
            viewAdvisorRecommendListItemTagLl?.visibility = View.VISIBLE
            viewAdvisorRecommendListItemDescTv?.visibility = View.INVISIBLE
            viewAdvisorRecommendListItemStarsTv?.visibility = View.GONE
            // Gender 2 gets the first icon, its background and #FF6A6A text. Gender 1, any other
            // value and null all share the second icon, its background and #597BFF text.
            when (item?.gender) {
                2 -> {
                    // The icon is scaled to 12 dp square and placed at the start of the text.
                    viewAdvisorRecommendListItemGenderTv?.setCompoundDrawablesWithIntrinsicBounds(
                        2131689715.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                        null,
                        null,
                        null
                    )
                    viewAdvisorRecommendListItemGenderTv?.setBackgroundResource(2131230939)
                    viewAdvisorRecommendListItemGenderTv?.setTextColor(Color.parseColor("#FF6A6A"))
                }

                1 -> {
                    viewAdvisorRecommendListItemGenderTv?.setCompoundDrawablesWithIntrinsicBounds(
                        2131689716.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                        null,
                        null,
                        null
                    )
                    viewAdvisorRecommendListItemGenderTv?.setBackgroundResource(2131230940)
                    viewAdvisorRecommendListItemGenderTv?.setTextColor(Color.parseColor("#597BFF"))
                }

                else -> {
                    viewAdvisorRecommendListItemGenderTv?.setCompoundDrawablesWithIntrinsicBounds(
                        2131689716.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
                        null,
                        null,
                        null
                    )
                    viewAdvisorRecommendListItemGenderTv?.setBackgroundResource(2131230940)
                    viewAdvisorRecommendListItemGenderTv?.setTextColor(Color.parseColor("#597BFF"))
                }
            }
            // The gender label shows the age; a null age leaves it blank.
            viewAdvisorRecommendListItemGenderTv?.text = item?.age?.toString()
            viewAdvisorRecommendListItemGenderTv?.visibility = View.VISIBLE
            // The prefix string is followed by the count, so a count of 12 appends "12"; a null
            // count appends the text "null".
            viewAdvisorRecommendListItemConsultTv?.text =
                2131886412.getAppString() + item?.serviceNumber
            viewAdvisorRecommendListItemConsultTv?.visibility = View.VISIBLE
        } else {
            viewAdvisorRecommendListItemTagLl?.visibility = View.GONE
            viewAdvisorRecommendListItemDescTv?.visibility = View.VISIBLE
            viewAdvisorRecommendListItemStarsTv?.visibility = View.VISIBLE
            viewAdvisorRecommendListItemConsultTv?.visibility = View.GONE
            viewAdvisorRecommendListItemGenderTv?.visibility = View.GONE
        }
        // Names are lowercased with the default locale, so "English" or "ENGLISH" both match.
        // Other names change nothing, and this loop only sets icons to visible.
        item?.langTagList?.forEach {
            when (it?.name?.lowercase(Locale.getDefault())) {
                "english" -> {
                    viewAdvisorRecommendListItemEnTv?.visibility = View.VISIBLE
                }

                "chinese" -> {
                    viewAdvisorRecommendListItemCnTv?.visibility = View.VISIBLE
                }
            }
        }
    }
}
