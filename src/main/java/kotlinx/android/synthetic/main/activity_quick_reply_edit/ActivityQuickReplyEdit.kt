// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_quick_reply_edit.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_quick_reply_edit

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R

val Activity.activity_quick_reply_edit_save_btn_tv: TextView
    get() = findViewById<TextView>(R.id.activity_quick_reply_edit_save_btn_tv)

val Activity.et_reply: EditText
    get() = findViewById<EditText>(R.id.et_reply)

val Activity.iv_close: ImageView
    get() = findViewById<ImageView>(R.id.iv_close)

val Activity.ll_content_holder: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_content_holder)

val Activity.tv_reply_count: TextView
    get() = findViewById<TextView>(R.id.tv_reply_count)

val Activity.view_top_transparent: View
    get() = findViewById<View>(R.id.view_top_transparent)
