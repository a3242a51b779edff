// Stand-in for the Agora RTC SDK 3.x (the media engine is not rebuilt; no audio or video flows): the engine. Settings are kept; joining a channel reports success to
// the handlers (onJoinChannelSuccess) and leaving reports onLeaveChannel; no media is sent or
// received, so no remote user ever joins. Events are told on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only joinChannel and leaveChannel act: the enable, mute, adjust and setupRemoteVideo calls
 * return 0 and change nothing, so no volume, network quality or remote video event is ever raised.
 */
public class RtcEngine {
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private IVideoSource videoSource;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        videoSource = source;
        if (source != null) {
            // No media leaves the process: the frames the source hands over are dropped.
            source.onInitialize((textureId, format, width, height, rotation, timestamp, matrix) -> {
            });
        }
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid;
        joinedAt = SystemClock.elapsedRealtime();
        if (videoSource != null && clientRole == Constants.CLIENT_ROLE_BROADCASTER) {
            videoSource.onStart();
        }
        main.post(() -> {
            for (IRtcEngineEventHandler handler : handlers) {
                // The uid goes back as given, so 0 stays 0, whereas the SDK assigns a uid when
                // given 0 and reports that one.
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        if (videoSource != null) {
            videoSource.onStop();
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        main.post(() -> {
            for (IRtcEngineEventHandler handler : handlers) {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }
}
