/*
 * Attaches an endless rotation to a view, through a singleton that is created lazily.
 */
package app.util2;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class SpinAnimator {
    private SpinAnimator() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call.
     */
    private static final class InstanceHolder {
        public static final SpinAnimator INSTANCE = new SpinAnimator();
    }

    public static final SpinAnimator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * <pre>
     * description: 旋转动画
     * </pre>
     */
    public void spin(View viewSpin) {
        // Full turn about the view's own center, since both pivots are 0.5 relative to the view
        // itself.
        RotateAnimation mAnimationSpin = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        mAnimationSpin.setInterpolator(linearInterpolator);
        // This call replaces the linear interpolator set just above, so each one-second turn
        // speeds up and then slows down.
        mAnimationSpin.setInterpolator(accelerateDecelerateInterpolator);
        mAnimationSpin.setDuration(1000);
        mAnimationSpin.setRepeatCount(Animation.INFINITE);
        mAnimationSpin.setStartOffset(10);
        viewSpin.setAnimation(mAnimationSpin);
    }
}
