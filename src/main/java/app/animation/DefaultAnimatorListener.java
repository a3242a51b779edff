/*
 * Gives every AnimatorListener callback an empty body, so subclasses override only the ones they
 * need.
 */
package app.animation;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

import androidx.annotation.NonNull;

public class DefaultAnimatorListener implements AnimatorListener {
    @Override
    public void onAnimationStart(@NonNull Animator animation) {

    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {

    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {

    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {

    }

    /**
     * Forwards to the interface default, which calls the one-argument onAnimationStart, so
     * overriding that version also covers reverse-aware starts; the onAnimationEnd overload below
     * works the same way.
     */
    @Override
    public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
        AnimatorListener.super.onAnimationStart(animation, isReverse);
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
        AnimatorListener.super.onAnimationEnd(animation, isReverse);
    }
}
