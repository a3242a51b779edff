// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/fragment_advisor_home_page_ceremony.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.fragment_advisor_home_page_ceremony

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.client.tarot.android.R

val Fragment.ll_ceremony_order_fragment_discount: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_ceremony_order_fragment_discount)

val Fragment.ll_content_holder: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_content_holder)

val Fragment.ll_order_type_ceremony: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_order_type_ceremony)
