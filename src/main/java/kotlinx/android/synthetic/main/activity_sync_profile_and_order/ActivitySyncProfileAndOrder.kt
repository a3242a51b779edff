// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_sync_profile_and_order.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_sync_profile_and_order

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.jalbeza.baselibrary.widget.FlowLayout

/**
 * These are looked up through Activity.findViewById in the activity's window, so they work only
 * after setContentView has put this layout in place. A missing id makes this non-null property
 * throw NullPointerException when read.
 */
val Activity.activity_sync_profile_connect_now_btn_tv: TextView
    get() = findViewById<TextView>(R.id.activity_sync_profile_connect_now_btn_tv)

/**
 * Nothing is cached; each read walks the view tree again. Code that touches a view many times in a
 * row can keep it in a local val.
 */
val Activity.btn_sync_profile_and_order_you_might_want_to_ask_refresh: ImageView
    get() = findViewById<ImageView>(R.id.btn_sync_profile_and_order_you_might_want_to_ask_refresh)

/**
 * The type argument is cast at the call site. If the layout gives this id to something other than
 * a CheckBox, reading it throws ClassCastException.
 */
val Activity.checkbox_sync_as_my_personal_profile: CheckBox
    get() = findViewById<CheckBox>(R.id.checkbox_sync_as_my_personal_profile)

val Activity.cl_poi_gender: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_poi_gender)

val Activity.cl_specific_question: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_specific_question)

val Activity.cl_sync_profile_and_order_you_might_want_to_ask_title: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_sync_profile_and_order_you_might_want_to_ask_title)

val Activity.et_name: EditText
    get() = findViewById<EditText>(R.id.et_name)

val Activity.et_poi_name: EditText
    get() = findViewById<EditText>(R.id.et_poi_name)

val Activity.et_specific_question: EditText
    get() = findViewById<EditText>(R.id.et_specific_question)

/**
 * Each of the six gender FrameLayouts below has its own id, so a listener set on one does not
 * reach the others.
 */
val Activity.fl_gender_female: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_gender_female)

val Activity.fl_gender_male: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_gender_male)

val Activity.fl_gender_other: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_gender_other)

val Activity.fl_poi_gender_female: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_poi_gender_female)

val Activity.fl_poi_gender_male: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_poi_gender_male)

val Activity.fl_poi_gender_other: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_poi_gender_other)

/**
 * FlowLayout comes from com.jalbeza.baselibrary.widget, so the layout must declare that class, or
 * a subclass, under this id.
 */
val Activity.fl_sync_profile_and_order_you_might_want_to_ask: FlowLayout
    get() = findViewById<FlowLayout>(R.id.fl_sync_profile_and_order_you_might_want_to_ask)

val Activity.iv_specific_question_close: ImageView
    get() = findViewById<ImageView>(R.id.iv_specific_question_close)

val Activity.iv_sync_profile_and_order_poi_info_fold: ImageView
    get() = findViewById<ImageView>(R.id.iv_sync_profile_and_order_poi_info_fold)

val Activity.iv_sync_profile_and_order_specific_question_fold: ImageView
    get() = findViewById<ImageView>(R.id.iv_sync_profile_and_order_specific_question_fold)

/**
 * The kotlinx.android.synthetic.main.activity_quick_reply_edit package declares the same Activity
 * property, reading the same R.id. Either import performs the same lookup, but importing both
 * names into one file makes the name ambiguous.
 */
val Activity.ll_content_holder: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_content_holder)

val Activity.ll_poi_base_info: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_poi_base_info)

/**
 * These TextViews have ids separate from the FrameLayouts of the same suffix, so they are read and
 * changed on their own.
 */
val Activity.tv_gender_female: TextView
    get() = findViewById<TextView>(R.id.tv_gender_female)

val Activity.tv_gender_male: TextView
    get() = findViewById<TextView>(R.id.tv_gender_male)

val Activity.tv_gender_other: TextView
    get() = findViewById<TextView>(R.id.tv_gender_other)

val Activity.tv_poi_gender_female: TextView
    get() = findViewById<TextView>(R.id.tv_poi_gender_female)

val Activity.tv_poi_gender_male: TextView
    get() = findViewById<TextView>(R.id.tv_poi_gender_male)

val Activity.tv_poi_gender_other: TextView
    get() = findViewById<TextView>(R.id.tv_poi_gender_other)

val Activity.tv_poi_select_birthday_title: TextView
    get() = findViewById<TextView>(R.id.tv_poi_select_birthday_title)

val Activity.tv_select_birthday_title: TextView
    get() = findViewById<TextView>(R.id.tv_select_birthday_title)

val Activity.tv_specific_question_count: TextView
    get() = findViewById<TextView>(R.id.tv_specific_question_count)

val Activity.tv_sync_profile_and_order_not_now: TextView
    get() = findViewById<TextView>(R.id.tv_sync_profile_and_order_not_now)

/**
 * This is typed as plain View, so calls specific to a subclass need a cast. It shares its name and
 * id with the property in the activity_quick_reply_edit package.
 */
val Activity.view_top_transparent: View
    get() = findViewById<View>(R.id.view_top_transparent)
