// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/layout_advisor_order_instruction_setting.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.layout_advisor_order_instruction_setting.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.tarot.android.R

val View.btn_detailed_introduction_edit: TextView
    get() = findViewById<TextView>(R.id.btn_detailed_introduction_edit)

val View.ed_detailed_introduction: TextView
    get() = findViewById<TextView>(R.id.ed_detailed_introduction)

val View.iv_order_introduction_tips: ImageView
    get() = findViewById<ImageView>(R.id.iv_order_introduction_tips)

val View.tv_order_introduction_title: TextView
    get() = findViewById<TextView>(R.id.tv_order_introduction_title)
