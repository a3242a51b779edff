// Stand-in for SVGAPlayer's SVGAScaleInfo (library not served): the scale and offset that fit
// a video of one size into a canvas of another for an ImageView scale type.
package com.opensource.svgaplayer.utils

import android.widget.ImageView

class SVGAScaleInfo {
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set
    var translateX = 0f
        private set
    var translateY = 0f
        private set

    fun performScaleType(canvasWidth: Int, canvasHeight: Int, videoWidth: Float, videoHeight: Float,
                         scaleType: ImageView.ScaleType) {
        if (canvasWidth == 0 || canvasHeight == 0 || videoWidth == 0f || videoHeight == 0f) return
        val fitX = canvasWidth / videoWidth
        val fitY = canvasHeight / videoHeight
        val scale = when (scaleType) {
            ImageView.ScaleType.CENTER -> 1f
            ImageView.ScaleType.CENTER_CROP -> maxOf(fitX, fitY)
            ImageView.ScaleType.CENTER_INSIDE -> minOf(1f, fitX, fitY)
            else -> minOf(fitX, fitY)
        }
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            scaleX = fitX; scaleY = fitY; translateX = 0f; translateY = 0f
            return
        }
        scaleX = scale
        scaleY = scale
        val freeX = canvasWidth - videoWidth * scale
        val freeY = canvasHeight - videoHeight * scale
        when (scaleType) {
            ImageView.ScaleType.FIT_START -> { translateX = 0f; translateY = 0f }
            ImageView.ScaleType.FIT_END -> { translateX = freeX; translateY = freeY }
            else -> { translateX = freeX / 2; translateY = freeY / 2 }
        }
    }
}
