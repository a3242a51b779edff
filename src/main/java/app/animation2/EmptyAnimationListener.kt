/*
 * Gives no-op versions of every AnimationListener callback, so subclasses override only the ones
 * they need.
 */
package app.animation2

import android.view.animation.Animation

open class EmptyAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
