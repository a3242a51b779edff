/*
 * Renders a row of round award avatars with a count label, and hides itself when there is neither.
 * Each call clears the earlier avatars, builds one bordered oval image per URL at the given dp
 * size, and adds them to the inflated row.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage

class AwardsUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_awards_users, this)
    }
    @JvmOverloads
    fun showAwardUsers(
        awardUsers: List<String>?,
        awardsCount: Long?,
        userWidth: Float,
        margin: Float? = 2f
    ) {
        // The view is hidden only when there are no avatars and no count; otherwise it is shown.
        if (awardUsers.isNullOrEmpty() && awardsCount == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // With awardsCount 12 the label reads "12 " followed by the award string; with null, only
        // the string is shown.
        findViewById<TextView>(R.id.view_awards_users_awards_count)?.text =
            "${if (awardsCount != null) "$awardsCount " else ""}${R.string.ts_award.getAppString()}"

        findViewById<LinearLayout>(R.id.view_awards_users_ll)?.removeAllViews()
        // Turning the row by 180 degrees reverses its on-screen order, which undoes reversed()
        // below so the first user appears first again; each avatar is turned back so it stays
        // upright.
        findViewById<LinearLayout>(R.id.view_awards_users_ll)?.rotation = 180f
        awardUsers?.reversed()?.forEachIndexed { index, s ->
            val userHead = SelectableRoundedImageView(context)
            userHead.loadImage(CommonUtils.getImageUrl(s, 100))
            userHead.isOval = true
            userHead.setBorderColor(resources.getColor(R.color.main_color))
            userHead.setBorderWidthDP(1f)
            userHead.rotation = 180f
            userHead.layoutParams = LayoutParams(
                SizeUtils.dp2px(userWidth),
                SizeUtils.dp2px(userWidth)
            ).also {
                // Only the last avatar added, which is the first user in the list, gets no end
                // margin; a null margin falls back to 2dp.
                it.marginEnd = if (index == awardUsers.size - 1) 0 else SizeUtils.dp2px(margin
                    ?: 2f)
            }
            findViewById<LinearLayout>(R.id.view_awards_users_ll)?.addView(userHead)

        }
    }
}
