/*
 * Draws a solid texture color, then a view-sized tiled texture bitmap, then a white layer that a
 * pattern image is cut into. setTexturePath loads an image through ImageLoader, tiles it to the
 * current size in tileBitmap, and stores it as backgroundBitmap. loadWorkBackground loads the
 * pattern into patternBitmap. Both handlers store their bitmap and post a redraw, and onDraw uses
 * whatever is stored at that moment, so either bitmap may still be absent. A texture request made
 * before the view has a size is held and replayed from onSizeChanged.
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
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import app.image.ImageLoader
import app.storage.BitmapUtils
import app.storage.MatrixUtils
import com.magic.paint.pixel.art.color.by.number.R

class TextureInfoView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val matrix = Matrix()
    private var textureColor = Color.WHITE

    private var backgroundBitmap: Bitmap? = null
    private var patternBitmap: Bitmap? = null
    private var texturePath: String? = null
    /**
     * True when the last setTexturePath call came while width or height was zero and still has to
     * run.
     */
    private var texturePending = false
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = textureColor
        paint.style = Paint.Style.FILL
    }

    fun setTextureColor(color: Int) {
        textureColor = color
        invalidateView()
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun drawPattern(canvas: Canvas?) {
        patternBitmap?.takeIf { BitmapUtils.isValid(it) }?.let {
            val sizes = floatArrayOf(it.width.toFloat(), it.height.toFloat())
            MatrixUtils.fitMatrix(matrix, sizes, width, height)
            canvas?.drawBitmap(it, matrix, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        canvas.drawColor(textureColor)
        backgroundBitmap?.takeIf { BitmapUtils.isValid(it) }?.let {
            canvas.drawBitmap(it, 0f, 0f, paint)
        }
        // The offscreen layer lets SRC_IN combine the pattern with the white fill alone, not with
        // the color and texture already on the canvas. Because the layer is opaque, SRC_IN keeps
        // the pattern's own pixels inside the area the bitmap covers, so transparent pattern
        // pixels clear the white there.
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.xfermode = xfermode
        drawPattern(canvas)
        canvas.restoreToCount(saveLayer)
        // Cleared so that the next frame's background draw blends normally.
        paint.xfermode = null
    }

    fun setTexturePath(path: String?) {
        texturePath = path
        texturePending = width <= 0 || height <= 0
        if (texturePending) return
        ImageLoader.from(context).apply {
            if (!TextUtils.isEmpty(path)) {
                setSource(path!!)
            } else {
                setPath("adorn/texture/transparent.png")
            }
        }.setKeyFunction(this::getTexturePathKey).setPostProcessor(this::getBitmap)
                .setLoadResultHandler(this::applyBackgroundBitmap).loadInto()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (texturePending && w > 0 && h > 0) setTexturePath(texturePath)
    }

    /**
     * The key joins the source with the current size, because the tiled result depends on both.
     * For example, data "a.png" at 300x200 gives "a.png*300*200".
     */
    private fun getTexturePathKey(data: Any): String {
        return "$data*$width*$height"
    }

    private fun applyBackgroundBitmap(origin: Any, newBitmap: Bitmap?) {
        backgroundBitmap = newBitmap
        invalidateView()
    }

    private fun getBitmap(ref: Any, bitmap: Bitmap?): Bitmap? {
        return tileBitmap(ref, bitmap)
    }

    private fun tileBitmap(ref: Any, bitmap: Bitmap?): Bitmap? {
        if (BitmapUtils.isValid(bitmap)) {
            val next = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(next)
            val w = bitmap!!.width
            val h = bitmap.height
            // Tiles start at multiples of the source size, and the last row and column are cut off
            // by the canvas edge. For example, width 250 and tile width 100 give x = 0, 100, 200.
            for (x in 0 until width step w) {
                for (y in 0 until height step h) {
                    canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), null)
                }
            }
            return next
        }
        // When BitmapUtils.isValid rejects the input, it is returned untiled.
        return bitmap
    }

    fun loadWorkBackground() {
        ImageLoader.from(context).setSource(R.drawable.work_bg)
                .setLoadResultHandler(this::applyPatternBitmap).loadInto()
    }

    private fun applyPatternBitmap(origin: Any, bitmap: Bitmap?) {
        patternBitmap = bitmap
        invalidateView()
    }

    init {
        initPaint()
    }
}
