// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_dynamic_comment.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_dynamic_comment.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.custom_view.DynamicCommentItemView

val View.dynamic_discuss_child_discuss_ll: LinearLayout
    get() = findViewById<LinearLayout>(R.id.dynamic_discuss_child_discuss_ll)

val View.dynamic_discuss_item_show_more: TextView
    get() = findViewById<TextView>(R.id.dynamic_discuss_item_show_more)

val View.dynamic_discuss_item_view: DynamicCommentItemView
    get() = findViewById<DynamicCommentItemView>(R.id.dynamic_discuss_item_view)
