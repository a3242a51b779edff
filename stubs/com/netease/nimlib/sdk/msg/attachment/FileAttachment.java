// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a file attachment; the file stays where it is (its url points at it).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private final String path;

    public FileAttachment(File file) {
        this.path = file.getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return "file://" + path;
    }
}
