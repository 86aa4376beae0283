package app.animation3

import android.view.animation.Animation
import app.listener.AnimationCallbacks

class AnimationListener(
    private val animator: ImageAnimator,
    private val onStart:()->Unit,
    private val onEnd:()->Unit,
    private val hideDelay:Long
): AnimationCallbacks {

    override fun onAnimationEnd(animation: Animation?) {
        super.onAnimationEnd(animation)
        onEnd()

        // Reset is skipped only when keepAfterEnd is true and hideDelay is zero or less.
        if (animator.attributes?.keepAfterEnd == true && hideDelay <= 0) return

        // This also runs when attributes is already null. A reset is skipped once a newer show has
        // replaced or cleared this animation on the image.
        animator.mRootView.postDelayed({if (animator.imageView.animation === animation) animator.reset()},hideDelay)
    }

    override fun onAnimationRepeat(animation: Animation?) {
        super.onAnimationRepeat(animation)
    }

    override fun onAnimationStart(animation: Animation?) {
        super.onAnimationStart(animation)
        // Reveal the image about one frame after the animation starts
        animator.mRootView.postDelayed({animator.imageView.alpha = 1.0f}, 1000L / 60)
        onStart()
    }
}
