/*
 * Builds animations that move and scale a view so it seems to travel between two on-screen frames,
 * each an IntArray of x, y, width and height. createAnimationBetweenViews measures the moving and
 * destination views into frames and passes them, in either direction, to createMoveAnimation,
 * which joins a center-pivoted scale and an absolute translate in one AnimationSet.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import app.storage.ScreenUtils

object AnimationHelper {

    fun getDpScale(context: Context): Float {
        // Divides 125 by the display density in dpi as a float; at 250 dpi this gives 0.5.
        return 125f / if (ScreenUtils.isTablet()) {
            context.resources.displayMetrics.densityDpi
        } else {
            context.resources.displayMetrics.densityDpi
        }
    }

    /**
     * 创建执行动画的视图从startLocation移动并缩放到endLocation的动画
     *
     * @param animationLocation 执行动画的视图的frame
     * @param startLocation     指定动画开始时的frame
     * @param endLocation       指定动画结束时的frame
     * @return 移动动画
     */
    fun createMoveAnimation(animationLocation: IntArray, startLocation: IntArray, endLocation: IntArray): Animation {
        val animationSet = AnimationSet(true)
        // Each scale takes the smaller of the width and height ratios, so the view keeps its
        // aspect ratio inside the frame: a 100x100 view and a 50x80 frame give min(0.5, 0.8) =
        // 0.5. A zero width or height in animationLocation makes the float division yield infinity
        // or NaN.
        val startScaleX = 1.0f * startLocation[2] / animationLocation[2]
        val startScaleY = 1.0f * startLocation[3] / animationLocation[3]
        val startScale = Math.min(startScaleX, startScaleY)
        val fromScaleX = 1.0f * endLocation[2] / animationLocation[2]
        val fromScaleY = 1.0f * endLocation[3] / animationLocation[3]
        val toScale = Math.min(fromScaleX, fromScaleY)
        val scale = ScaleAnimation(startScale, toScale, startScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val startCenterX = startLocation[0] + startLocation[2] / 2f
        val startCenterY = startLocation[1] + startLocation[3] / 2f
        // Translate values are pixel offsets from the view's own center to each frame's center, so
        // centers line up rather than corners; toXDelta and toYDelta are the start offsets. A view
        // at (0,0,100,100) and a start frame (200,300,50,50) give (225,325) minus (50,50) =
        // (175,275).
        val toXDelta = startCenterX - (animationLocation[0] + animationLocation[2] / 2f)
        val toYDelta = startCenterY - (animationLocation[1] + animationLocation[3] / 2f)
        val endCenterX = endLocation[0] + endLocation[2] / 2f
        val endCenterY = endLocation[1] + endLocation[3] / 2f
        val endXDelta = endCenterX - (animationLocation[0] + animationLocation[2] / 2f)
        val endYDelta = endCenterY - (animationLocation[1] + animationLocation[3] / 2f)
        val translate = TranslateAnimation(Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, endXDelta,
                Animation.ABSOLUTE, toYDelta, Animation.ABSOLUTE, endYDelta)
        animationSet.addAnimation(scale)
        animationSet.addAnimation(translate)
        return animationSet
    }

    fun createAnimationBetweenViews(fromRecord: Boolean, srcLocation: IntArray, moveView: View, destView: View): Animation {
        val targetFrame = IntArray(4)
        val location = IntArray(2)
        moveView.getLocationInWindow(location)
        targetFrame[0] = location[0]
        targetFrame[1] = location[1]
        targetFrame[2] = moveView.width
        targetFrame[3] = moveView.height
        val effectFrame = IntArray(4)
        destView.getLocationInWindow(location)
        effectFrame[0] = location[0]
        effectFrame[1] = location[1]
        // The destination size includes that view's current scale, truncated to whole pixels,
        // while the moving view's size is taken unscaled.
        effectFrame[2] = (destView.width * destView.scaleX).toInt()
        effectFrame[3] = (destView.height * destView.scaleY).toInt()
        // When fromRecord is false the two frames swap, so the view moves from destView back to
        // srcLocation.
        return if (fromRecord) {
            createMoveAnimation(targetFrame, srcLocation, effectFrame)
        } else {
            createMoveAnimation(targetFrame, effectFrame, srcLocation)
        }
    }
}
