/*
 * Animator listener that runs an optional lambda when the animation ends, including after
 * cancel().
 */
package com.zaldelia.lib.ui.view.fabutton

import android.animation.Animator

import app.animation.AnimatorAdapter

class AnimationEndCallback(private  val  onEnd:(()->Unit)?) :AnimatorAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        onEnd?.invoke()
    }
}
