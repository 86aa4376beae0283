/*
 * Draws a white filled shape whose top edge is a downward-bulging curve, lets a finger drag that
 * curve, then eases it back. Touches reach it only through handleTouch, which adds to offsetX and
 * offsetY, rebuilds the shared path with updatePath and schedules a redraw; onDraw just fills that
 * path. Lifting or cancelling the finger, or calling setInteractive(false), runs a 300 ms
 * animation that eases both offsets to zero. A new drag cancels that animation first.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat

class MineMaskView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object

    private var drawFilter: PaintFlagsDrawFilter
    private val paint: Paint
    private val path: Path
    private var interactive = true
    private var animator: ValueAnimator? = null
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Displacement of the curve's control point; offsetY is kept between 0 and height, offsetX has
     * no bound.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var arcHeight = 0f
    private var arcSpread = 0f

    /**
     * Listeners are removed before cancel so the cancelled animation sends no more offset updates
     * or end callbacks into the view.
     */
    private fun cancelAnimator() {
        val anim = animator
        if (anim != null) {
            anim.removeAllListeners()
            anim.removeAllUpdateListeners()
            anim.cancel()
            animator = null
        }
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * The control point sits at twice arcHeight, so at rest the curve's midpoint dips exactly
     * arcHeight: for arcHeight 40 the control y is 80 and the quadratic midpoint is 0.25*0 +
     * 0.5*80 + 0.25*0 = 40. Any offsetY moves that midpoint down by half its value.
     */
    private fun updatePath() {
        path.reset()
        path.reset()
        path.moveTo(0f, 0f)

        path.quadTo(width / 2f + offsetX, arcHeight * 2 + offsetY, width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()
    }

    private fun startReturnAnimation() {
        cancelAnimator()
        if (offsetX == 0f && offsetY == 0f) return
        animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("x", offsetX, 0f),
            PropertyValuesHolder.ofFloat("y", offsetY, 0f)
        ).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                offsetX = it.getAnimatedValue("x") as Float
                offsetY = it.getAnimatedValue("y") as Float
                updatePath()
                invalidateView()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                }
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
        animator?.start()
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
    }

    fun setInteractive(interactive: Boolean) {
        if (this.interactive != interactive) {
            this.interactive = interactive
            if (!interactive) {
                startReturnAnimation()
            }
        }
    }

    /**
     * This is not an onTouchEvent override, so the owner must forward events. DOWN only records
     * the anchor point that each MOVE measures from.
     */
    fun handleTouch(e: MotionEvent) {
        if (!interactive) {
            return
        }
        when (e.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = e.x
                lastTouchY = e.y
            }

            MotionEvent.ACTION_MOVE -> {
                // A new drag stops a running return animation so the finger and the animation
                // never both write the offsets.
                cancelAnimator()
                offsetX += e.x - lastTouchX

                // Pulling down is damped, and damped further once past the arc threshold
                val touchOffset = e.y - lastTouchY
                var o = if (touchOffset < 0) {
                    touchOffset
                } else {
                    touchOffset / 4
                }
                // Example with arcHeight 40, so the threshold is 60: offsetY 58 and a 16 px
                // downward move gives 4, which would reach 62, so it is recomputed as 16 / 8 = 2.
                // Upward moves are never damped.
                if (offsetY + o > arcHeight * 1.5f) {
                    o = if (touchOffset < 0) {
                        touchOffset
                    } else {
                        touchOffset / 8
                    }
                }
                offsetY += o
                // Keeps the curve from rising above its rest position or sinking below the view's
                // bottom.
                offsetY = when {
                    offsetY < 0 -> 0f
                    offsetY > height -> height.toFloat()
                    else -> offsetY
                }


                lastTouchY = e.y
                lastTouchX = e.x
                updatePath()
                invalidateView()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startReturnAnimation()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!path.isEmpty) {
            canvas.drawFilter = drawFilter
            paint.color = Color.WHITE
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updatePath()
    }

    /**
     * Only stores the values; the path uses the new height at the next layout or drag.
     */
    fun setArcHeight(arcHeight: Float, arcSpread: Float) {
        this.arcHeight = arcHeight
        this.arcSpread = arcSpread
    }

    init {
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        path = Path()
        initPaint()
    }
}
