/*
 * Draws a circular progress gauge: a white disc with a frameColor outline, two translucent waves
 * filling it from the bottom up to the progress level, and the percentage as text on top. onLayout
 * derives bounds, circleDiameter and the circle clipPath, which the wave paths and every draw
 * depend on. Two animators feed onDraw. The wave animator sweeps offsetX across one wavelength
 * forever to scroll the waves. The progress animator walks progress from its current value to a
 * target. Both waves are masked to the circle inside an offscreen layer with SRC_ATOP.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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
import androidx.core.view.ViewCompat
import app.storage.ColorEvaluator
import app.storage.ScreenUtils
import kotlin.math.min

class WaveProgressView(context: Context, set: AttributeSet?) : View(context, set) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val clipPath = Path()

    private var radius = 0f
    private var circleDiameter = 0f
    /**
     * Horizontal phase of the front wave, from 0 to circleDiameter; a wavelength equals
     * circleDiameter, so wrapping back to 0 is seamless.
     */
    private var offsetX = 0f

    /**
     * Fill level, 0 for empty to 1 for full; 0.456 is shown as 45%.
     */
    private var progress = 0f

    private var textColor = Color.BLACK
    private var waveColor = Color.WHITE
    private var textSize = ScreenUtils.dpToPx(11.0f)
    private var frameColor = Color.WHITE

    private var progressAnimator: ValueAnimator? = null
    private var waveAnimator: ValueAnimator? = null

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.isFakeBoldText = true
        paint.textSize = textSize
        // Only the frame outline is stroked; the text and the waves use FILL.
        paint.strokeWidth = ScreenUtils.dpToPx(2.0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWave(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (width > 0) {
            // Insets the view by inset plus baseInset on every side.
            bounds[inset + baseInset, inset + baseInset, width - baseInset - inset] =
                height - baseInset - inset
            // The diameter is the smaller side of bounds; radius then becomes half of it.
            radius = min(bounds.width(), bounds.height())
            circleDiameter = radius
            radius /= 2f
            // Reset before adding the circle, so the transform in updateWavePath never stacks
            // across layouts.
            clipPath.reset()
            clipPath.addCircle(
                bounds.centerX(),
                bounds.centerY(),
                bounds.width() / 2f,
                Path.Direction.CW
            )
            updateWavePath()
        }
    }

    private fun drawProgressText(canvas: Canvas?, paint: Paint) {
        val text = "${(progress * 100).toInt()}%"
        var height = paint.fontMetrics.bottom - paint.fontMetrics.top
        paint.color = textColor
        // Simplifies to this.height / 2 + fontMetrics.bottom, since (bottom - top) / 2 + (bottom +
        // top) / 2 equals bottom.
        height = (height + this.height) / 2 + (paint.fontMetrics.bottom + paint.fontMetrics.top) / 2
        canvas!!.drawText(text, width / 2f, height, paint)
    }

    private fun cancelAnimator(valueAnimator: ValueAnimator?) {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners()
            valueAnimator.removeAllListeners()
            valueAnimator.cancel()
        }
    }

    private fun updateWavePath() {
        // Fits clipPath inside bounds: it moves the circle's centre onto the bounds centre, then
        // scales by the tighter ratio. Bounds of 200×100 give a circle 200 across and a scale of
        // min(1, 0.5) = 0.5, so the result is 100 across, matching circleDiameter.
        if (!clipPath.isEmpty && !bounds.isEmpty) {
            val rectF = RectF()
            clipPath.computeBounds(rectF, false)
            val matrix = Matrix()
            matrix.setTranslate(
                -rectF.centerX() + bounds.centerX(),
                -rectF.centerY() + bounds.centerY()
            )
            val scale = min(bounds.width() / rectF.width(), bounds.height() / rectF.height())
            matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY())
            clipPath.transform(matrix)
        }
    }

    private fun drawWave(canvas: Canvas) {
        // Nothing is drawn until layout gives non-empty bounds; the text comes after the waves so
        // it sits on top.
        if (!bounds.isEmpty) {
            drawWaveBackground(canvas, paint)
            drawProgressText(canvas, paint)
        }
    }

    private val path: Path
        get() {
            // A new path on every access. Four quadratic segments, each half a wavelength wide,
            // span two wavelengths. They start one diameter left of the circle's left edge,
            // shifted right by offsetX. With offsetX in 0..circleDiameter, the wave always covers
            // the circle edge to edge; the shape then closes down to the view bottom across the
            // circle's width.
            val path = Path()
            path.reset()
            var wave = circleDiameter / 4f
            // Control points sit this far above and below the mean line, so the drawn crest is
            // half of it, circleDiameter / 24.
            val height = circleDiameter / 12f
            val first = width.toFloat() - circleDiameter
            var fl = first / 2f - circleDiameter + offsetX
            // (this.height + D) / 2 is the circle bottom, raised by D / 15 and then by progress ×
            // (D - amplitude). With D = 120, amplitude is 10 and y is bottom - 8 at 0, or bottom -
            // 118 (2 below the top) at 1.
            var y =
                (this.height + this@WaveProgressView.circleDiameter) / 2f - this@WaveProgressView.circleDiameter / 15f -
                        progress * (this@WaveProgressView.circleDiameter - height)
            path.moveTo(fl, y)
            path.quadTo(fl + wave, y + height, fl + wave * 2, y)
            path.quadTo(fl + 3 * wave, y - height, fl + 4 * wave, y)
            path.quadTo(fl + circleDiameter + wave, y + height, fl + circleDiameter + wave * 2, y)
            path.quadTo(
                fl + circleDiameter + 3 * wave, y - height,
                fl + circleDiameter + 4 * wave, y
            )
            path.lineTo((width + circleDiameter) / 2f, this.height.toFloat())
            path.lineTo((width - circleDiameter) / 2f, this.height.toFloat())
            path.close()
            return path
        }

    private val pathTwo: Path
        get() {
            val path = Path()
            path.reset()
            var wave = circleDiameter / 4f
            val height = circleDiameter / 14f
            val first = width.toFloat() - circleDiameter
            // Same shape with amplitude circleDiameter / 14 and a lead of 4/5 of a wavelength,
            // wrapped by %: D = 100 and offsetX 30 give (30 + 80) % 100 = 10. The smaller
            // amplitude also puts its level slightly above the front wave's once progress is above
            // 0.
            var fl = first / 2f - circleDiameter + (offsetX + circleDiameter - circleDiameter / 5f) % circleDiameter
            var y =
                (this.height + this@WaveProgressView.circleDiameter) / 2f - this@WaveProgressView.circleDiameter / 15f -
                        progress * (this@WaveProgressView.circleDiameter - height)
            path.moveTo(fl, y)
            path.quadTo(fl + wave, y + height, fl + wave * 2, y)
            path.quadTo(fl + 3 * wave, y - height, fl + 4 * wave, y)
            path.quadTo(fl + circleDiameter + wave, y + height, fl + circleDiameter + wave * 2, y)
            path.quadTo(
                fl + circleDiameter + 3 * wave, y - height,
                fl + circleDiameter + 4 * wave, y
            )
            path.lineTo((width + circleDiameter) / 2f, this.height.toFloat())
            path.lineTo((width - circleDiameter) / 2f, this.height.toFloat())
            path.close()
            return path
        }

    private fun invalidateView() {
        invalidate()
    }

    private fun drawWaveBackground(canvas: Canvas, paint: Paint) {
        // An opaque white disc, then the frame stroked over its edge.
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawPath(clipPath, paint)
        paint.color = frameColor
        paint.style = Paint.Style.STROKE
        canvas.drawPath(clipPath, paint)
        paint.style = Paint.Style.FILL

        paint.color = Color.WHITE
        // The white circle drawn into this layer becomes the destination, so SRC_ATOP keeps wave
        // pixels only inside it.
        val layer = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG,
        )
        canvas.drawPath(clipPath, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        // The front wave is drawn first and the back wave over it, each with its own
        // ColorEvaluator.withAlpha value of waveColor.
        paint.color = ColorEvaluator.withAlpha(waveColor, 200)
        canvas.drawPath(path, paint)

        paint.color = ColorEvaluator.withAlpha(waveColor, 120)
        canvas.drawPath(pathTwo, paint)

        // Composites the masked waves onto the disc; the xfermode is then cleared so the text and
        // the next frame blend normally.
        canvas.restoreToCount(layer)

        paint.xfermode = null
    }

    fun startWaveAnimation() {
        // Cancelling a running animator fires its end listener, which resets progress to 0 before
        // the new animator replaces it.
        waveAnimator?.cancel()
        waveAnimator?.removeAllUpdateListeners()
        // A single value animates from 0 to circleDiameter as read at this call, so before layout
        // it is 0 and offsetX never moves. A repeatCount of -1 repeats forever, at 1.5 s per
        // wavelength.
        waveAnimator = ValueAnimator.ofFloat(circleDiameter).apply {
            repeatCount = -1
            duration = 1500
            interpolator = LinearInterpolator()
            addUpdateListener {
                offsetX = it.animatedValue as Float
                invalidateView()
            }
            addListener(object : AnimatorListenerAdapter() {
                // The animator repeats forever, so this runs only when it is cancelled or ended.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    progress = 0f
                    invalidateView()
                }
            })
            start()
        }
    }

    fun cancelAnimators() {
        // Listeners are removed before cancel, so neither end callback resets progress.
        cancelAnimator(waveAnimator)
        cancelAnimator(progressAnimator)
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    fun setTextSize(value: Float) {
        textSize = value
        // Applied to paint at once, because drawProgressText reads the size from paint.
        paint.textSize = value
    }

    /**
     * No redraw is requested; the colour shows at the next draw, as with the text and frame
     * colours.
     */
    fun setWaveColor(waveColor: Int) {
        this.waveColor = waveColor
    }

    fun setFrameColor(frameColor: Int) {
        this.frameColor = frameColor
    }

    fun setProgress(@Size(1) pro: Float) {
        // The new animation starts from wherever progress has reached, so redirecting mid-way does
        // not jump.
        if (progressAnimator != null && progressAnimator!!.isRunning) {
            progressAnimator!!.cancel()
        }
        val currentProgress = progress
        // Animates the difference from 0 and adds it to the start value: going from 0.2 to 0.5,
        // the value is 0.15 halfway through the second, so progress is 0.35.
        progressAnimator = ValueAnimator.ofFloat(pro - currentProgress).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener { value ->
                progress = currentProgress + value.animatedValue as Float
                invalidateView()
            }
            start()
        }
    }

    fun setProgressNoAnimation(@Size(1) pro: Float) {
        // Sets the level directly and schedules a redraw on the next animation frame.
        progress = pro
        ViewCompat.postInvalidateOnAnimation(this@WaveProgressView)
    }

    companion object {
        /**
         * Applied on each side, so with baseInset at 0 the circle is 2dp smaller than the view's
         * smaller side.
         */
        private val inset = ScreenUtils.dpToPx(1.0f)
        private val baseInset = ScreenUtils.dpToPx(0.0f)
    }

}
