// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/layout_reading_order_extra_instruction_setting.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.layout_reading_order_extra_instruction_setting.view

import android.view.View
import android.widget.CheckBox
import com.client.tarot.android.R

val View.checkbox_birthplace: CheckBox
    get() = findViewById<CheckBox>(R.id.checkbox_birthplace)

val View.checkbox_picture_attachment: CheckBox
    get() = findViewById<CheckBox>(R.id.checkbox_picture_attachment)

val View.checkbox_time_of_birth: CheckBox
    get() = findViewById<CheckBox>(R.id.checkbox_time_of_birth)
