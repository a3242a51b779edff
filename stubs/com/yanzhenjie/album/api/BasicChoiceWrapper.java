// Stand-in for Album's choice request (album 2.1.3 needs the pre-AndroidX support library): the
// settings of one pick and its callbacks; start() opens the AlbumActivity stand-in. The system
// picker it uses has no camera, grid or crop step, so camera, columnCount and crop are kept only.
package com.yanzhenjie.album.api;

import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.util.ArrayList;

/**
 * start() passes the callbacks through AlbumActivity's static fields, replacing any pending ones,
 * and sends only the function, a limit (1 in single mode) and the status bar colour. The widget's
 * other colours therefore change nothing here, unlike Album, which styles its screen with them.
 */
public class BasicChoiceWrapper {
    private final Context context;
    private final int function;
    private int choiceMode;
    private int limitCount = Integer.MAX_VALUE;
    private int columnCount = 2;
    private boolean camera = true;
    private boolean crop;
    private Widget widget;
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    public BasicChoiceWrapper(Context context, int function, int choiceMode) {
        this.context = context;
        this.function = function;
        this.choiceMode = choiceMode;
    }

    public BasicChoiceWrapper widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public BasicChoiceWrapper columnCount(int count) {
        columnCount = count;
        return this;
    }

    public BasicChoiceWrapper selectCount(int count) {
        limitCount = count;
        return this;
    }

    public BasicChoiceWrapper camera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public BasicChoiceWrapper choiceMode(int mode) {
        choiceMode = mode;
        return this;
    }

    public BasicChoiceWrapper crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public BasicChoiceWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public BasicChoiceWrapper onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    public void start() {
        AlbumActivity.sResult = result;
        AlbumActivity.sCancel = cancel;
        Intent intent = new Intent(context, AlbumActivity.class)
                .putExtra(AlbumActivity.KEY_FUNCTION, function)
                .putExtra(AlbumActivity.KEY_LIMIT_COUNT, choiceMode == Album.MODE_SINGLE ? 1 : limitCount)
                .putExtra(AlbumActivity.KEY_WIDGET_STATUS_BAR_COLOR, widget == null ? 0 : widget.getStatusBarColor());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
