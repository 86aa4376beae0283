/*
 * Renders a title into an offscreen bitmap as two overlaid copies: a default-colored one that
 * fades out and a selected-colored one that fades in as progress goes from 0 to 1. That bitmap is
 * then drawn scaled from the min/max text-size ratio up to full size. The bitmap is remade in
 * onLayout when the view size changes, and setProgress repaints it, recomputes the scale matrix
 * and posts an invalidate. Title, color and size setters only store values, which show up at the
 * next setProgress or bitmap rebuild.
 */
package com.zaldelia.lib.ui.view.paper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.view.View
import androidx.core.view.ViewCompat
import app.util.color.DensityUtils

class TextVariableView(context: Context) : View(context) {
    private var progress = 0f
    private val gap = DensityUtils.dp(context, 6f)
    /**
     * Adds anti-aliasing and bitmap filtering when the scaled bitmap is drawn, smoothing the
     * resized text.
     */
    private var drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var title = ""
    private var maxTextSize = DensityUtils.dp(context, 20f)
    private var minTextSize = DensityUtils.dp(context, 12f)

    private var selectColor = Color.BLACK
    private var defaultColor = Color.parseColor("#808080")
    private var canvas: Canvas? = null
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()
    private var defaultAlpha: Int = 255
    private var selectAlpha: Int = 255


    init {
        initPaint()
    }

    private fun ensureBitmap() {
        if (width <= 0 || height <= 0) return
        // Rebuilt only when missing, recycled or a different size than the view; the old bitmap is
        // recycled first, and the new one is painted straight away so it holds the text before the
        // next draw.
        if (bitmap == null || bitmap!!.isRecycled || width != bitmap!!.width || height != bitmap!!.height) {
            bitmap?.let {
                if(!it.isRecycled){
                    it.recycle()
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
            redraw()
        }
    }

    private fun initPaint() {
        textPaint.strokeCap = Paint.Cap.ROUND
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        // Text is always laid out at the largest size; smaller states come from scaling the bitmap
        // down in updateMatrix.
        textPaint.textSize = maxTextSize
        textPaint.isFakeBoldText = true
    }

    private fun drawText() {
        // Clears the whole bitmap to transparent so the previous frame's text does not pile up
        // under the new one.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        //default text
        textPaint.color = defaultColor
        // Setting color also resets alpha, so the fade is applied after it; e.g. progress 0.25
        // with both alphas 255 gives 191 for the default copy and 63 for the selected copy.
        textPaint.alpha = (defaultAlpha * (1- progress)).toInt()
        //定义text左下角坐标,也是BOTTOM中心点
        //居中
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, textPaint)

        //select text
        textPaint.color = selectColor
        textPaint.alpha = (selectAlpha * progress).toInt()
        //定义text左下角坐标,也是BOTTOM中心点
        //居中
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, textPaint)
    }

    private fun redraw() {
        drawText()
        updateMatrix()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun updateMatrix() {
        // Scale runs linearly from minTextSize/maxTextSize at progress 0 to 1 at progress 1,
        // pivoting on the text's baseline centre; e.g. sizes 12 and 20 give 0.6, and progress 0.5
        // gives 0.6 + 0.4 × 0.5 = 0.8.
        val minS = minTextSize / maxTextSize
        val maxS = (1f - minTextSize / maxTextSize) * progress
        val s = minS + maxS
        matrix.setScale(s, s, width / 2f, height * 3 / 4f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmap == null || bitmap!!.isRecycled) return
        canvas.drawFilter = drawFilter
        canvas.drawBitmap(bitmap!!, matrix, null)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        ensureBitmap()
    }

    fun setMaxStateTextSize(maxTextSize: Float) {
        this.maxTextSize = maxTextSize
        textPaint.textSize = maxTextSize
    }

    fun setMinStateTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
    }

    fun setProgress(value: Float) {
        progress = value
        redraw()
    }

    fun setTextDefaultColor(defaultColor: Int) {
        this.defaultColor = defaultColor
        // Keeps the color's own alpha byte as the ceiling for the fade; e.g. 0x80808080 gives 0x80
        // = 128, and the mask removes the sign bits that shr carries down.
        defaultAlpha = (defaultColor shr 24) and 0xFF
    }

    fun setTextSelectColor(selectColor: Int) {
        this.selectColor = selectColor
        selectAlpha = (selectColor shr 24) and 0xFF
    }

    fun setTitle(title: String) {
        this.title = title
    }
}
