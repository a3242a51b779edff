/*
 * Shows one selected image on the publish screen with a delete button. bindImage loads the image
 * and wires the button to report which image was tapped.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class FeedPublishImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.feed_publish_image_view, this)
    }

    fun bindImage(image: String?, block: (String?) -> Unit) {
        // The raw image string goes through CommonUtils.getImageUrl before loading.
        findViewById<RoundedImageView>(R.id.iv_img)?.loadImage(CommonUtils.getImageUrl(image))
        // Delete taps are throttled to one per 500 ms. Each tap hands block the same image string
        // that was given to bindImage, including null.
        ClickObservable.clicksOf(findViewById<FrameLayout>(R.id.iv_delete)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            block(image)
        }
    }
}
