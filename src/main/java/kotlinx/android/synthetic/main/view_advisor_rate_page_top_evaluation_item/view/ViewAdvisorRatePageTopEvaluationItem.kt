// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_advisor_rate_page_top_evaluation_item.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_advisor_rate_page_top_evaluation_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.tarot.android.R
import com.client.tarot.android.widget.RatingBarView

/**
 * Each read searches the receiver and its descendants again, so these getters need the root
 * inflated from view_advisor_rate_page_top_evaluation_item or an ancestor of it.
 */
val View.iv_advisor_rate_page_top: ImageView
    get() = findViewById<ImageView>(R.id.iv_advisor_rate_page_top)

val View.view_advisor_rate_page_evaluation_content: TextView
    get() = findViewById<TextView>(R.id.view_advisor_rate_page_evaluation_content)

val View.view_advisor_rate_page_evaluation_create_time_tv: TextView
    get() = findViewById<TextView>(R.id.view_advisor_rate_page_evaluation_create_time_tv)

/**
 * RatingBarView is the app's own widget; the star number beside it has its own TextView under
 * view_advisor_rate_page_evaluation_star_num, so showing both takes two separate updates.
 */
val View.view_advisor_rate_page_evaluation_star_bar: RatingBarView
    get() = findViewById<RatingBarView>(R.id.view_advisor_rate_page_evaluation_star_bar)

val View.view_advisor_rate_page_evaluation_star_num: TextView
    get() = findViewById<TextView>(R.id.view_advisor_rate_page_evaluation_star_num)

/**
 * The avatar is a plain ImageView here, unlike the UserAvatarView used in the dynamic list
 * layouts.
 */
val View.view_advisor_rate_page_evaluation_user_avatar_iv: ImageView
    get() = findViewById<ImageView>(R.id.view_advisor_rate_page_evaluation_user_avatar_iv)

val View.view_advisor_rate_page_evaluation_user_name_tv: TextView
    get() = findViewById<TextView>(R.id.view_advisor_rate_page_evaluation_user_name_tv)
