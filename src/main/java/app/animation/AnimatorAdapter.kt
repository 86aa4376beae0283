/*
 * Implements every Animator listener callback as a no-op, so subclasses override only the ones
 * they need.
 */
package app.animation

import android.animation.Animator

abstract class AnimatorAdapter : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit
}
