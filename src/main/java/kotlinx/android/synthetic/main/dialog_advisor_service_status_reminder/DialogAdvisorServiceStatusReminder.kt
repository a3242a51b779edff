// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/dialog_advisor_service_status_reminder.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.dialog_advisor_service_status_reminder

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.client.tarot.android.R

val Fragment.btn_service_status_reminder_confirm: TextView
    get() = requireView().findViewById<TextView>(R.id.btn_service_status_reminder_confirm)

val Fragment.btn_service_status_reminder_not_now: TextView
    get() = requireView().findViewById<TextView>(R.id.btn_service_status_reminder_not_now)
