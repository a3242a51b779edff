// Stand-in for Album's AlbumFile (album 2.1.3 needs the pre-AndroidX support library): a picked
// file, as a local path and its MIME type.
package com.yanzhenjie.album;

public class AlbumFile {
    private String path;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
