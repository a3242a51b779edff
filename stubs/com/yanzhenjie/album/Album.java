// Stand-in for Album's entry point (album 2.1.3 needs the pre-AndroidX support library): choose
// images, videos or both through the system picker (see app.album.AlbumActivity).
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.choice.Choice;

public final class Album {
    public static final int FUNCTION_CHOICE_IMAGE = 0;
    public static final int FUNCTION_CHOICE_VIDEO = 1;
    public static final int FUNCTION_CHOICE_ALBUM = 2;
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private Album() {
    }

    public static Choice image(Context context) {
        return new Choice(context, FUNCTION_CHOICE_IMAGE);
    }

    public static Choice video(Context context) {
        return new Choice(context, FUNCTION_CHOICE_VIDEO);
    }

    public static Choice album(Context context) {
        return new Choice(context, FUNCTION_CHOICE_ALBUM);
    }
}
