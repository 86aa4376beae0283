/*
 * Draws a title string into an offscreen bitmap at the max text size, then shows that bitmap
 * shrunk by a matrix so the text appears to grow from the min size to the max size as progress
 * goes from 0 to 1. The bitmap is created in onLayout once the view has a size, and it is
 * re-created whenever that size changes. update() repaints the bitmap, refreshes the matrix and
 * requests a frame. The color, title and min-size setters do not repaint, so their effect shows
 * only after the next setProgress, updateLayoutWidth or resize.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.storage.BitmapUtils
import app.storage.ScreenUtils

class TextVariableView(context: Context) : View(context) {

    private var title: String = ""
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private var progress: Float = 0f
    private val matrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var maxTextSize = ScreenUtils.dp(20f)
    private var minTextSize = ScreenUtils.dp(12f)
    private var selectedColor = Color.BLACK
    private var defaultColor = Color.parseColor("#808080")
    private var drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    init {
        initPaint()
    }

    // Scales from the min text size (progress 0) up to the max text size (progress 1)
    private fun applyScale() {
        // Ratio plus remaining share times progress: with min 12dp and max 20dp the ratio is 0.6,
        // so progress 0.5 gives 0.6 + 0.4 × 0.5 = 0.8. The pivot matches the baseline point used
        // in drawText, so the text shrinks toward its own baseline centre.
        val scale = minTextSize / maxTextSize + (1f - minTextSize / maxTextSize) * progress
        matrix.setScale(scale, scale, width / 2f, height * 3 / 4f)
    }

    private fun ensureBitmap() {
        // A new bitmap is made only when the size is known and the current one is missing, invalid
        // or the wrong size. The old one is recycled first.
        if (width > 0 && height > 0 && (!BitmapUtils.isValid(bitmap) || width != bitmap?.width || height != bitmap?.height)) {
            BitmapUtils.recycle(bitmap)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
            update()
        }
    }

    fun setMaxStateTextSize(maxStateTextSize: Float) {
        maxTextSize = maxStateTextSize
        // Text is always rasterized at the max size and only scaled down, so the paint size
        // follows the max.
        paint.textSize = maxStateTextSize
    }

    fun setMinStateTextSize(minStateTextSize: Float) {
        minTextSize = minStateTextSize
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        update()
    }

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = maxTextSize
        paint.isFakeBoldText = true
    }

    fun setTextDefaultColor(defaultColor: Int) {
        this.defaultColor = defaultColor
    }

    fun setTextSelectColor(selectedColor: Int) {
        this.selectedColor = selectedColor
    }

    fun setTitle(title: String) {
        this.title = title
    }

    private fun drawText() {
        // Clears to fully transparent so the previous frame's glyphs do not stack up under the new
        // ones.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        paint.color = defaultColor
        // Alpha is set after color because assigning the color also replaces the alpha. The two
        // passes cross-fade, so at progress 0.5 each is drawn at alpha 127.
        paint.alpha = ((1 - progress) * 0xff).toInt()
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, paint)

        paint.color = selectedColor
        paint.alpha = (progress * 0xff).toInt()
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, paint)

    }

    private fun update() {
        drawText()
        applyScale()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (BitmapUtils.isValid(bitmap)) {
            // Enables anti-aliasing and bitmap filtering so the down-scaled bitmap is smoothed.
            canvas.drawFilter = drawFilter
            canvas.drawBitmap(bitmap!!, matrix, null)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        ensureBitmap()
    }

    fun updateLayoutWidth() {
        paint.textSize = maxTextSize
        // Width is the title measured at the max size plus titlePadding on both sides; height -1
        // is MATCH_PARENT.
        val width = ((paint.measureText(title) + titlePadding * 2)).toInt()
        var layoutParams: ViewGroup.LayoutParams? = layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(width, -1)
        } else {
            layoutParams.width = width
            layoutParams.height = -1
        }
        setLayoutParams(layoutParams)
        update()
    }

    companion object {
        private val titlePadding = ScreenUtils.dp(6f)
    }
}
