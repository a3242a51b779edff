// Stand-in for Album's picker screen (album 2.1.3 needs the pre-AndroidX support library): opens
// the system picker for images, videos or both, copies what was chosen (up to the limit) into the
// cache dir and hands the files to the request's result callback; backing out calls its cancel
// callback.
package com.yanzhenjie.album.app.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system picker for images, videos or both, copies each chosen item into the cache dir,
 * and passes the copies to the static result callback, or calls the cancel callback when nothing
 * was copied, then clears both. Unlike Album, paths point at these copies, not the original media
 * files, and the picker cannot cap the selection, so items past the limit are dropped.
 */
public class AlbumActivity extends Activity {
    public static final String KEY_FUNCTION = "KEY_INPUT_FUNCTION";
    public static final String KEY_LIMIT_COUNT = "KEY_INPUT_LIMIT_COUNT";
    public static final String KEY_WIDGET_STATUS_BAR_COLOR = "KEY_INPUT_WIDGET_STATUS_BAR_COLOR";
    private static final int CODE_PICK = 1;

    public static Action<ArrayList<AlbumFile>> sResult;
    public static Action<String> sCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarColor = getIntent().getIntExtra(KEY_WIDGET_STATUS_BAR_COLOR, 0);
        if (statusBarColor != 0) {
            getWindow().setStatusBarColor(statusBarColor);
        }
        if (savedInstanceState != null) {
            return;
        }
        int function = getIntent().getIntExtra(KEY_FUNCTION, Album.FUNCTION_CHOICE_IMAGE);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (function == Album.FUNCTION_CHOICE_IMAGE) {
            pick.setType("image/*");
        } else if (function == Album.FUNCTION_CHOICE_VIDEO) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(KEY_LIMIT_COUNT, 1) > 1);
        startActivityForResult(pick, CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<AlbumFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int limit = getIntent().getIntExtra(KEY_LIMIT_COUNT, 1);
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && files.size() < limit; i++) {
                    addFile(files, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addFile(files, data.getData());
            }
        }
        if (!files.isEmpty()) {
            if (sResult != null) {
                sResult.onAction(files);
            }
        } else if (sCancel != null) {
            sCancel.onAction("User canceled.");
        }
        sResult = null;
        sCancel = null;
        finish();
    }

    private void addFile(ArrayList<AlbumFile> files, Uri uri) {
        File target = new File(getCacheDir(), "album_" + System.nanoTime());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        }
        AlbumFile file = new AlbumFile();
        file.setPath(target.getAbsolutePath());
        file.setMimeType(getContentResolver().getType(uri));
        files.add(file);
    }
}
