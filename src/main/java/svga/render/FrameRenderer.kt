package svga.render

import android.graphics.Canvas
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.entities.SVGAVideoSpriteFrameEntity
import com.opensource.svgaplayer.utils.SVGAScaleInfo

open class FrameRenderer(val videoItem: SVGAVideoEntity) {
    val scaler = SVGAScaleInfo()
    
    // 初始化缩放器
    open fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        scaler.performScaleType(
            canvas.width,
            canvas.height,
            videoItem.videoSize.width.toFloat(),
            videoItem.videoSize.height.toFloat(),
            scaleType
        )
    }
    
    /**
     * Returns one entry per item of spriteList that has a frame at frameIndex, in the same order.
     * An out-of-range index or a null imageKey drops the item, so the result may be empty.
     */
    fun getMattes(frameIndex: Int): List<MatteInfo> {
        val pairList = videoItem.spriteList
        val result = ArrayList<MatteInfo>()
        
        pairList.forEach { pair ->
            val matteInfo = if (frameIndex in 0..<pair.frames.size) {
                val imageKey = pair.imageKey
                // A ".matte" key is kept even at zero alpha. Other keys need alpha above zero, and
                // a NaN alpha also passes because the <= test is false.
                if (imageKey != null && (imageKey.endsWith(".matte") || !(pair.frames[frameIndex].alpha <= 0.0))) {
                    MatteInfo(
                        matteKey = pair.matteKey,
                        imageKey = pair.imageKey,
                        frameEntity = pair.frames[frameIndex]
                    )
                } else null
            } else null
            
            matteInfo?.let { result.add(it) }
        }
        
        return result
    }
    
    inner class MatteInfo(
        val matteKey: String?,
        val imageKey: String?,
        val frameEntity: SVGAVideoSpriteFrameEntity
    )
}
