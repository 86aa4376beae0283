/*
 * Draws a 1 dp stroked circle at the view's centre whose diameter is the smaller side of the
 * bounds inset by padding; setColor and setPadding store the value and schedule a redraw.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import app.storage.ScreenUtils
import kotlin.math.min

class CircleView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var color: Int = Color.WHITE
    private var padding: Float = defaultPadding

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dpToPx(1F)
        paint.style = Paint.Style.STROKE
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the bounds are empty, e.g. before layout or when padding reaches
        // half a side.
        if (!bounds.isEmpty) {
            paint.color = color
            // E.g. a 100×80 view with 6 px padding gives bounds of 88×68 and a radius of 34.
            canvas.drawCircle(width / 2F, height / 2F, min(bounds.width(), bounds.height()) / 2F, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(padding, padding, width - padding, height - padding)
    }

    fun setColor(color: Int) {
        this.color = color
        invalidateView()
    }

    fun setPadding(padding: Float) {
        this.padding = padding
        // Bounds are recomputed here so a new padding applies without waiting for layout.
        bounds.set(this.padding, this.padding, width - this.padding, height - this.padding)
        invalidateView()
    }

    companion object {
        private val defaultPadding = ScreenUtils.dpToPx(6F)
    }
}
