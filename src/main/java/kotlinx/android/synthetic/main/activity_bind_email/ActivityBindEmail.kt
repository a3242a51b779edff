// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_bind_email.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_bind_email

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R

val Activity.btn_next: TextView
    get() = findViewById<TextView>(R.id.btn_next)

val Activity.et_code: EditText
    get() = findViewById<EditText>(R.id.et_code)

val Activity.et_email: EditText
    get() = findViewById<EditText>(R.id.et_email)

val Activity.ll_activity_bind_email_tips1: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_activity_bind_email_tips1)

val Activity.ll_activity_bind_email_tips2: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_activity_bind_email_tips2)

val Activity.ll_activity_bind_email_tips3: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_activity_bind_email_tips3)

val Activity.tv_free_chat_three_min: TextView
    get() = findViewById<TextView>(R.id.tv_free_chat_three_min)

val Activity.tv_send_code: TextView
    get() = findViewById<TextView>(R.id.tv_send_code)
