// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_advisor_tool.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_advisor_tool.view

import android.view.View
import android.widget.LinearLayout
import com.client.tarot.android.R

val View.ll_view_advisor_tool_horizontal_scroll_list: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_view_advisor_tool_horizontal_scroll_list)
