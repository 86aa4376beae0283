package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

class TextureDialogBgView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet, 0) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var pathColor = Color.WHITE

    init {
        initPaint()
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = pathColor
        paint.style = Paint.Style.FILL
    }

    private fun buildPath() {
        val h = height.toFloat()
        path.reset();
        path.moveTo(0f, height.toFloat())
        // With the control point at height −h, the curve's midpoint is 0.25h + 0.5(−h) + 0.25h =
        // 0, so the hill peaks exactly at the top edge in the centre.
        path.quadTo(width / 2f, -h, width.toFloat(), height.toFloat())
        path.lineTo(0F, height.toFloat())
        path.close()
    }

    fun setPathColor(pathColor: Int) {
        this.pathColor = pathColor
        invalidateView()
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!path.isEmpty) {
            // The color is reapplied on every draw, so setPathColor takes effect on the next frame
            // without touching the path.
            paint.color = pathColor
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && height > 0) {
            buildPath()
        }
    }
}
