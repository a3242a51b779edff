// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/layout_living_order_free_setting.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.layout_living_order_free_setting.view

import android.view.View
import android.widget.CheckBox
import com.client.tarot.android.R

val View.checkbox_order_free_switch: CheckBox
    get() = findViewById<CheckBox>(R.id.checkbox_order_free_switch)
