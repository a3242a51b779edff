/*
 * Extension helpers for views: image loading through ImageLoader and Glide, gradient and newline
 * text on TextViews, coloring spans on a Spannable, and visibility toggles on nullable views.
 * loadImageSized sizes the view from the bitmap's own dimensions inside ImageLoader's callback.
 * setColorForTargets colors each target by delegating to applySpanToPlaceholder.
 */
package com.jalbeza.baselibrary.utils.ext

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import com.bumptech.glide.Glide
import app.context.AppContextHolder
import app.util2.ImageLoader

fun ImageView.loadImage(url: String?, placeHolder: Drawable? = null, fadeIn: Boolean = false, crop: Boolean = true) {
    ImageLoader.load(this.context, this, url, placeHolder, fadeIn, crop)
}

/**
 * 未知原始图片宽高
 */
fun ImageView.loadImageSized(url: String?, defaultWidth: Int? = null,
                             defaultHeight: Int? = null, callback: (() -> Unit)? = null) {
    ImageLoader.loadBitmap(url, this) { resource, originWidth, originHeight ->
        this.setImageBitmap(resource)
        // Without a default, the view is set to 1024x1024. With defaultWidth, the height keeps the
        // aspect ratio: for a 400x200 source and width 300, the height is 150. If both defaults
        // are given, the height branch runs last and overrides the width.
        var finalWidth = 1024
        var finalHeight = 1024
        if (defaultWidth != null) {
            finalWidth = defaultWidth
            finalHeight = ((originHeight ?: 1) * 1.0f / (originWidth ?: 1) * defaultWidth).toInt()
        }
        if (defaultHeight != null) {
            // If originWidth is null, the computed width is 0.
            finalWidth = ((originWidth ?: 0) * 1.0f / (originHeight ?: 1) * defaultHeight).toInt()
            finalHeight = defaultHeight
        }
        this.layoutParams.width = finalWidth
        this.layoutParams.height = finalHeight
        callback?.invoke()
    }
}

fun ImageView.clearImage() {
    Glide.with(context ?: AppContextHolder.context).clear(this)
}

fun TextView.setGradientColor(startColor: Int, endColor: Int) {
    // The gradient width is estimated as text size times character count, not measured. CLAMP
    // extends the end color past that width.
    val width = paint.textSize * text.length
    val shader = LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
    paint.shader = shader
    invalidate()
}

fun TextView.setTextWithNewlines(content: String?) {
    // Turns a literal backslash-n and "/n" into real line breaks.
    text = content?.replace("\\n", "\n")
        ?.replace("/n", "\n")
}


fun Spannable.setColorForTargets(targets: List<String>, @ColorRes color: Int) {
    for (target in targets) {
        this.applySpanToPlaceholder(ForegroundColorSpan(color.getAppColor()), target)
    }
}

fun Spannable.applySpanToPlaceholder(span: CharacterStyle, placeHolder: String): Spannable = apply {
    // Only the first occurrence gets the span. A missing placeholder leaves the text unchanged.
    val index = indexOf(placeHolder)
    if (index < 0) return this
    val finalIndex = index + placeHolder.length
    setSpan(span, index, finalIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Passing true hides the view but keeps its layout space. Passing false shows it.
 */
fun View?.setInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
}

/**
 * Null entries are skipped by setVisible's safe call.
 */
fun Array<out View?>.setVisibleAll(visible: Boolean) {
    this.forEach {
        it.setVisible(visible)
    }
}
