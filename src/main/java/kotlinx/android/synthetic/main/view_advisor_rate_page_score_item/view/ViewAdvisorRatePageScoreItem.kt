// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_advisor_rate_page_score_item.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_advisor_rate_page_score_item.view

import android.view.View
import android.widget.TextView
import com.client.tarot.android.R

val View.tv_advisor_rate_score: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_rate_score)

val View.tv_advisor_rate_score_unread_count: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_rate_score_unread_count)
