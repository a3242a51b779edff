// Stand-in for the Agora RTC SDK 3.x (the media engine is not rebuilt; no audio or video flows): a custom video source given to the engine.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
