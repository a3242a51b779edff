// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/advisor_widget_order_type_enter.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.advisor_widget_order_type_enter.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R

/**
 * These use View.findViewById, which searches only the receiver and its descendants. They must be
 * read on the inflated layout root or one of its ancestors, and a miss throws NullPointerException
 * on read.
 */
val View.iv_advisor_order_type_enter_fixed_price: ImageView
    get() = findViewById<ImageView>(R.id.iv_advisor_order_type_enter_fixed_price)

/**
 * Each read searches the subtree again. A holder that reads a view often can keep the result in a
 * field.
 */
val View.iv_advisor_order_type_enter_free_min: ImageView
    get() = findViewById<ImageView>(R.id.iv_advisor_order_type_enter_free_min)

val View.ll_advisor_order_type_enter_discount_tag: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_discount_tag)

val View.ll_advisor_order_type_enter_price: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_advisor_order_type_enter_price)

val View.tv_advisor_order_type_enter_discount_off: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off)

val View.tv_advisor_order_type_enter_discount_off_val: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_order_type_enter_discount_off_val)

val View.tv_advisor_order_type_enter_free_min_val: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_order_type_enter_free_min_val)

/**
 * This is typed as plain View, so only View members can be used without a cast.
 */
val View.view_advisor_order_type_enter_bg: View
    get() = findViewById<View>(R.id.view_advisor_order_type_enter_bg)

/**
 * Despite the prefix, this is typed TextView, so the layout must give this id a TextView or a
 * subclass; any other view type throws ClassCastException when read.
 */
val View.view_advisor_order_type_enter_origin_price: TextView
    get() = findViewById<TextView>(R.id.view_advisor_order_type_enter_origin_price)

val View.view_advisor_order_type_enter_price: TextView
    get() = findViewById<TextView>(R.id.view_advisor_order_type_enter_price)

val View.view_advisor_order_type_enter_price_diamond: ImageView
    get() = findViewById<ImageView>(R.id.view_advisor_order_type_enter_price_diamond)

val View.view_advisor_order_type_enter_title: TextView
    get() = findViewById<TextView>(R.id.view_advisor_order_type_enter_title)

/**
 * If the receiver is a view outside this layout, its own subtree is searched. Any view there with
 * this id is returned instead.
 */
val View.view_advisor_order_type_speed_img: ImageView
    get() = findViewById<ImageView>(R.id.view_advisor_order_type_speed_img)
