// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/acc_layout_beauty_dialog.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.acc_layout_beauty_dialog

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.client.tarot.android.R

val Fragment.ll_holder: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_holder)

val Fragment.ll_root: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_root)

val Fragment.tv_filter_tab: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_filter_tab)

val Fragment.tv_mei_fu_tab: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_mei_fu_tab)

val Fragment.tv_mei_xing_tab: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_mei_xing_tab)

val Fragment.tv_reset: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_reset)

val Fragment.vp_page: ViewPager
    get() = requireView().findViewById<ViewPager>(R.id.vp_page)
