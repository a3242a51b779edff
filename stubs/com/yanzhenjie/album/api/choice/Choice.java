// Stand-in for Album's Choice (album 2.1.3 needs the pre-AndroidX support library): picks one or
// several files.
package com.yanzhenjie.album.api.choice;

import android.content.Context;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.BasicChoiceWrapper;

public class Choice {
    private final Context context;
    private final int function;

    public Choice(Context context, int function) {
        this.context = context;
        this.function = function;
    }

    public BasicChoiceWrapper multipleChoice() {
        return new BasicChoiceWrapper(context, function, Album.MODE_MULTIPLE);
    }

    public BasicChoiceWrapper singleChoice() {
        return new BasicChoiceWrapper(context, function, Album.MODE_SINGLE);
    }
}
