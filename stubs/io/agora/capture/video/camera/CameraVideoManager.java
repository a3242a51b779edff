// Stand-in for the Agora capture framework (no camera is opened; no frames are produced): the camera manager. It keeps the capture settings and the preview
// view; its capture channel readies the preprocessor as the manager is made, stopping releases it.
package io.agora.capture.video.camera;

import android.content.Context;
import android.view.TextureView;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;

public class CameraVideoManager {
    private final VideoChannel.ChannelContext channelContext;
    private final IPreprocessor preprocessor;
    private TextureView localPreview;
    private int width;
    private int height;
    private int frameRate;
    private int facing;
    private int mirrorMode;
    private boolean capturing;
    private boolean preprocessorReady;

    public CameraVideoManager(Context context, IPreprocessor preprocessor) {
        this.channelContext = new VideoChannel.ChannelContext(context);
        this.preprocessor = preprocessor;
        // The capture channel starts with the manager, so callers find the preprocessor ready.
        if (preprocessor != null) {
            preprocessor.initPreprocessor();
            preprocessorReady = true;
        }
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setPictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setLocalPreviewMirror(int mode) {
        this.mirrorMode = mode;
    }

    public void setLocalPreview(TextureView preview) {
        this.localPreview = preview;
    }

    public void startCapture() {
        if (preprocessor != null && !preprocessorReady) {
            preprocessor.initPreprocessor();
            preprocessorReady = true;
        }
        capturing = true;
    }

    public void resumeCamera() {
        if (!capturing) {
            startCapture();
        }
    }

    public void switchCamera() {
        facing = facing == 0 ? 1 : 0;
    }

    public void stopCapture() {
        capturing = false;
        if (preprocessor != null && preprocessorReady) {
            preprocessor.releasePreprocessor(channelContext);
            preprocessorReady = false;
        }
    }
}
