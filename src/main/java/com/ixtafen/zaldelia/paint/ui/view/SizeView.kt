/*
 * Draws a bgColor disc centred in the view and inset by padding, and rings it with selectColor
 * when setSelectState(true) has been called.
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

class SizeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        private val defaultPadding = ScreenUtils.dp(4f)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    var bgColor = Color.WHITE
    var padding: Float = defaultPadding
        set(value) {
            field = value
            // Before layout, width and height are 0, so this rect is inverted and empty and
            // nothing is drawn until onLayout resets it.
            rect.set(padding, padding, width - padding, height - padding)
            invalidateView()
        }
    private var selected = false
    var selectColor = Color.RED


    init {
        paint.apply {
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            strokeWidth = ScreenUtils.dp(1.5f)
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(!rect.isEmpty)
        {
            // Style is switched back to FILL each time because a selected draw leaves the paint in
            // STROKE.
            paint.style = Paint.Style.FILL
            paint.color = bgColor
            // The radius is half the smaller side of rect: a 48×40 view with padding 4 gives a
            // 40×32 rect and radius 16.
            canvas.drawCircle(width / 2f, height / 2f, min(rect.width() / 2f, rect.height() / 2f), paint)
            if(selected)
            {
                paint.color = selectColor
                paint.style = Paint.Style.STROKE
                // The stroke width set in init is centred on the disc's edge, so half of the ring
                // lies outside the fill.
                canvas.drawCircle(width / 2f, height / 2f, min(rect.width() / 2f, rect.height() / 2f), paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        rect.set(padding, padding, width - padding, height - padding)
    }

    fun setSelectState(isSelected: Boolean) {
        selected = isSelected
        invalidateView()
    }

    private fun invalidateView() = ViewCompat.postInvalidateOnAnimation(this)
}
