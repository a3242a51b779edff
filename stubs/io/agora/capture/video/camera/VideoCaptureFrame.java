// Stand-in for the Agora capture framework (no camera is opened; no frames are produced): a captured frame.
package io.agora.capture.video.camera;

public class VideoCaptureFrame {
    public VideoCaptureFormat format;
    public byte[] image;
    public int textureId;

    public VideoCaptureFrame(VideoCaptureFormat format, byte[] image, int textureId) {
        this.format = format;
        this.image = image;
        this.textureId = textureId;
    }
}
