/*
 * Shows an image cropped to a circle on a coloured disc, with a small white dot in the centre when
 * selected. The image is loaded asynchronously at the size of the padded bounds. onLayout
 * recomputes those bounds and then reloads, because setBitmapPath skips loading while the bounds
 * are still empty. onDraw composites the disc and the image in an offscreen layer so the disc
 * masks the image.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import app.image.ImageLoader
import app.storage.BitmapUtils
import app.storage.MatrixUtils
import app.storage.ScreenUtils

class MusicView : android.view.View {

    companion object {
        private val indicatorRadius = ScreenUtils.dp(10f)
        private val defaultPadding = ScreenUtils.dp(6f)
    }

    private var bitmapPath: String? = null
    private var bitmap: Bitmap? = null
    private var selected = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val bounds = RectF()
    private val matrix = Matrix()

    private var bgColor = Color.WHITE
    private var selectColor = Color.RED
    private var padding = defaultPadding

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0)

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(1.5f)
        paint.style = Paint.Style.STROKE
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!bounds.isEmpty) {
            paint.style = Paint.Style.FILL
            paint.color = bgColor
            // Radius is half the shorter side of the padded bounds: a 60 x 40 view with 6 px
            // padding has 48 x 28 bounds and a radius of 14.
            val radius = Math.min(bounds.width() / 2, bounds.height() / 2)

            // A separate layer keeps SRC_IN limited to the disc just drawn, so the image keeps
            // only its pixels inside the circle and does not blend with what lies under the view.
            val layer = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)

            if (BitmapUtils.isValid(bitmap)) {
                paint.xfermode = xfermode
                val bitmap = this.bitmap!!
                MatrixUtils.fitMatrix(matrix,
                    floatArrayOf(bitmap.width.toFloat(), bitmap.height.toFloat()),
                    width, height)
                canvas.drawBitmap(bitmap, matrix, paint)
            }
            canvas.restoreToCount(layer)
            // Cleared so the indicator dot and later draws use normal blending.
            paint.xfermode = null

            if (selected) {
                paint.color = Color.WHITE
                canvas.drawCircle(width / 2f, height / 2f, indicatorRadius, paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(padding, padding, width - padding, height - padding)
        setBitmapPath(bitmapPath)
    }

    /**
     * Takes effect only at the next redraw, as no invalidate is requested here.
     */
    fun setBgColor(color: Int) {
        this.bgColor = color
    }

    fun setBitmapPath(path: String?) {
        bitmapPath = path
        // Empty bounds means no layout has happened yet; onLayout will call back in with the
        // stored path.
        if (TextUtils.isEmpty(bitmapPath) || bounds.isEmpty) {
            bitmap = null
            invalidateView()
        } else {
            ImageLoader.from(context).setSource(bitmapPath!!)
                .resize(bounds.width().toInt(), bounds.height().toInt())
                .setLoadResultHandler { it: Any, bitmap: Bitmap? ->
                    // Ignore results for a path that has since been replaced
                    if (it == bitmapPath) {
                        this.bitmap = bitmap
                        invalidateView()
                    }
                }
                .loadInto()
        }
    }

    /**
     * Moves the bounds without reloading, so the image keeps the size it was loaded at until the
     * next layout.
     */
    fun setPadding(padding: Float) {
        this.padding = padding
        bounds.set(padding, padding, width - padding, height - padding)
        invalidateView()
    }

    fun setSelectColor(color: Int) {
        this.selectColor = color
    }

    fun setSelectState(selected: Boolean) {
        this.selected = selected
        invalidateView()
    }

}
