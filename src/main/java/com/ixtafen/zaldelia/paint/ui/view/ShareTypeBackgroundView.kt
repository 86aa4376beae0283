/*
 * Fills its area with pathColor below a shallow upward arch along the top edge, rebuilding the
 * shape on each layout and repainting whenever pathColor changes.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.storage.ScreenUtils
import com.magic.paint.pixel.art.color.by.number.R

class ShareTypeBackgroundView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object

    var pathColor = ContextCompat.getColor(context!!, R.color.app_main_color)
        set(value) {
        field = value
        invalidateView()
    }
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPath = Path()

    init {
        initPaint()
    }

    private fun initPaint() {
        mPaint.apply {
            strokeCap = Paint.Cap.ROUND
            color = pathColor
            style = Paint.Style.FILL
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Needs a measured size; before that the path stays empty and onDraw paints nothing.
        if(width > 0 && height > 0) {
            updatePath()
        }
    }

    private fun updatePath() {
        // The arch depth comes from the navigation bar height, not from this view. With
        // navBarHeight 90, height is 60 and fixHeight 4, so the top corners sit at y 4 and the
        // curve's midpoint, (4 + 2·(-4) + 4)/4, touches y 0.
        val height = ScreenUtils.navBarHeight() * 2f / 3f * 1f
        val fixHeight = height * 0.06666667f
        mPath.apply {
            reset()

            val lineWH = 0f
            moveTo(0f, this@ShareTypeBackgroundView.height.toFloat())
            lineTo(0f, lineWH + fixHeight)
            quadTo(this@ShareTypeBackgroundView.width / 2f, lineWH - fixHeight, this@ShareTypeBackgroundView.width.toFloat(), lineWH + fixHeight)
            lineTo(this@ShareTypeBackgroundView.width.toFloat(), this@ShareTypeBackgroundView.height.toFloat())
            close()

        }
    }

    private fun invalidateView() = ViewCompat.postInvalidateOnAnimation(this)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!mPath.isEmpty) {
            // Applied on every draw because pathColor can change after initPaint copied it.
            mPaint.color = pathColor
            canvas.drawPath(mPath, mPaint)
        }
    }

}
