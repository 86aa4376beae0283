/*
 * Draws a rounded card with an optional diagonal gradient fill, plus three translucent white
 * circles clipped to the same rounded outline. setColor supplies the gradient colors and posts a
 * redraw; without them only the circles are drawn. The fill pass and drawBlobs share one Paint, so
 * each pass resets the shader, transfer mode and alpha it changes.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import app.storage.ScreenUtils

class TopBannerShadow(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Corner radius for both the fill and the clip. setRadius only stores it, so the change shows
     * on the next draw.
     */
    private var radius = 0f

    /**
     * Circle radii in pixels, larger on large screens.
     */
    private val largeRadius = ScreenUtils.dp(if (ScreenUtils.isLargeScreen()) 65f else 55f)
    private val mediumRadius = ScreenUtils.dp(if (ScreenUtils.isLargeScreen()) 18f else 12f)
    private val smallRadius = ScreenUtils.dp(if (ScreenUtils.isLargeScreen()) 32f else 26f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startColor by lazy { Color.parseColor("#ffffffff") }
    private val endColor by lazy { Color.parseColor("#00ffffff") }
    private var colors: IntArray? = null

    private val clipPath = Path()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        paint.style = Paint.Style.FILL
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        colors?.let {
            // positions is null, so the colors are spread evenly from the top-left corner to the
            // bottom-right corner. LinearGradient needs at least two colors.
            var shader: Shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), it, null, Shader.TileMode.CLAMP)
            val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
            paint.color = Color.WHITE
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
            // Inside the layer, SRC_IN keeps the gradient only where the rounded rectangle was
            // painted, which gives the gradient rounded corners.
            paint.xfermode = xfermode

            paint.shader = shader
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            canvas.restoreToCount(saveLayer)
            paint.shader = null
            paint.xfermode = null
        }

        canvas.save()
        clipPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.clipPath(clipPath)
        drawBlobs(canvas)
        canvas.restore()
    }

    private fun drawBlobs(canvas: Canvas) {
        // This alpha scales each circle's shader output, making every circle translucent.
        paint.alpha = 0x66
        // Each gradient spans its circle's bounding box, from opaque white at the box's top-left
        // to transparent white at its bottom-right. For a 360 by 250 view, the large circle's box
        // starts at (246, 114).
        var shader = LinearGradient(width * 246f / 360, height * 114f / 250, width * 246f / 360f + largeRadius * 2,
                height * 114f / 250f + largeRadius * 2f, intArrayOf(startColor, endColor),
                null, Shader.TileMode.CLAMP)
        paint.shader = shader
        canvas.drawCircle(width * 246f / 360f + largeRadius, height * 114f / 250f + largeRadius,
                largeRadius, paint)
        shader = LinearGradient(width * 146f / 360f, height * 41f / 250f,
                width * 146f / 360f + mediumRadius * 2, height * 41f / 250f + mediumRadius * 2,
                intArrayOf(startColor, endColor), null, Shader.TileMode.CLAMP)
        paint.shader = shader
        canvas.drawCircle(width * 146f / 360f + mediumRadius, height * 41f / 250f + mediumRadius,
                mediumRadius, paint)
        // The small circle's box starts at (-2r/3, -r/3), so part of the circle lies beyond the
        // top-left corner and is cut off by the clip path.
        shader = LinearGradient(-smallRadius * 2f / 3f, -smallRadius / 3f,
                -smallRadius * 2f / 3f + smallRadius * 2f, -smallRadius / 3f + smallRadius * 2f,
                intArrayOf(startColor, endColor), null, Shader.TileMode.CLAMP)
        paint.shader = shader
        canvas.drawCircle(-smallRadius * 2f / 3f + smallRadius, -smallRadius / 3f + smallRadius,
                smallRadius, paint)
        paint.shader = null
        paint.alpha = 0xFF
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun setColor(color: IntArray) {
        colors = color
        invalidateView()
    }
}
