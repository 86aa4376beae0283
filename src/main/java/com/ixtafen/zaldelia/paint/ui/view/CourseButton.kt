/*
 * Draws a filled bump in the app's main colour behind the button text, and sinks it while the
 * button is pressed. Touch events pick a target offset, and animateTo runs a short animator from
 * the current offset. Each animation frame rebuilds the path through updatePath and posts a
 * redraw. The path depends on width and height, so onLayout must run first to size it and to set
 * pressOffset.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.storage.ScreenUtils
import com.magic.paint.pixel.art.color.by.number.R

class CourseButton constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {
    private val mainColor = ContextCompat.getColor(context, R.color.app_main_color)

    private val paint: Paint
    private val path: Path
    /**
     * Depth of the pressed state, set in onLayout to a quarter of the height; for example, 20 px
     * for an 80 px tall button.
     */
    private var pressOffset = 0f

    /**
     * Offset now applied: 0 at rest, pressOffset when fully pressed, and values in between while
     * animating.
     */
    private var currentOffset = 0f

    private var animator: ValueAnimator? = null

    init {
        path = Path()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        initPaint()
    }

    private fun initPaint() {
        paint.apply {
            strokeCap = Paint.Cap.ROUND
            color = mainColor
            style = Paint.Style.FILL
        }
    }

    private fun updatePath() {
        path.reset()
        // ScreenUtils has no orientation query: the view's own configuration tells it.
        if (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            // The control point sits 2h above both ends, so the curve peaks exactly at y =
            // currentOffset, because 0.25h + 0.5(-h) + 0.25h = 0.
            path.moveTo(width / 4f, height + currentOffset)
            path.quadTo(width / 2f, -height + currentOffset, width * 3f / 4f, height + currentOffset)
            path.close()

        } else {
            // Landscape spans the full width, with the ends at mid-height and the peak again at
            // currentOffset, then closes along the bottom edge.
            path.moveTo(0f, height / 2f + currentOffset)
            path.quadTo(width / 2f, -height / 2f + currentOffset, width.toFloat(), height / 2f + currentOffset)
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(0f, height.toFloat())
            path.close()
        }
    }

    private fun animateTo(corrupted: Boolean) {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        // Starting from currentOffset, rather than from 0 or pressOffset, lets a release during
        // the press animation reverse from wherever the shape is.
        animator = ValueAnimator.ofFloat(currentOffset, if (corrupted) pressOffset else 0f).apply {
            duration = 80
            interpolator = LinearInterpolator()
            addUpdateListener {
                onAnimationUpdate(it)
            }
        }
        animator!!.start()
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        currentOffset = animation.animatedValue as Float
        updatePath()
        invalidateOnAnimation()
    }

    private fun invalidateOnAnimation() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
        canvas.save()
        // The path is drawn untranslated, while the background and text move only half the offset;
        // for example, 10 px when the bump is 20 px down.
        canvas.translate(0f, currentOffset / 2f)
        super.draw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        pressOffset = height / 4f
        updatePath()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> animateTo(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateTo(false)
        }
        // Returning the superclass result keeps normal click handling.
        return super.onTouchEvent(event)
    }
}
