/*
 * Renders one selectable score filter chip with an optional unread badge. A null score gives an
 * "All" chip, and a number gives a starred numeric chip. bindScore sets the label, icon and
 * padding, applies the starting style, and subscribes to clicks. The click handler changes the
 * look through setSelectedStyle or setUnselectedStyle, which keep the private selected flag
 * matching the look, then reports that flag to the caller. setScoreUnreadCount controls the badge
 * separately from selection.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import kotlinx.android.synthetic.main.view_advisor_rate_page_score_item.view.*
import app.rx.clicks
import java.util.concurrent.TimeUnit

class AdvisorRatePageScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null marks the "All" chip, and only bindScore changes this value.
     */
    var score: Int? = null
        private set
    private var selected = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_rate_page_score_item, this)
    }

    fun bindScore(score: Int?, block: (Boolean)-> Unit) {
        this.score = score

        if (score == null) {
            tv_advisor_rate_score.text = "All"
            tv_advisor_rate_score.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // The "All" chip has no star icon, so it gets wider side padding than numeric chips
            // and starts selected.
            tv_advisor_rate_score.setPadding(22.dpToPxApp(), 0, 22.dpToPxApp(), 0)

            setSelectedStyle()
        } else {
            tv_advisor_rate_score.text = "$score"
            tv_advisor_rate_score.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_score_star.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
            tv_advisor_rate_score.compoundDrawablePadding = 5.dpToPxApp()
            tv_advisor_rate_score.setPadding(19.dpToPxApp(), 0, 19.dpToPxApp(), 0)

            setUnselectedStyle()
        }

        // The "All" item always becomes selected on click; score items toggle
        clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (score == null) {
                    setSelectedStyle()
                } else if (selected) {
                    setUnselectedStyle()
                } else {
                    setSelectedStyle()
                }
                // This runs after the style change, so the callback receives the new state; for
                // example, tapping an unselected 3 chip passes true.
                block.invoke(selected)
            }
    }

    fun setSelectedStyle() {
        tv_advisor_rate_score?.let {
            it.setBackgroundResource(R.drawable.bg_score_item_selected)
            it.setTextColor(Color.parseColor("#FFFFFF"))
        }
        selected = true
    }

    fun setUnselectedStyle() {
        tv_advisor_rate_score?.let {
            it.setBackgroundResource(R.drawable.bg_score_item_unselect)
            it.setTextColor(Color.parseColor("#999999"))
        }
        selected = false
    }

    fun setScoreUnreadCount(count: Long) {
        if (count > 0) {
            tv_advisor_rate_score_unread_count?.let {
                // The badge caps at two digits, so 7 shows "7" and 150 shows "99+"; zero or a
                // negative count hides it in the else branch.
                it.text = if (count > 99) "99+" else "$count"
                it.visibility = View.VISIBLE
            }
        } else {
            tv_advisor_rate_score_unread_count?.let {
                it.text = ""
                it.visibility = View.GONE
            }
        }
    }

}
