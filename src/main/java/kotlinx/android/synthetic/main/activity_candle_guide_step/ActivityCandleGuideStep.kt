// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_candle_guide_step.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_candle_guide_step

import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R

val Activity.cl_guide_step1: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_guide_step1)

val Activity.cl_guide_step2: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_guide_step2)

val Activity.cl_guide_step3: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_guide_step3)

val Activity.iv_candle_light_or_get_btn: ImageView
    get() = findViewById<ImageView>(R.id.iv_candle_light_or_get_btn)

val Activity.iv_guide_background: ImageView
    get() = findViewById<ImageView>(R.id.iv_guide_background)

val Activity.view_candle_scroll_anim: LottieAnimationView
    get() = findViewById<LottieAnimationView>(R.id.view_candle_scroll_anim)
