/*
 * Builds a scale-plus-move animation that makes a view seem to grow or shrink from one screen
 * rectangle to another. The set shares one interpolator, so both parts run in step.
 */
package app.storage

import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object ZoomAnimationFactory {
    // each location is [x, y, width, height]
    fun createZoomAnimation(
        animationLocation: IntArray,
        startLocation: IntArray,
        endLocation: IntArray
    ): Animation {
        val animator: AnimationSet = AnimationSet(true)
        val scaleStartX: Float = startLocation.get(2) * 1.0f / animationLocation.get(2)
        val scaleStartY: Float = startLocation.get(3) * 1.0f / animationLocation.get(3)
        // Taking the smaller ratio keeps the view's aspect and fits it inside the rectangle. A
        // 100x100 view with a 50x80 start gives min(0.5, 0.8) = 0.5.
        val min: Float = Math.min(scaleStartX, scaleStartY)
        val scaleEndX: Float = endLocation.get(2) * 1.0f / animationLocation.get(2)
        val scaleEndY: Float = endLocation.get(3) * 1.0f / animationLocation.get(3)
        val min2: Float = Math.min(scaleEndX, scaleEndY)
        // Scaling pivots on the view's own center, so only the translation moves it.
        val scaleAnimation: ScaleAnimation = ScaleAnimation(
            min, min2, min, min2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        val centerStartX: Float = startLocation.get(0) + startLocation.get(2) / 2.0f
        val animationCenterX: Float = animationLocation.get(0) + animationLocation.get(2) / 2.0f
        val centerStartY: Float = startLocation.get(1) + startLocation.get(3) / 2.0f
        val animationCenterY: Float = animationLocation.get(1) + animationLocation.get(3) / 2.0f
        val centerEndX: Float = endLocation.get(0) + endLocation.get(2) / 2.0f
        val animationCenterX2: Float = animationLocation.get(0) + animationLocation.get(2) / 2.0f
        val centerEndY: Float = endLocation.get(1) + endLocation.get(3) / 2.0f
        val animationCenterY2: Float = animationLocation.get(1) + animationLocation.get(3) / 2.0f
        // Each offset is a rectangle's center minus the view's center. A start of [50,50,50,80]
        // against a view of [0,0,100,100] gives (75,90) minus (50,50), which is a starting shift
        // of (25,40).
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.ABSOLUTE, centerStartX - animationCenterX, Animation.ABSOLUTE,
            centerEndX - animationCenterX2, Animation.ABSOLUTE, centerStartY - animationCenterY,
            Animation.ABSOLUTE, centerEndY - animationCenterY2
        )
        animator.addAnimation(scaleAnimation)
        animator.addAnimation(translateAnimation)
        return animator
    }
}
