// Stand-in for the Agora RTC SDK 3.x (the media engine is not rebuilt; no audio or video flows): the constants the app reads.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int WARN_LOOKUP_CHANNEL_TIMEOUT = 104;
    public static final int WARN_OPEN_CHANNEL_TIMEOUT = 106;

    public static final int QUALITY_BAD = 4;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;
}
