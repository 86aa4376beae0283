/*
 * Paints a white background with a colored shape that hangs from the top edge and ends in a curved
 * bottom edge. setExtendState animates progress between 0 and 1. On each animation frame the path
 * is rebuilt from progress and extended and a redraw is posted, and onLayout rebuilds it for a new
 * size. Until the first layout with a nonzero size the path is empty, so onDraw paints only white.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.storage.ScreenUtils
import app.util.AnimationHelper
import com.magic.paint.pixel.art.color.by.number.R

class ThemeBackgroundView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        private const val startY = 0
    }

    /**
     * Because of !!, a null context throws when the view is constructed.
     */
    private var pathColor: Int = ContextCompat.getColor(context!!, R.color.app_main_color)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var extended = false
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = pathColor
        paint.style = Paint.Style.FILL
    }

    fun setPathColor(color: Int) {
        pathColor = color
        invalidateView()
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun rebuildPath() {
        val baseHeight = height * 0.5f
        val ratio = 0.1f
        val amp = baseHeight * ratio
        // While extending, the curve becomes flat within the first third of the motion. While
        // collapsing, the curve returns gradually as progress falls to 0.
        val amplitudeRatio = if (extended) {
            (progress * 3f).coerceAtMost(1f)
        } else {
            progress / 3f
        }
        val curveAmplitude = amp - amplitudeRatio * amp
        // The bottom edge moves from half the height at progress 0 to the full height at progress
        // 1.
        val bottom = height * 0.5f + (baseHeight * progress)
        path.reset()
        path.moveTo(0f, startY.toFloat())
        path.lineTo(0f, bottom - curveAmplitude)
        // The control point sits curveAmplitude below bottom, so the curve's midpoint lands
        // exactly on bottom and the sides end curveAmplitude above it. For example, at height
        // 1000, collapsed, at progress 0: amp is 50, the sides end at 450 and the middle reaches
        // 500.
        path.quadTo(width / 2f, bottom + curveAmplitude, width.toFloat(), bottom - curveAmplitude)
        path.lineTo(width.toFloat(), startY.toFloat())
        path.close()
    }

    private fun animateTo(extended: Boolean) {
        // The previous animator is stopped and detached so it cannot keep writing progress.
        // Starting from the current progress lets a reversal in mid-animation continue without a
        // jump.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        val duration = (AnimationHelper.getDpScale(context) * ScreenUtils.scale()).toLong()
        val target = if (extended) 1f else 0f
        val current = progress
        val a = ValueAnimator.ofFloat(current, target)
        animator = a
        a.interpolator = DecelerateInterpolator()
        a.duration = duration
        a.addUpdateListener {
            progress = it.animatedValue as Float
            rebuildPath()
            invalidateView()
        }
        a.start()
    }

    fun setExtendState(extended: Boolean) {
        if (this.extended != extended) {
            this.extended = extended
            animateTo(extended)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.WHITE)
        if (!path.isEmpty) {
            paint.color = pathColor
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && height > 0) {
            rebuildPath()
        }
    }

    init {
        initPaint()
    }
}
