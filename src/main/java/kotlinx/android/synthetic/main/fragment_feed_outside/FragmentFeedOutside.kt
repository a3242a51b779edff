// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/fragment_feed_outside.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.fragment_feed_outside

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.client.tarot.android.R
import com.google.android.material.tabs.TabLayout

val Fragment.feed_outside_fragment_tabs: TabLayout
    get() = requireView().findViewById<TabLayout>(R.id.feed_outside_fragment_tabs)

val Fragment.feed_outside_fragment_vp: ViewPager
    get() = requireView().findViewById<ViewPager>(R.id.feed_outside_fragment_vp)

val Fragment.iv_feed_outside_fragment_top_bg: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_feed_outside_fragment_top_bg)
