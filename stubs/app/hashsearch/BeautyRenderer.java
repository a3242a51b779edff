// Stand-in for the face-beauty SDK's renderer (the beauty engine is not rebuilt): it keeps the
// settings it is given and hands every frame's texture back unchanged.
package app.hashsearch;

import android.content.Context;

public class BeautyRenderer {
    private static boolean initialized;

    public interface OnTrackStatusChangedListener {
        void onTrackStatusChanged(int type, int status);
    }

    private final Context context;
    private final int textureCount;
    private final int frameCount;
    private int orientation;
    private int cameraFacing;
    private boolean rendering;
    private boolean paused;
    private OnTrackStatusChangedListener trackListener;

    private BeautyRenderer(Builder builder) {
        context = builder.context;
        textureCount = builder.textureCount;
        frameCount = builder.frameCount;
        orientation = builder.orientation;
    }

    /** Readies the SDK once per process. */
    public static void init(Context context) {
        initialized = true;
    }

    public int renderFrame(byte[] image, int textureId, int width, int height) {
        return textureId;
    }

    public void setOnTrackStatusChangedListener(OnTrackStatusChangedListener listener) {
        trackListener = listener;
    }

    /** Starts rendering and then runs onStarted. */
    public void startRender(Runnable onStarted) {
        rendering = true;
        paused = true;
        if (onStarted != null) {
            onStarted.run();
        }
    }

    public void resumeRender() {
        paused = false;
    }

    public void stopRender() {
        rendering = false;
    }

    public void updateCameraFacing(int facing, int orientation) {
        this.cameraFacing = facing;
        this.orientation = orientation;
    }

    public static class Builder {
        private final Context context;
        private int textureCount;
        private int frameCount;
        private int orientation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTextureCount(int count) {
            textureCount = count;
            return this;
        }

        public Builder setFrameCount(int count) {
            frameCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public BeautyRenderer build() {
            return new BeautyRenderer(this);
        }
    }
}
