// Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): the player settings shared by
// all player views; here the mute flag, applied to the MediaPlayer the stand-in player view plays.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private boolean needMute;
    private MediaPlayer player;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Releases the player now playing, as when its screen is closed. */
    public static void releaseAllVideos() {
        MediaPlayer playing = INSTANCE.player;
        INSTANCE.setPlayer(null);
        if (playing != null) {
            playing.release();
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    /** The player now playing (null once it is released); it follows the mute flag. */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
        applyMute();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    private void applyMute() {
        if (player == null) {
            return;
        }
        float volume = needMute ? 0f : 1f;
        player.setVolume(volume, volume);
    }
}
