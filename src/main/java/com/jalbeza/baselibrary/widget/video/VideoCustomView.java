/*
 * Extends the GSY standard video player into a view with rounded-corner clipping, custom thumbnail
 * and play-button artwork, and replaceable start and touch handling. Corner radius and
 * bottom-progress visibility come from XML attributes read once in the attribute constructor, and
 * onDraw clips each frame to that rounded rectangle. The library's changeUiTo... state callbacks
 * route visibility through the overridden setViewShowState, which skips null views and keeps the
 * bottom progress bar hidden unless it is enabled. Callers can replace the start button's action
 * with a StartClickListener, hook touches through setOnTouchListener, and set a mute flag that is
 * pushed to the shared GSYVideoManager when the playing UI shows.
 */
package com.jalbeza.baselibrary.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.jalbeza.baselibrary.R;
import com.jalbeza.baselibrary.widget.CustomRoundImageView;
import com.jalbeza.baselibrary.widget.LoadingView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.util2.ImageLoader;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import app.context.AppContextHolder;

public class VideoCustomView extends StandardGSYVideoPlayer {

    /**
     * Rebuilt from clipRect and cornerRadii on every draw and kept as a field, so onDraw allocates
     * nothing.
     */
    private Path clipPath = new Path();
    private RectF clipRect = new RectF(0, 0, 0, 0);
    /**
     * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects; all hold one pixel value, or stay 0 (square corners) when no attributes are read.
     */
    private float[] cornerRadii = new float[8];
    /**
     * When false, setViewShowState keeps the bottom progress bar GONE whatever state the player
     * asks for.
     */
    private boolean showBottomProgress = false;
    /**
     * Read by changeUiToPauseShow to show the thumbnail layer again on pause; defaults to false.
     */
    private boolean showThumbOnPause;

    private StartClickListener startClickListener = null;
    /**
     * Stored rather than installed on the view; onTouch forwards each event to it, and thumbnail
     * views are given it when they are created.
     */
    private OnTouchListener touchListener = null;
    /**
     * Reused by getVisibilityPercents as the out-parameter of getLocalVisibleRect.
     */
    private Rect visibleRect = new Rect();

    /**
     * Created lazily by the first thumbnail load and kept afterwards, so settings applied only at
     * creation (scale type, bounds, radius) come from that first call.
     */
    private CustomRoundImageView thumbImageView = null;
    private ImageView coverImageView = null;
    /**
     * Wanted mute state, written to the shared GSYVideoManager in changeUiToPlayingShow only when
     * it differs.
     */
    private boolean needMute = false;

    /**
     * This constructor skips readAttributes, so corners stay square and the bottom progress bar
     * stays hidden.
     */
    public VideoCustomView(Context context) {
        super(context);
    }

    public VideoCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Clicks only when not already playing, so a delayed call never clicks the start button on a
     * playing video.
     */
    private void clickStartButton() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            mStartButton.performClick();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.VideoCustomView);

        // The attribute is in dp and defaults to 0; SizeUtils converts it to pixels, e.g. 8dp
        // becomes 24px at density 3.
        float cornerRadius = SizeUtils.dp2px(attributes.getFloat(R.styleable.VideoCustomView_roundCorner, 0));
        cornerRadii[0] = cornerRadius;
        cornerRadii[1] = cornerRadius;
        cornerRadii[2] = cornerRadius;
        cornerRadii[3] = cornerRadius;
        cornerRadii[4] = cornerRadius;
        cornerRadii[5] = cornerRadius;
        cornerRadii[6] = cornerRadius;
        cornerRadii[7] = cornerRadius;

        showBottomProgress = attributes.getBoolean(R.styleable.VideoCustomView_showBottomProgress, false);

        // After recycle the TypedArray must not be read, so every value is copied out first.
        attributes.recycle();
    }

    /**
     * Each view is null-checked because the layout may not contain it; runs 150 ms after the
     * playing UI is shown.
     */
    private void hideThumbAndProgress() {
        if (mThumbImageViewLayout != null) {
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
        }

        if (mLoadingProgressBar != null) {
            setViewShowState(mLoadingProgressBar, INVISIBLE);
        }

        if (mBottomProgressBar != null) {
            setViewShowState(mBottomProgressBar, INVISIBLE);
        }
    }

    /**
     * True when the visible part ends above the view's bottom edge, meaning the lower rows are cut
     * off.
     */
    private boolean isBottomVisible(Rect r, int height) {
        int bottom = r.bottom;
        return bottom > 0 && bottom < height;
    }

    /**
     * A positive top means rows above it are off screen.
     */
    private boolean isTopClipped(Rect r) {
        return r.top > 0;
    }

    public void setFullscreenButtonVisible(boolean visible) {
        if (mFullscreenButton != null) {
            if (visible) {
                mFullscreenButton.setVisibility(View.VISIBLE);
            } else {
                mFullscreenButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当前状态既不是初始状态，也未到暂停及之后的状态
     */
    public boolean hasStartedPlayback() {
        // Counts as started only when the state is not normal and is below 5.
        final int state = getCurrentState();
        return state != VideoCustomView.CURRENT_STATE_NORMAL &&
                state < 5;
    }

    /**
     * 重置播放Controller的UI
     */
    public void resetUi() {
        changeUiToCompleteClear();
        if (thumbImageView != null) {
            thumbImageView.setImageDrawable(null);
        }
    }

    public boolean getShowThumbOnPause() {
        return showThumbOnPause;
    }

    public void setShowThumbOnPause(boolean showThumb) {
        this.showThumbOnPause = showThumb;
    }

    /**
     * The playing check runs when the posted task executes, not at scheduling time; nothing is
     * posted if the start button is missing.
     */
    public void clickStartButtonDelayed(long delay) {
        if (mStartButton != null) {
            mStartButton.postDelayed(() -> clickStartButton(), delay);
        }
    }

    /**
     * 设置封面
     */
    public void setThumbRoundedImageWithRadius(String url, float radius) {
        // The radius goes to setCornerRadii without dp conversion, and only takes effect if the
        // thumbnail view does not exist yet.
        loadRoundedThumbImage(url, ImageView.ScaleType.CENTER_CROP, false, radius);
    }

    /**
     * Sets the current touch listener on every call, but scale type and adjustViewBounds apply
     * only on first creation; Glide loads with the application context and cross-fades the bitmap
     * in.
     */
    public void loadThumbImage(String url, ImageView.ScaleType scaleType, boolean adjustViewBounds) {
        if (thumbImageView == null) {
            thumbImageView = new CustomRoundImageView(getContext());
            thumbImageView.setScaleType(scaleType);
            thumbImageView.setAdjustViewBounds(adjustViewBounds);
            thumbImageView.setOnTouchListener(touchListener);
        } else {
            thumbImageView.setOnTouchListener(touchListener);
        }

        Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(url)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(thumbImageView);

        setThumbImageView(thumbImageView);
    }

    /**
     * Loads through ImageLoader with this view's context; radius, scale type, bounds and touch
     * listener are only set when the view is first created.
     */
    public void loadRoundedThumbImage(String url, ImageView.ScaleType scaleType, boolean adjustViewBounds, float radius) {
        if (thumbImageView == null) {
            thumbImageView = new CustomRoundImageView(getContext());
            thumbImageView.setCornerRadii(radius, radius, radius, radius);
            thumbImageView.setScaleType(scaleType);
            thumbImageView.setAdjustViewBounds(adjustViewBounds);
            thumbImageView.setOnTouchListener(touchListener);
        }

        ImageLoader.load(getContext(), thumbImageView, url);

        setThumbImageView(thumbImageView);
    }

    /**
     * 不需要时移除底部控制栏
     */
    public void setBottomContainerEnabled(boolean enabled) {
        // Passing true does not restore a cleared container; once null, setViewShowState skips it
        // in every UI state.
        if (!enabled) {
            mBottomContainer = null;
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        LogUtils.d("===VideoCustomView==========changeUiToCompleteShow======");
        super.changeUiToCompleteShow();
    }

    @Override
    protected void changeUiToError() {
        LogUtils.d("===VideoCustomView==========changeUiToError======");
        super.changeUiToError();
    }

    @Override
    protected void changeUiToNormal() {
        LogUtils.d("===VideoCustomView==========changeUiToNormal======");
        super.changeUiToNormal();
    }

    @Override
    protected void changeUiToPauseShow() {
        LogUtils.d("===VideoCustomView==========changeUiToPauseShow======");
        super.changeUiToPauseShow();

        // Runs after the library's pause UI so the thumbnail layer ends visible over the paused
        // frame.
        if (getShowThumbOnPause()) {
            setViewShowState(mThumbImageViewLayout, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        LogUtils.d("===VideoCustomView==========changeUiToPlayingBufferingShow======");
        // Unlike the preparing state, buffering during playback hides the loading progress bar and
        // the thumbnail.
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        LogUtils.d("===VideoCustomView==========changeUiToPlayingShow======");

        // The mute flag lives in the shared manager, so it is synced from this view each time
        // playback shows.
        boolean mute = GSYVideoManager.instance().isNeedMute();
        if (mute != needMute) {
            GSYVideoManager.instance().setNeedMute(needMute);
        }

        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        // Shown so updateStartImage can set the pause icon, then hidden again at the end of this
        // method.
        setViewShowState(mStartButton, VISIBLE);
        // Thumbnail, loading bar and bottom progress are hidden 150 ms later rather than now, so
        // the cover stays up briefly after playback begins.
        postDelayed(() -> hideThumbAndProgress(), 150);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        updateStartImage();
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        LogUtils.d("===VideoCustomView==========changeUiToPreparingShow======");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        // startLoading runs only for a LoadingView; any other progress bar is just made visible.
        if (mLoadingProgressBar instanceof LoadingView) {
            ((LoadingView) mLoadingProgressBar).startLoading();
        }
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.ic_video_fullscreen;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_custom_view;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.ic_video_unfullscreen;
    }

    /**
     * Returns the share of the view's height on screen as a whole percent with integer division:
     * for height 400, a top clipped at 100 gives (400-100)*100/400 = 75, a visible bottom at 300
     * gives 300*100/400 = 75, a fully visible view gives 100, and a hidden one gives 0.
     */
    public int getVisibilityPercents() {
        // VideoPlayer的View是否显示范围
        if (getLocalVisibleRect(visibleRect)) {
            final int height = getMeasuredHeight();
            if (isTopClipped(visibleRect)) {
                return (height - visibleRect.top) * 100 / height;
            } else if (isBottomVisible(visibleRect, height)) {
                return visibleRect.bottom * 100 / height;
            } else {
                return 100;
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // 启用onDraw, 以便裁剪圆角
        setWillNotDraw(false);
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        super.onClickUiToggle(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // onVideoPause ignores this call unless the player is playing.
        onVideoPause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Left and top stay 0 from construction, so the clip spans the whole view at its current
        // size.
        clipRect.right = getWidth();

        clipRect.bottom = getHeight();

        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        // The clip is set before super.onDraw so the player's own drawing is cut to the rounded
        // shape.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled view returns false without reaching the stored listener or the library.
        if (!isEnabled()) {
            return false;
        }

        if (touchListener != null) {
            // The listener's return value is ignored; the library still handles the event.
            touchListener.onTouch(v, event);
        }

        return super.onTouch(v, event);
    }

    @Override
    public void onVideoPause() {
        // Keeps the library pause from running when nothing is playing, including the call made on
        // detach.
        if (!isInPlayingState()) {
            return;
        }

        super.onVideoPause();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setNeedMute(boolean mute) {
        needMute = mute;
    }

    public void setOnClickStartButtonLogic(final StartClickListener listener) {
        startClickListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    public void setThumbRoundedImage(String url) {
        // Goes through loadThumbImage, so a newly created thumbnail gets no corner radius.
        loadThumbImage(url, ImageView.ScaleType.CENTER_CROP, false);
    }

    @Override
    protected void setViewShowState(View view, int state) {
        if (view != null) {
            view.setVisibility(state);
        }

        // Runs after the plain setVisibility and overrides it for the bottom progress bar: the
        // state passes through only if showBottomProgress is set, otherwise GONE.
        if ((view != null && view == mBottomProgressBar)) {
            view.setVisibility(showBottomProgress ? state : (GONE));
        }
    }

    @Override
    protected void showWifiDialog() {
        // Starts playback immediately; no dialog is shown.
        startPlayLogic();
    }

    @Override
    public void startButtonLogic() {
        // A set listener fully replaces the library's start logic.
        if (startClickListener != null) {
            startClickListener.onStart();
        } else {
            super.startButtonLogic();
        }
    }

    @Override
    protected void updateStartImage() {
        // The cast requires the layout's start button to be an ImageView, otherwise it throws
        // ClassCastException.
        final ImageView imageView = (ImageView) mStartButton;

        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.mipmap.btn_video_preview_pause);
        } else {
            imageView.setImageResource(R.mipmap.ic_play_black);
        }
    }

    /**
     * Implemented by callers to take over the start button's action; see startButtonLogic.
     */
    public interface StartClickListener {
        void onStart();
    }

}
