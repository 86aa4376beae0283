/*
 * Draws a circular progress gauge: an opaque white disc, filled from below by two translucent wave
 * layers whose level follows progress, with the percentage printed in black at the center.
 * onLayout derives the inset bounds, the diameter and the circle path, and onDraw draws only once
 * bounds are non-empty. setProgress runs a one-second linear animation that rewrites progress on
 * each frame and requests a redraw, and both wave paths are rebuilt from progress and diameter on
 * every draw. One paint draws the disc, the waves and the label, so each step sets its own color
 * and transfer mode.
 */
package com.zaldelia.lib.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Size
import app.util.color.ColorUtils2
import app.util.color.DensityUtils

class WaveProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Inset applied on every side of the view in onLayout; a view narrower or shorter than twice
     * this leaves bounds empty, and then nothing is drawn.
     */
    private val margin = DensityUtils.dp(context, if (DensityUtils.isLargeScreen(context)) 18f else 12f)
    private val padding = DensityUtils.dp(context, 0f)

    private var radius = 0f
    private var diameter = 0f

    private var animator: ValueAnimator? = null

    private var progress = 0f

    private var waveOffset = 0f
    private val bottomOffset = DensityUtils.dp(context, 2f)

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val circlePath = Path()

    private var waveColor = 0xffffffff.toInt()

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = true
        textPaint.textSize = DensityUtils.dp(context, 11f)
    }

    /**
     * 绘制进度文本
     */
    private fun drawPercentText(canvas: Canvas, paint: Paint) {
        // Truncates rather than rounds, so progress 0.999 shows 99%.
        val text = "${(progress * 100).toInt().toString()}%"
        val textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top
        paint.setColor(Color.BLACK)
        // The baseline reduces to height / 2 + fontMetrics.bottom: textHeight is bottom - top, so
        // (height + bottom - top) / 2 + (bottom + top) / 2 leaves height / 2 + bottom.
        canvas.drawText(
            text,
            width / 2f,
            (height + textHeight) / 2f + (paint.fontMetrics.bottom + paint.fontMetrics.top) / 2f,
            paint
        )
    }

    /**
     * Four quadratic segments, each half a diameter long, span two diameters from startX; the path
     * then drops to the view's bottom edge under the circle and closes, so everything below the
     * wave line is filled.
     */
    private fun getPath(): Path {
        val path = Path()
        path.reset()
        val halfWaveWidth = diameter / 4f
        val waveHeight = diameter / 12f
        // (width - diameter) / 2 is the circle's left edge; starting one diameter further left
        // means that, with waveOffset 0, the two-diameter wave ends exactly at the circle's right
        // edge.
        val startX = (width - diameter) / 2f - diameter + waveOffset
        // Water line measured up from the circle's bottom, less a diameter / 15 lip. Example:
        // diameter 120, waveHeight 10, progress 0.5 gives bottom - 8 - 55 = bottom - 63; progress
        // 1 lifts it to bottom - 118.
        val startY = (height + diameter) / 2f - diameter / 15f - progress * (diameter - waveHeight)
        path.moveTo(startX, startY)

        // Control points alternate below and above startY, and a quadratic curve reaches half its
        // control offset, so troughs and crests sit waveHeight / 2 from the line.
        path.quadTo(
            startX + halfWaveWidth, startY + waveHeight,
            startX + halfWaveWidth * 2, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 3, startY - waveHeight,
            startX + halfWaveWidth * 4, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 5, startY + waveHeight,
            startX + halfWaveWidth * 6, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 7, startY - waveHeight,
            startX + halfWaveWidth * 8, startY
        )
        path.lineTo((width + diameter) / 2f, height.toFloat())
        path.lineTo((width - diameter) / 2f, height.toFloat())
        path.close()
        return path
    }

    /**
     * Same shape as getPath but flatter (diameter / 14) and started diameter / 5 further left, so
     * its crests fall out of step with the front wave.
     */
    private fun getPathTwo(): Path {
        val path = Path()
        path.reset()
        val halfWaveWidth = diameter / 4f
        val waveHeight = diameter / 14f
        val startX = (width - diameter) / 2f - diameter + waveOffset - diameter / 5f
        val startY = (height + diameter) / 2f - diameter / 15f - progress * (diameter - waveHeight)
        path.moveTo(startX, startY)

        path.quadTo(
            startX + halfWaveWidth, startY + waveHeight,
            startX + halfWaveWidth * 2, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 3, startY - waveHeight,
            startX + halfWaveWidth * 4, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 5, startY + waveHeight,
            startX + halfWaveWidth * 6, startY
        )
        path.quadTo(
            startX + halfWaveWidth * 7, startY - waveHeight,
            startX + halfWaveWidth * 8, startY
        )
        path.lineTo((width + diameter) / 2f, height.toFloat())
        path.lineTo((width - diameter) / 2f, height.toFloat())
        path.close()
        return path
    }

    /**
     * 在圆形区域内绘制两层波浪
     */
    private fun drawWaves(canvas: Canvas, paint: Paint) {
        paint.setColor(0xffffffff.toInt())
        // The circle drawn into this offscreen layer becomes the destination; with SRC_ATOP the
        // waves paint only over pixels the circle covered, which clips them to the disc.
        val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        canvas.drawPath(circlePath, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP))
        val backgroundColor = ColorUtils2.withAlpha(waveColor, 200)
        paint.setColor(backgroundColor)
        canvas.drawPath(getPath(), paint)
        val backgroundColorTwo = ColorUtils2.withAlpha(waveColor, 120)
        paint.setColor(backgroundColorTwo)
        canvas.drawPath(getPathTwo(), paint)
        canvas.restoreToCount(layerId)
        // Cleared because the same paint draws the percentage text next.
        paint.setXfermode(null)
    }

    /**
     * 包围自定义形状以填充边界矩形
     */
    private fun scalePathToBounds() {
        if (circlePath.isEmpty || bounds.isEmpty) {
            return
        }
        val original = RectF()
        circlePath.computeBounds(original, false)

        // 1. 矩阵：先平移，再缩放
        val matrix = Matrix()
        matrix.setTranslate(
            -original.centerX() + bounds.centerX(),
            -original.centerY() + bounds.centerY()
        )

        // 2. 计算缩放比例（等比填充，避免拉伸变形）
        val scaleX = bounds.width() / original.width()
        val scaleY = bounds.height() / original.height()
        val scale = Math.min(scaleX, scaleY) // 取最小值保证完整容纳

        matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY())
        circlePath.transform(matrix)
    }

    override fun onDraw(canvas: Canvas) {
        if (!bounds.isEmpty) {
            canvas.translate(0f, bottomOffset)
            drawWaves(canvas, textPaint)
            drawPercentText(canvas, textPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (getWidth() > 0) {
            bounds.set(
                margin + padding,
                margin + padding,
                (getWidth() - padding - margin),
                (getHeight() - padding - margin),
            )
            // The shorter side of bounds, equal to the circle's size once scalePathToBounds has
            // run.
            diameter = Math.min(bounds.width(), bounds.height())
            radius = diameter / 2f
            circlePath.reset()
            circlePath.addCircle(
                bounds.centerX(),
                bounds.centerY(),
                bounds.width() / 2f,
                Path.Direction.CW
            )
            scalePathToBounds()
        }
    }

    fun setProgress(@Size(1) progress: Float) {
        if (animator != null && animator!!.isRunning()) {
            animator!!.cancel()
        }
        // Starting from the current value, which may be mid-animation, lets a cancelled animation
        // continue from where it stopped.
        val lastProgress = this.progress
        // With a single value the animator runs from 0 to the difference. Example: going from 0.2
        // to 0.8 animates 0 to 0.6, so at 500 ms progress is 0.5.
        animator = ValueAnimator.ofFloat(progress - lastProgress)
        animator?.setDuration(1000)
        animator?.setInterpolator(LinearInterpolator())
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                this@WaveProgressView.progress = lastProgress + animation.animatedValue as Float
                postInvalidateOnAnimation()
            }
        })
        animator?.start()
    }

    /**
     * Nothing is redrawn here; the new color shows on the next draw.
     */
    fun setWaveColor(color: Int) {
        this.waveColor = color
    }
}
