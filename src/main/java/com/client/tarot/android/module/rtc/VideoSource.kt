package com.client.tarot.android.module.rtc

import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.IVideoSource

/**
 * The engine's custom video source: it holds the consumer the engine hands over, so the captured
 * (beauty-processed) texture frames can be passed on while the source is started.
 */
class VideoSource : IVideoSource {

    companion object {
        /** Frames are delivered as GL textures. */
        const val BUFFER_TYPE_TEXTURE = 3
    }

    var consumer: IVideoFrameConsumer? = null
        private set
    var started = false
        private set

    override fun onInitialize(consumer: IVideoFrameConsumer?): Boolean {
        this.consumer = consumer
        return true
    }

    override fun onStart(): Boolean {
        started = true
        return true
    }

    override fun onStop() {
        started = false
    }

    override fun onDispose() {
        consumer = null
    }

    override fun getBufferType(): Int = BUFFER_TYPE_TEXTURE
}
