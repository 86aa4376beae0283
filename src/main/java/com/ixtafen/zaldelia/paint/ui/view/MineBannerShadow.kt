/*
 * Paints a banner background: an optional diagonal multi-color gradient filling the view, then
 * three decorative circles, each shaded from opaque to transparent white. setColor supplies the
 * gradient colors and requests a redraw; until it is called, only the circles are drawn. Circle
 * positions are fractions of a 360 × 250 grid scaled to the view, so they keep their placement at
 * any size. The shared paint's shader and alpha are set per shape and reset afterwards.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat

import app.storage.ScreenUtils
import app.storage.SystemUiHelper

class MineBannerShadow(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val largeRadius = ScreenUtils.dp(if (ScreenUtils.isTablet()) 65f else 55f)
    private val mediumRadius = ScreenUtils.dp(if (ScreenUtils.isTablet()) 18f else 12f)
    private val smallRadius = ScreenUtils.dp(if (ScreenUtils.isTablet()) 32f else 26f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Built lazily on first draw; both ends are white and differ only in alpha, so the circles
     * fade without tinting.
     */
    private val mwStartColor: Int by lazy {
        createOpaqueWhite()
    }

    private val mwEndColor: Int by lazy {
        createTransparentWhite()
    }

    /**
     * Null until setColor and stored by reference, so later edits to the caller's array show on
     * the next draw; LinearGradient needs at least two colors here.
     */
    private var colors: IntArray? = null

    // The status-bar height MainActivity measured (ScreenUtils has none).
    private val extraHeight = SystemUiHelper.getTopMargin()

    init {
        paint.style = Paint.Style.FILL
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Each gradient runs along the diagonal of its circle's bounding square, top-left to
     * bottom-right. Paint alpha 102 dims the shaded output; resetting shader and alpha at the end
     * keeps them off the next frame's background rect.
     */
    private fun drawCircles(canvas: Canvas) {
        paint.alpha = 102
        paint.shader = LinearGradient(width * 246f / 360f, height * 114f / 250f,
                width * 246f / 360f + largeRadius * 2, height * 114f / 250f + largeRadius * 2,
                intArrayOf(mwStartColor, mwEndColor), null, Shader.TileMode.CLAMP)
        canvas.drawCircle(width * 246f / 360f + largeRadius, height * 114f / 250f + largeRadius, largeRadius, paint)
        paint.shader = LinearGradient(width * 146f / 360f, height * 41f / 250f,
                width * 146f / 360f + mediumRadius * 2, height * 41f / 250f + mediumRadius * 2,
                intArrayOf(mwStartColor, mwEndColor), null, Shader.TileMode.CLAMP)

        canvas.drawCircle(width * 146f / 360f + mediumRadius, height * 41f / 250f + mediumRadius, mediumRadius, paint)
        // The small circle is centered at (r/3, 2r/3) with radius r, so it overhangs the left edge
        // by 2r/3 and the top by r/3.
        paint.shader = LinearGradient(-smallRadius * 2 / 3, -smallRadius / 3,
                -smallRadius * 2 / 3 + smallRadius * 2, -smallRadius / 3 + smallRadius * 2,
                intArrayOf(mwStartColor, mwEndColor), null, Shader.TileMode.CLAMP)
        canvas.drawCircle(-smallRadius * 2 / 3 + smallRadius, -smallRadius / 3 + smallRadius, smallRadius, paint)

        paint.shader = null
        paint.alpha = 255
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        colors?.let {
            // Both the gradient and the rect reach extraHeight past the view's height, so the
            // color stops spread over that taller span.
            paint.shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat() + extraHeight, it,
                null, Shader.TileMode.CLAMP)

            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat() + extraHeight, paint)
            paint.shader = null
        }

        drawCircles(canvas)
    }

    fun setColor(color: IntArray) {
        colors = color
        invalidateView()
    }

    companion object {
        private fun createOpaqueWhite(): Int {
            return Color.parseColor("#ffffffff")
        }

        private fun createTransparentWhite(): Int {
            return Color.parseColor("#00ffffff")
        }
    }
}
