// Stand-in for the Facebook SDK (sharing and app events are services, not rebuilt): the share dialog. Sharing to Facebook is not available here:
// canShow answers false for every kind of content and show shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    public void show(ShareContent content) {
    }
}
