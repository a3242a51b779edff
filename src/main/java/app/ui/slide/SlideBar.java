/*
 * Slides a bar view up from below the screen while fading a backdrop view in, and reverses both
 * before closing. onCreate, called through the ActivityCallback contract, runs the show animation
 * and wires clicks. Backdrop taps, when clickToHide is set, notify the empty-click listener and
 * then hide, while taps on the bar are swallowed. Hiding runs only once, guarded by the hiding
 * flag. After hideDuration it calls the close listener, or finishes the activity if there is none.
 */
package app.ui.slide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.jalbeza.baselibrary.base.ActivityCallback;

public class SlideBar implements ActivityCallback {

    private View bar;
    private View target;
    private int showDuration = 300;
    private int hideDuration = 200;
    /**
     * Top alpha of the backdrop: the show animation fades it from 0 up to this value, and the hide
     * animation fades it back to 0.
     */
    private float hiddenAlpha = 0.7F;
    /**
     * Set by the first startHideAnim call and not reset in this class, so later hide calls do
     * nothing.
     */
    boolean hiding = false;
    private boolean clickToHide = true;
    private Activity activity;
    private OnEmptyClickListener emptyClickListener;
    private OnCloseListener closeListener;

    public SlideBar(View view, View view2, Activity activity2) {
        this(view, view2, activity2, true);
    }

    private void onBarClicked(View view) {
        hideBar();
    }

    private static void ignoreClick(View view) {
    }

    /**
     * The flag z is stored as clickToHide and decides whether onCreate makes backdrop taps hide
     * the bar.
     */
    public SlideBar(View view, View view2, Activity activity2, boolean z) {
        this.bar = view;
        this.target = view2;
        this.activity = activity2;
        this.clickToHide = z;
    }

    private void showBar() {
        // Start below the screen bottom, then slide up into place.
        float f = ScreenUtils.getScreenHeight() + SizeUtils.dp2px(400.0F);
        this.bar.setTranslationY(f);
        ObjectAnimator duration = ObjectAnimator.ofFloat(this.bar, "translationY", new float[]{0.0f}).setDuration((long) this.showDuration);
        duration.setInterpolator(new DecelerateInterpolator(3.0f));
        duration.start();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, this.hiddenAlpha);
        alphaAnimation.setDuration((long) this.showDuration);
        alphaAnimation.setRepeatCount(0);
        // Keeps the backdrop at hiddenAlpha after the fade ends instead of returning it to full
        // opacity.
        alphaAnimation.setFillAfter(true);
        this.target.setAnimation(alphaAnimation);
        this.target.startAnimation(alphaAnimation);
    }

    public void hideBar() {
        startHideAnim(null);
    }

    @Override
    public void onCreate() {
        showBar();
        if (this.clickToHide) {
            this.target.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Called on each backdrop tap, reading the listener current at that time.
                    OnEmptyClickListener onEmptyClickListener = SlideBar.this.emptyClickListener;
                    if (onEmptyClickListener != null) {
                        onEmptyClickListener.onEmptyClick();
                    }
                    onBarClicked(view);
                }
            });
        }
        // Swallow clicks on the bar so they do not reach the backdrop.
        this.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SlideBar.ignoreClick(view);
            }
        });
    }

    @Override
    public void onFinish() {
    }

    public void setOnClickEmptyListener(OnEmptyClickListener onEmptyClickListener) {
        this.emptyClickListener = onEmptyClickListener;
    }

    public void startHideAnim(final OnCloseListener onCloseListener) {
        // The listener is stored even when a hide is already running. The delayed close uses only
        // the listener captured by the first call.
        this.closeListener = onCloseListener;
        if (!this.hiding) {
            this.hiding = true;
            float f = (float) ScreenUtils.getScreenHeight();
            // Puts the bar back at translationY 0, so the linear slide-out always covers the full
            // screen height.
            this.bar.setTranslationY(0.0f);
            ObjectAnimator duration = ObjectAnimator.ofFloat(this.bar, "translationY", new float[]{f}).setDuration((long) this.hideDuration);
            duration.setInterpolator(new LinearInterpolator());
            duration.start();
            AlphaAnimation alphaAnimation = new AlphaAnimation(this.hiddenAlpha, 0.0f);
            alphaAnimation.setDuration((long) this.hideDuration);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setFillAfter(true);
            this.target.startAnimation(alphaAnimation);
            // Waits hideDuration (200 ms by default) to match both animations. It then calls the
            // given close listener, or finishes the activity when none was given, as hideBar does.
            this.target.postDelayed(() -> {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                } else {
                    SlideBar.this.activity.finish();
                }
            }, (long) this.hideDuration);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
