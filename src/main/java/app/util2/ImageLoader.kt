/*
 * load attaches one request to the view, while loadBitmap hands the decoded bitmap to a callback
 * and leaves showing it to the caller.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads network images into views through Glide. */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun load(
        context: Context, imageView: ImageView?, url: String?, placeHolder: Drawable? = null,
        fadeIn: Boolean = false, crop: Boolean = true
    ) {
        if (imageView == null) return
        // One drawable serves both while loading and on failure; because error is set, a null url
        // also ends on it.
        var request = Glide.with(context).load(url).placeholder(placeHolder).error(placeHolder)
        if (crop) request = request.centerCrop()
        if (fadeIn) request = request.transition(DrawableTransitionOptions.withCrossFade())
        request.into(imageView)
    }

    /** Loads url as a bitmap and hands it over with its original width and height. */
    fun loadBitmap(url: String?, imageView: ImageView, onReady: (Bitmap, Int?, Int?) -> Unit) {
        // imageView only supplies the context that the request is tied to; nothing is drawn into
        // it.
        Glide.with(imageView.context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // CustomTarget's no-argument constructor asks for the original size, so these are
                // the image's own pixel dimensions.
                onReady(resource, resource.width, resource.height)
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }
}
