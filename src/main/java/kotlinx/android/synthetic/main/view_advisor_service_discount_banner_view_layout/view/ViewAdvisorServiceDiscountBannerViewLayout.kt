// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/view_advisor_service_discount_banner_view_layout.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.view_advisor_service_discount_banner_view_layout.view

import android.view.View
import android.widget.TextView
import com.client.tarot.android.R

val View.tv_advisor_service_discount_banner: TextView
    get() = findViewById<TextView>(R.id.tv_advisor_service_discount_banner)

val View.view_advisor_service_discount_banner: View
    get() = findViewById<View>(R.id.view_advisor_service_discount_banner)
