/*
 * Plugs a beauty renderer into the Agora capture pipeline as a frame preprocessor.
 * initPreprocessor builds the renderer using the front camera's orientation. While processing is
 * enabled, each frame's texture is then replaced by the renderer's output. getBeautyRender exposes
 * the same renderer so its beauty settings can be changed while frames flow.
 */
package com.client.tarot.android.module.rtc

import android.content.Context
import android.hardware.Camera
import android.opengl.GLES20
import io.agora.capture.framework.modules.channels.VideoChannel
import io.agora.capture.framework.modules.processors.IPreprocessor
import io.agora.capture.video.camera.VideoCaptureFrame
import app.hashsearch.BeautyRenderer
import app.util.CameraUtils

class BeautyPreprocessor(private val mContext: Context) : IPreprocessor {

    companion object {
        private val TAG = BeautyPreprocessor::class.java.simpleName
    }

    private var beautyRender: BeautyRenderer? = null
    private var enabled = true

    fun getBeautyRender() = beautyRender

    override fun enablePreProcess(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun initPreprocessor() {
        try {
            // If building throws, the exception is only printed and beautyRender stays null, so
            // every frame later passes through unchanged.
            beautyRender = BeautyRenderer.Builder(mContext)
                .setTextureCount(1)
                .setFrameCount(1)
                .setOrientation(CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT))
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPreProcessFrame(outFrame: VideoCaptureFrame, context: VideoChannel.ChannelContext): VideoCaptureFrame {
        // Frames are returned untouched while processing is disabled or no renderer exists.
        if (beautyRender == null || !enabled) {
            return outFrame
        }
        // Renders from the frame's image and current texture at the frame's width and height, and
        // the returned texture id replaces the input one in the same frame object.
        outFrame.textureId = beautyRender!!
            .renderFrame(outFrame.image, outFrame.textureId, outFrame.format.width, outFrame.format.height)
        // The format is set to GL_TEXTURE_2D to describe the texture id the renderer returned.
        outFrame.format.setTexFormat(GLES20.GL_TEXTURE_2D)
        return outFrame
    }

    override fun releasePreprocessor(context: VideoChannel.ChannelContext) {
    }
}
