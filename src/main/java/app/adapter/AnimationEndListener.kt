/*
 * Invokes the callback whenever the animator ends or is cancelled; start and repeat events do
 * nothing.
 */
package app.adapter

import android.animation.Animator

class AnimationEndListener(private val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) = callback()
    override fun onAnimationCancel(animation: Animator) = callback()
    override fun onAnimationRepeat(animation: Animator) = Unit
}
