/*
 * Draws a colour dot that fills the padded bounds and, when selected, a white centre dot of fixed
 * radius. Bounds come from the padding and the current size, and are set in onLayout and
 * setPadding. Drawing is skipped while they are empty.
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

class GameColorItemView constructor(context: Context, attrs: AttributeSet?)
    : View(context, attrs, 0) {

    companion object {
        /**
         * Fixed radius of the white selection dot, independent of the view size.
         */
        private val selectRadius = ScreenUtils.dp(10f)
        private val defaultRadius = ScreenUtils.dp(4f)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    private var color = Color.WHITE
    private var select = false
    private var padding = defaultRadius

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(1f)
        paint.style = Paint.Style.FILL
    }

    private fun invalidateView() {
        // Schedules the redraw for the next animation frame instead of invalidating at once.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bounds.isEmpty) return
        paint.color = color

        // The radius is half the smaller bounds side; for example, 46 for a 100x100 view with
        // padding 4.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(bounds.width(), bounds.height()) / 2, paint)

        if (select) {
            paint.color = Color.WHITE
            canvas.drawCircle(width / 2f, height / 2f, selectRadius, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bounds.set(padding, padding, width - padding, height - padding)
    }

    fun setColor(color: Int) {
        // No redraw is requested; the colour shows on the next draw.
        this.color = color
    }

    fun setPadding(padding: Float) {
        this.padding = padding
        bounds.set(padding, padding, width - this.padding, height - this.padding)
        invalidateView()
    }

    fun setSelectState(select: Boolean) {
        this.select = select
        invalidateView()
    }
}
