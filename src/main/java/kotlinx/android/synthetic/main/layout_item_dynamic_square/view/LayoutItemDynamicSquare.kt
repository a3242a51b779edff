// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/layout_item_dynamic_square.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.layout_item_dynamic_square.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.client.tarot.android.widget.UserAvatarView
import com.jalbeza.baselibrary.widget.CustomRoundImageView

/**
 * Each getter searches the receiver view and its descendants, so call them on the root inflated
 * from layout_item_dynamic_square; on a view from another layout, the same ids may be missing or
 * of another class.
 */
val View.dynamic_square_activity_comment_image: CustomRoundImageView
    get() = findViewById<CustomRoundImageView>(R.id.dynamic_square_activity_comment_image)

val View.dynamic_square_activity_content_tv: TextView
    get() = findViewById<TextView>(R.id.dynamic_square_activity_content_tv)

val View.dynamic_square_activity_delete_btn: ImageView
    get() = findViewById<ImageView>(R.id.dynamic_square_activity_delete_btn)

val View.dynamic_square_activity_focus_btn: TextView
    get() = findViewById<TextView>(R.id.dynamic_square_activity_focus_btn)

val View.dynamic_square_activity_publish_time: TextView
    get() = findViewById<TextView>(R.id.dynamic_square_activity_publish_time)

/**
 * UserAvatarView is the app's own widget, while CustomRoundImageView and VideoCustomView come from
 * the base library; the view under each id must be of that class for the read to succeed.
 */
val View.dynamic_square_activity_user_avatar: UserAvatarView
    get() = findViewById<UserAvatarView>(R.id.dynamic_square_activity_user_avatar)

val View.dynamic_square_activity_user_name: TextView
    get() = findViewById<TextView>(R.id.dynamic_square_activity_user_name)

val View.dynamic_square_activity_user_online: ImageView
    get() = findViewById<ImageView>(R.id.dynamic_square_activity_user_online)

/**
 * The video player and its content FrameLayout are two lookups under different ids, and each read
 * is a new tree search.
 */
val View.dynamic_square_activity_videoplayer: VideoCustomView
    get() = findViewById<VideoCustomView>(R.id.dynamic_square_activity_videoplayer)

val View.dynamic_square_activity_videoplayer_content_fl: FrameLayout
    get() = findViewById<FrameLayout>(R.id.dynamic_square_activity_videoplayer_content_fl)
