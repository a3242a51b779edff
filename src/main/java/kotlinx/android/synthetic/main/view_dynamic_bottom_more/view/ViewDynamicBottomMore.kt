// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_dynamic_bottom_more.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_dynamic_bottom_more.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.client.tarot.android.R

val View.view_dynamic_bottom_more_collect_btn: TextView
    get() = findViewById<TextView>(R.id.view_dynamic_bottom_more_collect_btn)

val View.view_dynamic_bottom_more_collect_icon: ImageView
    get() = findViewById<ImageView>(R.id.view_dynamic_bottom_more_collect_icon)

val View.view_dynamic_bottom_more_comment_rl: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.view_dynamic_bottom_more_comment_rl)

val View.view_dynamic_bottom_more_share_icon: ImageView
    get() = findViewById<ImageView>(R.id.view_dynamic_bottom_more_share_icon)
