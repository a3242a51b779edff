// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_dynamic_comment_item.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_dynamic_comment_item.view

import android.view.View
import android.widget.TextView
import com.client.tarot.android.R
import com.client.tarot.android.widget.UserAvatarView

val View.content: View
    get() = findViewById<View>(R.id.content)

val View.user_avatar: UserAvatarView
    get() = findViewById<UserAvatarView>(R.id.user_avatar)

val View.user_comment_tv: TextView
    get() = findViewById<TextView>(R.id.user_comment_tv)

val View.user_discuss_delete: TextView
    get() = findViewById<TextView>(R.id.user_discuss_delete)

val View.user_discuss_publish_time: TextView
    get() = findViewById<TextView>(R.id.user_discuss_publish_time)

val View.user_name: TextView
    get() = findViewById<TextView>(R.id.user_name)
