// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/fragment_candle.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.fragment_candle

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.widget.CandleEnergyFloatView

/**
 * requireView() throws IllegalStateException when the fragment has no view, that is before
 * onCreateView returns or after onDestroyView, so these getters work only while the view exists;
 * each read also runs a fresh search of the view tree.
 */
val Fragment.hsv_candle_list: HorizontalScrollView
    get() = requireView().findViewById<HorizontalScrollView>(R.id.hsv_candle_list)

val Fragment.iv_candle_history: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_candle_history)

val Fragment.iv_candle_info: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_candle_info)

/**
 * The property names match the R.id names, so renaming an id in the layout breaks the build here
 * until the getter is renamed too.
 */
val Fragment.iv_candle_left_arraw: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_candle_left_arraw)

val Fragment.iv_candle_right_arraw: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_candle_right_arraw)

val Fragment.iv_candle_voice: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_candle_voice)

val Fragment.ll_candle_list: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.ll_candle_list)

val Fragment.nsv_candle_blessing: NestedScrollView
    get() = requireView().findViewById<NestedScrollView>(R.id.nsv_candle_blessing)

val Fragment.text_candle_blessing: TextView
    get() = requireView().findViewById<TextView>(R.id.text_candle_blessing)

val Fragment.text_candle_blessing_title: TextView
    get() = requireView().findViewById<TextView>(R.id.text_candle_blessing_title)

/**
 * CandleEnergyFloatView is the app's own widget, and the view under this id must be that class or
 * a subclass for the read to succeed.
 */
val Fragment.view_candle_energy_anim: CandleEnergyFloatView
    get() = requireView().findViewById<CandleEnergyFloatView>(R.id.view_candle_energy_anim)

/**
 * Two LottieAnimationView lookups follow under different ids, and each returns its own view.
 */
val Fragment.view_candle_fire_spark_anim: LottieAnimationView
    get() = requireView().findViewById<LottieAnimationView>(R.id.view_candle_fire_spark_anim)

val Fragment.view_candle_scroll_anim: LottieAnimationView
    get() = requireView().findViewById<LottieAnimationView>(R.id.view_candle_scroll_anim)

/**
 * The three placeholders are typed as plain View, so any widget class under these ids passes the
 * cast, and callers get only View's members such as size, position and visibility.
 */
val Fragment.view_candle_scroll_bg_placeholder: View
    get() = requireView().findViewById<View>(R.id.view_candle_scroll_bg_placeholder)

val Fragment.view_candle_scroll_fold_placeholder: View
    get() = requireView().findViewById<View>(R.id.view_candle_scroll_fold_placeholder)

val Fragment.view_candle_scroll_unfold_placeholder: View
    get() = requireView().findViewById<View>(R.id.view_candle_scroll_unfold_placeholder)
