// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/feedback_activity.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.feedback_activity

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R

/**
 * Each getter here calls Activity.findViewById on every read and keeps nothing, so it finds views
 * only after setContentView has inflated feedback_activity, and a loop that reads one repeatedly
 * searches the view tree each time.
 */
val Activity.cl_receive_order_holder: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_receive_order_holder)

/**
 * The declared type is applied as a cast to whatever view holds the id, so a layout change that
 * swaps this EditText for another class makes the read fail instead of returning a wrong view.
 */
val Activity.et_email: EditText
    get() = findViewById<EditText>(R.id.et_email)

val Activity.feedback_confirm: TextView
    get() = findViewById<TextView>(R.id.feedback_confirm)

val Activity.feedback_content_et: EditText
    get() = findViewById<EditText>(R.id.feedback_content_et)

val Activity.ll_add_order_holder: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_add_order_holder)

val Activity.ll_add_photo_holder: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_add_photo_holder)

val Activity.rv_order_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_order_list)

val Activity.rv_photo_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_photo_list)

val Activity.tv_select_your_issue_type: TextView
    get() = findViewById<TextView>(R.id.tv_select_your_issue_type)

val Activity.tv_tell_us_your_question: TextView
    get() = findViewById<TextView>(R.id.tv_tell_us_your_question)
