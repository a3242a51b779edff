// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/dialog_profile_avatar_guidance.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.dialog_profile_avatar_guidance

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.client.tarot.android.R

val Fragment.dialog_profile_avatar_guidance_confirm_btn: TextView
    get() = requireView().findViewById<TextView>(R.id.dialog_profile_avatar_guidance_confirm_btn)
