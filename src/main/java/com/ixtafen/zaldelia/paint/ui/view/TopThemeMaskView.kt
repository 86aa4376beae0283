/*
 * Fills with white the area below a downward-bowing curve at the bottom of the view and leaves
 * everything above the curve transparent. The path is rebuilt on every layout and drawn only once
 * it is non-empty.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 在视图底部绘制白色弧形遮罩
 */
class TopThemeMaskView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        private const val startX = 0f
    }

    private var drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
    }

    private fun buildPath() {
        path.reset()
        // The two factors add up to 1, so the curve's midpoint, halfway between h and the control
        // point, lands on the bottom edge. For height 100, the sides start near 89.8 and the
        // middle reaches 100.
        val h = height * 0.8979592f
        val arcH = height * 0.10204082f
        // The fill extends 10 pixels below the view, so its lower edge never shows.
        val bottom = height + 10f
        path.reset()
        path.moveTo(startX, h)
        path.quadTo(width / 2f, height + arcH, width.toFloat(), h)
        path.lineTo(width.toFloat(), bottom)
        path.lineTo(startX, bottom)
        path.close()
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
        buildPath()
    }

    init {
        initPaint()
    }
}
