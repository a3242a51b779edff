// Stand-in for GSYVideoPlayer's GSYVideoType (library not served): the global show type that
// the stand-in player reads when it sizes its video view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** Keeps the video's aspect ratio inside the player. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Fills the whole player. */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
