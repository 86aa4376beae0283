/*
 * Draws a corner badge: a circle filled with a diagonal two-colour gradient, centred on the top
 * edge and partly outside the view, with a bold white centred label over it. Sizes, margin and
 * label text are read once into the companion object, with larger values on tablets.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.storage.ScreenUtils
import app.util.ColorHelper
import com.ixtafen.zaldelia.paint.MainApplication
import com.magic.paint.pixel.art.color.by.number.R

class CornersNewView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val innerBounds = RectF()
    private var mainColor: Int = Color.WHITE
    private val mStartColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_FF6EA0) }
    private val mEndColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_FF4747) }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.textSize = textSize
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        mainColor = ContextCompat.getColor(context, R.color.app_main_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!bounds.isEmpty) {
            // The diameter value is used as the radius. E.g. 90 px with a 21 px margin centres the
            // circle at (24, 0) with radius 90, and the gradient runs from (-66, -90) to (114,
            // 90), across the circle's bounding box.
            val dRadius = circleDiameter
            val startPointX = 0.25F * dRadius * 2F - margin - dRadius
            val startPointY = margin - margin - dRadius
            val stopPointX = 0.25F * dRadius * 2 - margin + dRadius
            val stopPointY = margin - margin + dRadius
            val linearGradient = LinearGradient(startPointX, startPointY, stopPointX, stopPointY, intArrayOf(mStartColor, mEndColor), null, Shader.TileMode.CLAMP)
            paint.shader = linearGradient
            canvas.drawCircle(0.25F * dRadius * 2F - margin, margin - margin, dRadius, paint)
            // The shader is cleared so the label is drawn in plain white.
            paint.shader = null
            paint.color = Color.WHITE
            // The label's x is 0.75 × diameter − margin, e.g. 67.5 − 21 = 46.5 px.
            canvas.drawText(newLabel, 0.75F * dRadius - margin, ColorHelper.getTextBaseline(paint, dRadius/2 + margin) - margin, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bounds only gate drawing, so a view with no size draws nothing.
        bounds.set(0F, 0F, width.toFloat(), height.toFloat())
        innerBounds.set(margin, margin, width - margin, height - margin)
    }

    init {
        initPaint()
    }

    companion object {
        private val textSize = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 14f else 9f)
        private val margin = ScreenUtils.dpToPx(7f)
        private val gapSize = ScreenUtils.dpToPx(16f)
        private val circleDiameter = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 40f else 30f)
        /**
         * The label is read from the application context when the companion is first initialised,
         * and stays fixed after that.
         */
        private val newLabel = MainApplication.getAppContext().run {
            resources.getText(R.string.list_new).toString()
        }
    }
}
