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
    private final Beauty beauty = new Beauty();
    private boolean ready;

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

    /** The beauty and shape levels and the filter applied to each frame. */
    public Beauty getBeauty() {
        return beauty;
    }

    /** The SDK's default levels. */
    public DefaultLevels defaultLevels() {
        return new DefaultLevels();
    }

    /** Runs the action once the renderer is ready, at once if it already is. */
    public void runOnReady(Runnable action) {
        ready = true;
        if (action != null) {
            action.run();
        }
    }

    public void initRenderer() {
        ready = true;
    }

    public void release() {
        ready = false;
        rendering = false;
    }

    public static class Beauty {
        private float blurLevel = DefaultLevels.BLUR;
        private float colorLevel = DefaultLevels.COLOR;
        private float redLevel = DefaultLevels.RED;
        private float brightEyesLevel = DefaultLevels.BRIGHT_EYES;
        private float beautyTeethLevel = DefaultLevels.TEETH;
        private float removeNasolabialFoldsLevel = DefaultLevels.NASOLABIAL_FOLDS;
        private float enlargeEyeLevel = DefaultLevels.ENLARGE_EYE;
        private float cheekThinLevel = DefaultLevels.CHEEK_THIN;
        private float chinLevel = DefaultLevels.CHIN;
        private float foreHeadLevel = DefaultLevels.FORE_HEAD;
        private float thinNoseLevel = DefaultLevels.THIN_NOSE;
        private float mouthShapeLevel = DefaultLevels.MOUTH_SHAPE;
        private String filter = DefaultLevels.FILTER;

        public float getBlurLevel() { return blurLevel; }
        public void setBlurLevel(float level) { blurLevel = level; }
        public float getColorLevel() { return colorLevel; }
        public void setColorLevel(float level) { colorLevel = level; }
        public float getRedLevel() { return redLevel; }
        public void setRedLevel(float level) { redLevel = level; }
        public float getBrightEyesLevel() { return brightEyesLevel; }
        public void setBrightEyesLevel(float level) { brightEyesLevel = level; }
        public float getBeautyTeethLevel() { return beautyTeethLevel; }
        public void setBeautyTeethLevel(float level) { beautyTeethLevel = level; }
        public float getRemoveNasolabialFoldsLevel() { return removeNasolabialFoldsLevel; }
        public void setRemoveNasolabialFoldsLevel(float level) { removeNasolabialFoldsLevel = level; }
        public float getEnlargeEyeLevel() { return enlargeEyeLevel; }
        public void setEnlargeEyeLevel(float level) { enlargeEyeLevel = level; }
        public float getCheekThinLevel() { return cheekThinLevel; }
        public void setCheekThinLevel(float level) { cheekThinLevel = level; }
        public float getChinLevel() { return chinLevel; }
        public void setChinLevel(float level) { chinLevel = level; }
        public float getForeHeadLevel() { return foreHeadLevel; }
        public void setForeHeadLevel(float level) { foreHeadLevel = level; }
        public float getThinNoseLevel() { return thinNoseLevel; }
        public void setThinNoseLevel(float level) { thinNoseLevel = level; }
        public float getMouthShapeLevel() { return mouthShapeLevel; }
        public void setMouthShapeLevel(float level) { mouthShapeLevel = level; }
        public String getFilter() { return filter; }
        public void setFilter(String id) { filter = id; }
    }

    /** Default levels: the values the app restores as its defaults (BeautyFilterManager). */
    public static class DefaultLevels {
        static final float BLUR = 0.7f;
        static final float COLOR = 0.3f;
        static final float RED = 0.3f;
        static final float BRIGHT_EYES = 0.0f;
        static final float TEETH = 0.0f;
        static final float NASOLABIAL_FOLDS = 0.0f;
        static final float ENLARGE_EYE = 0.4f;
        static final float CHEEK_THIN = 0.0f;
        static final float CHIN = 0.3f;
        static final float FORE_HEAD = 0.3f;
        static final float THIN_NOSE = 0.5f;
        static final float MOUTH_SHAPE = 0.4f;
        static final String FILTER = "ziran1";

        public float redLevel() { return RED; }
        public float brightEyesLevel() { return BRIGHT_EYES; }
        public float teethLevel() { return TEETH; }
        public float nasolabialFoldsLevel() { return NASOLABIAL_FOLDS; }
        public float enlargeEyeLevel() { return ENLARGE_EYE; }
        public float cheekThinLevel() { return CHEEK_THIN; }
        public float chinLevel() { return CHIN; }
        public float foreHeadLevel() { return FORE_HEAD; }
        public float thinNoseLevel() { return THIN_NOSE; }
        public float mouthShapeLevel() { return MOUTH_SHAPE; }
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
