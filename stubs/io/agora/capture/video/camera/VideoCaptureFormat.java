// Stand-in for the Agora capture framework (no camera is opened; no frames are produced): the format of a captured frame.
package io.agora.capture.video.camera;

public class VideoCaptureFormat {
    protected int width;
    protected int height;
    protected int frameRate;
    protected int pixelFormat;
    protected int texFormat;

    public VideoCaptureFormat(int width, int height, int frameRate, int pixelFormat, int texFormat) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.pixelFormat = pixelFormat;
        this.texFormat = texFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTexFormat(int format) {
        texFormat = format;
    }
}
