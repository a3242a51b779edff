/*
 * Extension helpers that resolve resources, convert dp to pixels, serialize JSON, split and join
 * strings, and show toasts. Variants that take no Context, such as getAppString, getAppColor and
 * the App-suffixed ones, resolve through the global AppContextHolder.context, so that holder must
 * be set before they run. The other variants take an explicit Context. Apart from that holder, the
 * helpers share no state, and each one wraps a call into an Android, Gson or regex API.
 */
@file:JvmName("CommonExt")

package com.jalbeza.baselibrary.utils.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import app.context.AppContextHolder
import app.util2.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import java.util.regex.Matcher
import java.util.regex.Pattern

/** -------------Context--------------- */

fun Int.getAppDrawable(): Drawable {
    // The !! throws a NullPointerException if the resource cannot be resolved to a drawable.
    return ResourcesCompat.getDrawable(AppContextHolder.context.resources, this, null)!!
}

fun Int.getAppString(): String {
    return this.getStringOrEmpty(AppContextHolder.context)
}

/**
 * A null context gives an empty string rather than an exception. A missing resource id still
 * throws from getString.
 */
fun Int.getStringOrEmpty(context: Context?): String {
    val r = context?.resources ?: return ""
    return r.getString(this)
}

fun Int.getAppColor() = this.colorOf(AppContextHolder.context)

fun Int.colorOf(context: Context): Int = ContextCompat.getColor(context, this)

/**
 * The added 0.5f rounds half up before truncation. For example, 3dp at density 1.5 gives 4.5, plus
 * 0.5 is 5.0, so the result is 5px.
 */
fun Int.dpToPx(context: Context) = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics) + 0.5f).toInt()

fun Float.dpToPxFloat(context: Context) = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
        context.resources.displayMetrics) + 0.5f).toInt()

fun Float.dpToPxFloatApp() = this.dpToPxFloat(AppContextHolder.context)

fun Int.dpToPxApp() = this.dpToPx(AppContextHolder.context)


fun Int.getDrawable(context: Context): Drawable {
    return ResourcesCompat.getDrawable(context.resources, this, null)!!
}

/**
 * Bitmap 缩放
 */
fun Int.getScaledDrawable(width: Int, height: Int): Drawable {
    val resources = AppContextHolder.context.resources
    // The decoded full-size bitmap is scaled with filtering enabled. The drawable returned has
    // exactly width by height pixels.
    val bitmap = Bitmap.createScaledBitmap(BitmapFactory
            .decodeResource(resources, this), width, height, true)
    return BitmapDrawable(resources, bitmap)
}


fun <T> String.fromJson2(c: Class<T>): T {
    return Gson().fromJson(this, c)
}

fun Any.toJson2(): String {
    return Gson().toJson(this)
}

fun String.formatArgs(vararg arg: Any): String {
    arg.map {
        if (it !is String) {
            it.toString()
        }
    }
    return String.format(this, *arg)
}

fun String?.containsCandle(): Boolean {
    return this?.contains("candle") ?: false
}


fun String.isJsonFile(): Boolean {
    return this.endsWith(".json")
}



/**
 * Inserts symbol between items but not after the last one. For example, ["a","b","c"] with "-"
 * gives "a-b-c", and an empty list gives "".
 */
fun List<String>.joinWithSymbol(symbol: String): String {
    var result = ""
    for (i in 0 until this.size) {
        result += if (i == this.size - 1) {
            this[i]
        } else {
            this[i] + symbol
        }
    }
    return result
}



/**
 * The block runs in lifecycleScope, so it is cancelled when the owner is destroyed.
 * launchWhenStarted suspends it while the lifecycle is below STARTED.
 */
fun LifecycleOwner.launchInLifecycle(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenStarted { block() }
}

/**
 * A comma takes precedence over a space. For example, "a, b" splits into ["a", " b"] with the
 * space kept. Text with neither separator returns null, not a one-element list.
 */
fun String.splitToList(): List<String>? {
    var dayList: List<String>? = null
    if (this.contains(",")) {
        val split = this.split(",")
        dayList = split
    } else if (this.contains(" ")) {
        val split = this.split(" ")
        dayList = split
    }
    return dayList
}

fun Int.showAppToast() {
    ToastUtils2.show(this.getAppString())
}

fun String.showToast() {
    ToastUtils2.show(this)
}

/**
 * The pattern is compiled on every call. matchesRegex requires the whole target to match, not just
 * a substring.
 */
fun String.toMatcher(target: CharSequence): Matcher = Pattern.compile(this).matcher(target)

fun String.matchesRegex(target: CharSequence) = this.toMatcher(target).matches()

fun String.toSpanned(): Spanned = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    Html.fromHtml(this)
}
