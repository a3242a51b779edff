// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/dialog_uploading.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.dialog_uploading

import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R

val Fragment.iv_loading: LottieAnimationView
    get() = requireView().findViewById<LottieAnimationView>(R.id.iv_loading)
