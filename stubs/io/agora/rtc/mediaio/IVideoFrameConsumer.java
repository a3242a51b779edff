// Stand-in for the Agora RTC SDK 3.x (the media engine is not rebuilt; no audio or video flows): takes the frames of a custom video source.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
