// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a video attachment (no thumbnail is made: it points at the video).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    public VideoAttachment(File file) {
        super(file);
    }

    public String getThumbUrl() {
        return getUrl();
    }
}
