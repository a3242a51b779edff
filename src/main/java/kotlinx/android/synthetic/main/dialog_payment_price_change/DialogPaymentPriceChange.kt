// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/dialog_payment_price_change.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.dialog_payment_price_change

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.client.tarot.android.R

val Fragment.tv_cancel: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_cancel)

val Fragment.tv_confirm: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_confirm)

val Fragment.tv_lastest_price: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_lastest_price)
