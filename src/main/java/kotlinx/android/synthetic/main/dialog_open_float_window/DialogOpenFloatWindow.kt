// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/dialog_open_float_window.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.dialog_open_float_window

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.client.tarot.android.R

val Fragment.iv_close: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_close)

val Fragment.iv_pic: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_pic)

val Fragment.tv_btn: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_btn)
