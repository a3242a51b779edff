// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/item_advisor_list_horizontal_new.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.item_advisor_list_horizontal_new.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.widget.CustomRoundImageView

/**
 * These getters extend View, and findViewById searches the receiver and its descendants, so they
 * must be read on the root inflated from item_advisor_list_horizontal_new or an ancestor of it;
 * each read repeats the search.
 */
val View.iv_bg: CustomRoundImageView
    get() = findViewById<CustomRoundImageView>(R.id.iv_bg)

val View.iv_discount_tag: ImageView
    get() = findViewById<ImageView>(R.id.iv_discount_tag)

val View.iv_online: ImageView
    get() = findViewById<ImageView>(R.id.iv_online)

val View.tv_connect_now: TextView
    get() = findViewById<TextView>(R.id.tv_connect_now)

/**
 * tv_main_order_amount and tv_main_order_score are both plain TextViews, so any number shown in
 * them is set as text by the caller.
 */
val View.tv_main_order_amount: TextView
    get() = findViewById<TextView>(R.id.tv_main_order_amount)

val View.tv_main_order_score: TextView
    get() = findViewById<TextView>(R.id.tv_main_order_score)

val View.tv_name: TextView
    get() = findViewById<TextView>(R.id.tv_name)

/**
 * view_free_chat and view_free_chat_anim are separate lookups under different ids and types: a
 * LinearLayout and a LottieAnimationView.
 */
val View.view_free_chat: LinearLayout
    get() = findViewById<LinearLayout>(R.id.view_free_chat)

val View.view_free_chat_anim: LottieAnimationView
    get() = findViewById<LottieAnimationView>(R.id.view_free_chat_anim)

val View.view_speed_img: ImageView
    get() = findViewById<ImageView>(R.id.view_speed_img)
