/*
 * Paints a two-colour diagonal gradient panel with rounded top corners behind the image, then the
 * image, then a white filled wave along the bottom. Layout sizes the panel and builds the wave
 * path, and draw layers the three in that order. The wave exists only if a drawable with a
 * positive minimum height was set before a layout.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.storage.ScreenUtils
import com.magic.paint.pixel.art.color.by.number.R

class RateBackgroundView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs, 0) {


    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Twice the view's height, so the rounded bottom corners fall below the view and only the top
     * ones show.
     */
    private val bounds = RectF()
    /**
     * Minimum height of the last non-null drawable; the wave path is built only while it is
     * positive.
     */
    private var imageHeight = 0
    private val startColor = lazy {
        resolveStartColor(context)
    }
    private val endColor = lazy {
        resolveEndColor(context)
    }
    private val weakStartColor = lazy {
        resolveWeakStartColor(context)
    }
    private val weakEndColor = lazy {
        resolveWeakEndColor(context)
    }
    private val mStartColor get() = startColor.value
    private val mEndColor get() = endColor.value
    private val mWStartColor get() = weakStartColor.value
    private val mWEndColor get() = weakEndColor.value

    init {
        initPaint()
    }

    /**
     * With heightScale 1 and height 240, startY is 25, the sides rise to 215 and the control point
     * sits at 265. The curve then touches the bottom at mid-width, so the white fill is 25 px tall
     * at each edge and tapers to nothing at the centre. Runs only from onLayout.
     */
    private fun updateBackgroundPath() {
        if (imageHeight > 0) {
            path.reset()
            val startY = height * 25f / 240
            path.moveTo(0f, height.toFloat())
            path.lineTo(0f, height * heightScale - startY)
            path.quadTo(width / 2f,height * heightScale + startY,width.toFloat(),height * heightScale - startY)
            path.lineTo(width.toFloat(), height.toFloat())
            path.close()
        }
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {


        // Before the first layout, bounds is empty, so only the image is drawn.
        if (bounds.isEmpty) {
            super.draw(canvas)
            return
        }

        // The gradient runs from the top-left corner to the view's bottom-right and is clamped
        // beyond it; a new shader is made on every draw.
        val shader = LinearGradient(bounds.left, bounds.top, bounds.right, height.toFloat(), intArrayOf(mStartColor, mEndColor)
            , null, Shader.TileMode.CLAMP)
        paint.shader = shader

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

        // Cleared so the wave below is filled in plain white.
        paint.shader = null

        paint.xfermode
        // The image sits above the gradient and beneath the wave.
        super.draw(canvas)

        if (!path.isEmpty) {
            paint.color = Color.WHITE
            canvas.drawPath(path, paint)
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat() * 2)
        updateBackgroundPath()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) {
            imageHeight = drawable.minimumHeight
        }
    }

    companion object {
        private val cornerRadius = ScreenUtils.dpToPx(16f)
        private val headerHeight = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 90f else 60f)
        private val tipHeight = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 30f else 24f)
        private val arcHeight = ScreenUtils.dpToPx(30f)
        private val heightScale = 1f
        private fun resolveWeakStartColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_D6ffffff)
        }

        private fun resolveWeakEndColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_47ffffff)
        }

        private fun resolveEndColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_FF4747)
        }

        private fun resolveStartColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.color_FF6EA0)
        }
    }

}
