// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_feed_publish_history.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_feed_publish_history

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.client.tarot.android.R
import com.google.android.material.tabs.TabLayout

val Activity.activity_feed_publish_tabs: TabLayout
    get() = findViewById<TabLayout>(R.id.activity_feed_publish_tabs)

val Activity.activity_feed_publish_vp: ViewPager
    get() = findViewById<ViewPager>(R.id.activity_feed_publish_vp)
