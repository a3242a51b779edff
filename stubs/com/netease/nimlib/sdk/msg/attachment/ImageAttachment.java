// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): an image attachment (its thumbnail is the image itself).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(File file) {
        super(file);
    }

    public String getThumbUrl() {
        return getUrl();
    }
}
