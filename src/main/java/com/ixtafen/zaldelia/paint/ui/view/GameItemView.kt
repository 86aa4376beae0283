/*
 * Draws a palette entry: a coloured disc with an outer ring and a label. A progress value from 0
 * to 1 widens the ring and enlarges the text. animateSelect animates progress and calls a callback
 * when the animator ends, while setSelectState jumps straight to 0 or 1. Once done is set, the
 * label is no longer drawn.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.graphics.ColorUtils
import app.storage.ColorEvaluator
import app.storage.ScreenUtils
import app.util.ColorHelper

class GameItemView constructor(context: Context, attrs: AttributeSet?)
    : View(context, attrs, 0) {

    companion object {
        private val minTextSize = ScreenUtils.dp(22f)
        private val maxTextSize = ScreenUtils.dp(26f)

        private fun onAnimationUpdate(view: GameItemView, animation: ValueAnimator) {
            view.progress = animation.animatedValue as Float
            view.redraw()
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var color = Color.WHITE
    private var text: String? = null
    private var select: Boolean = false
    private var done = false
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private val darkTextColor = Color.parseColor("#CC000000")

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(2f)
        paint.textSize = minTextSize
        paint.style = Paint.Style.FILL
    }

    private fun redraw() {
        invalidate()
    }

    fun animateSelect(select: Boolean, end: () -> Unit) {
        // Cancelling ends the old animator, and its EndListener stays attached because only update
        // listeners are removed, so the previous end callback also runs.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        // Starts from the current progress, so a reversed selection continues from where the
        // previous animation stopped. The select flag itself is not changed here.
        animator = ValueAnimator.ofFloat(progress, if (select) 1f else 0f).apply {
            duration = 180
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                onAnimationUpdate(this@GameItemView, it)
            }
            addListener(EndListener(end))
        }
        animator!!.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        val cx = width / 2f
        val cy = height / 2f
        // The 2dp inset keeps strokes inside the view. The disc stays at 4/5 of the radius while
        // the ring grows outward: with radius 50, the ring is at 40 for progress 0, 45 at 0.5 and
        // 50 at 1.
        val radius = Math.min(width / 2f - ScreenUtils.dp(2f), height / 2f - ScreenUtils.dp(2f))
        val minRadius = radius * 4 / 5

        val strokeColor = ColorEvaluator.evaluate(color, 0, 16, 24, 16)

        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(cx, cy, minRadius + (radius - minRadius) * progress, paint)

        // The disc is filled and stroked, then outlined at the same radius in the ring colour.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = color
        canvas.drawCircle(cx, cy, minRadius, paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(cx, cy, minRadius, paint)
        if (!done && text != null) {
            paint.style = Paint.Style.FILL
            val luminance = ColorUtils.calculateLuminance(color)
            // Swatches with luminance above 0.5 get the translucent dark label; all others get
            // white.
            paint.color = if (luminance > 0.5) darkTextColor else Color.WHITE
            // The text size follows progress linearly between the 22dp and 26dp limits.
            paint.textSize = minTextSize + (maxTextSize - minTextSize) * progress
            canvas.drawText(text!!, cx, ColorHelper.getTextBaseline(paint, cy), paint)
        }
    }

    fun setColor(done: Boolean, index: String, color: Int) {
        this.color = color
        this.text = index
        this.done = done
    }

    fun setDone() {
        this.done = true
        redraw()
    }

    fun setSelectState(select: Boolean) {
        this.select = select
        // Stops any running animation so it cannot overwrite the progress set next.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        progress = if (this.select) 1f else 0f
        redraw()
    }

    fun setSelectStateOnAnimation(select: Boolean) {
        this.select = select
    }

    private class EndListener(private val end: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            end.invoke()
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }
}
