/*
 * Fills a padded disc with a tiled texture, or with a plain colour when no texture is loaded, and
 * strokes a ring in selectColor when selected. The texture is loaded through ImageLoader. Its
 * post-processor, factoryInBackground, turns the source image into a view-sized tiled bitmap, and
 * its result handler, loadEnd, accepts the result only for the current path. Loading needs a
 * positive size: setBitmapPath loads at once if the view is already sized, and otherwise the
 * one-shot layout listener loads on the first layout with non-zero size.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.image.ImageLoader
import app.storage.BitmapUtils
import app.storage.ScreenUtils

class PaperView : android.view.View {

    companion object {
        private val defaultPadding = ScreenUtils.dp(4f)
    }

    private var bitmapPath: String? = null
    private var bitmap: Bitmap? = null
    private var selected = false
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    private var bgColor = Color.WHITE
    private var selectColor = Color.RED
    private var padding = defaultPadding

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(1.5f)
        paint.style = Paint.Style.STROKE
        // The listener removes itself after the first sized layout, so later size changes do not
        // reload the texture.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (width > 0 && height > 0) {
                    loadBitmap()
                    removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    // Tiles the bitmap over the whole view, centred on the view's middle
    private fun factoryInBackground(key: Any, bitmap: Bitmap?): Bitmap? {
        if (BitmapUtils.isValid(bitmap)) {
            val bitmap = bitmap!!
            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()
            // The tile origin is shifted so one tile is centred on the view centre and the first
            // tile starts at or left of zero. With width 250 and a 100 px tile this gives 1.75,
            // then (1.75 - 2) * 100 = -25, so tiles start at -25, 75 and 175, and the tile at 75
            // spans 125 ± 50.
            var left = (width / 2f + bitmapWidth / 2f) / bitmapWidth
            left = (left - (left.toInt() + 1)) * bitmapWidth
            var top = (height / 2f + bitmapHeight / 2f) / bitmapHeight
            top = (top - (top.toInt() + 1)) * bitmapHeight
            // Sized to the view at processing time, which is positive because loading only starts
            // once width and height are above zero.
            val tiled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(tiled)
            val xRange = (left.toInt() until width) step bitmap.width
            for (xPais in xRange) {
                val yRange = (top.toInt() until height) step bitmap.height
                for (yPais in yRange) {
                    canvas.drawBitmap(bitmap, xPais.toFloat(), yPais.toFloat(), null)
                }
            }
            return tiled
        }
        // Invalid input passes through unchanged, and drawContent then falls back to the plain
        // disc.
        return bitmap
    }

    private fun drawContent(canvas: Canvas) {
        if (!bounds.isEmpty) {
            paint.style = Paint.Style.FILL
            if (BitmapUtils.isValid(bitmap)) {
                paint.color = bgColor
                val layer = canvas.saveLayer(0f, 0f, width.toFloat(),
                    height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
                canvas.drawCircle(width / 2f, height / 2f, Math.min(bounds.width() / 2, bounds.height() / 2), paint)

                // SRC_ATOP paints the texture only where the disc already has pixels, keeping the
                // disc's shape inside the layer.
                paint.xfermode = xfermode
                canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
                canvas.restoreToCount(layer)
                paint.xfermode = null
            } else {
                paint.color = bgColor
                canvas.drawCircle(width / 2f, height / 2f, Math.min(bounds.width() / 2, bounds.height() / 2), paint)
            }
            // The ring uses the same radius as the disc; the style is set back to FILL at the top
            // of each draw.
            if (selected) {
                paint.color = selectColor
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(width / 2f, height / 2f, Math.min(bounds.width() / 2, bounds.height() / 2), paint)
            }

        }
    }

    private fun setKey(key: Any): String {
        // Example: path "a.png" on a 120 x 80 view gives "a.png_120*80", so the key changes with
        // the view size.
        return "${key}_$width*$height"
    }

    private fun loadEnd(key: Any, bitmap: Bitmap?) {
        if (key == bitmapPath) {
            this.bitmap = bitmap
            invalidateView()
        }
    }

    private fun loadBitmap() {
        if (!TextUtils.isEmpty(bitmapPath)) {
            ImageLoader.from(context).setSource(bitmapPath!!)
                .setKeyFunction(this::setKey)
                .setPostProcessor(this::factoryInBackground)
                .setLoadResultHandler(this::loadEnd)
                .loadInto()
        }
    }

    private fun invalidateView() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(padding, padding, width - padding, height - padding)
    }

    fun setBgColor(color: Int) {
        this.bgColor = color
    }

    fun setBitmapPath(path: String?) {
        bitmapPath = path
        if (TextUtils.isEmpty(bitmapPath)) {
            bitmap = null
            invalidateView()
        } else if (width > 0 && height > 0) {
            loadBitmap()
        }
    }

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
