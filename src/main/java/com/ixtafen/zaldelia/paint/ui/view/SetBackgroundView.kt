/*
 * Draws three gradient-filled circles placed as fractions of the view's width and height. One is
 * shifted sideways by offsetX, a quarter of another shows at the top-right corner, and a small one
 * moves down by a quarter of offsetY. Setting either offset schedules a redraw on the next
 * animation frame.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.magic.paint.pixel.art.color.by.number.R

class SetBackgroundView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    var offsetY = 0
        set(value) {
            field = value
            invalidateView()
        }
    var offsetX = 0
        set(value) {
            field = value
            invalidateView()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val startColor = lazy {
        resolveStartColor(context)
    }
    private val endColor = lazy {
        resolveEndColor(context)
    }
    private val mStartColor get() = startColor.value
    private val mEndColor get() = endColor.value
    init {
        initPaint()
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) {
            return
        }

        // For a 360 by 640 view: radius 35, left edge 240 plus offsetX and top 320, so the circle
        // is centred at 275 plus offsetX, 355; each gradient spans its circle's bounding square
        // diagonally.
        val radius = width * 70f / 360 / 2
        val backgroundStartX = offsetX + width * 240f / 360
        val backgroundY = height * 320f / 640
        val shader1 = LinearGradient(backgroundStartX, backgroundY, backgroundStartX + radius * 2, backgroundY + radius * 2, intArrayOf(mStartColor, mEndColor)
            , null, Shader.TileMode.CLAMP)
        paint.shader = shader1
        canvas.drawCircle(backgroundStartX + radius, backgroundY + radius, radius, paint)

        // Centred on the top-right corner so only a quarter shows; the radius is 75.5 for width
        // 360.
        val radius1 = width * 151f / 360 / 2
        val shader2 = LinearGradient(width - radius1, -radius1, width + radius1, radius1, intArrayOf(mStartColor, mEndColor)
            , null, Shader.TileMode.CLAMP)
        paint.shader = shader2
        canvas.drawCircle(width.toFloat(), 0f, radius1, paint)

        // Moves a quarter as far as offsetY: with height 640, offsetY 80 puts the top at 340; for
        // width 360 the radius is 11.5 and x stays at 157.
        val backgroundY3 = offsetY / 4f + height * 320f / 640
        val radius3 = width * 23f / 360 / 2
        val backgroundStartX3 = width * 157f / 360
        val shader3 = LinearGradient(backgroundStartX3, backgroundY3, backgroundStartX3 + radius3 * 2, backgroundY3 + radius3 * 2, intArrayOf(mStartColor, mEndColor)
            , null, Shader.TileMode.CLAMP)
        paint.shader = shader3
        canvas.drawCircle(backgroundStartX3 + radius3, backgroundY3 + radius3, radius3, paint)

        // The shader is cleared so the shared paint holds no gradient between draws.
        paint.shader = null
    }

    companion object {
        private fun resolveEndColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_FF4747)
        }

        private fun resolveStartColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_FF6EA0)
        }

    }

}
