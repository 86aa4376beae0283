/*
 * Draws a circular swatch: a bgColor circle inset from the view edges by padding, optionally
 * filled with a tiled image clipped to the circle, plus a selectColor ring while selected. A path
 * set through setBitmapPath goes to ImageLoader once the view has a nonzero size, either at once
 * or from a one-shot layout listener. The post-processor tiles the image to the view size, and the
 * result handler stores it only if its key still matches the path. onLayout and setPadding keep
 * bounds current, and onDraw reads bounds, bitmap and the colours.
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
import app.storage.ScreenUtils
import app.storage.isValid
import kotlin.math.min

class WallView(context: Context?, set: AttributeSet?) : View(context, set) {
    /**
     * Current source, and also what loadEnd compares incoming keys against.
     */
    private var bitmapPath: String? = null
    /**
     * Already tiled to the view size by factoryInBackground, so it is drawn at 0,0 without
     * scaling.
     */
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var bgColor: Int = Color.WHITE
    private var selectColor: Int = Color.RED
    private var padding = defaultPadding
    private var selected = false

    /**
     * SRC_ATOP keeps bitmap pixels only where the circle was already drawn into the layer, which
     * masks the image to the circle.
     */
    private var maskXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    init {

        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dpToPx(1.5f)
        paint.style = Paint.Style.STROKE

        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Loads on the first layout with a nonzero size, then unregisters; after that,
                // loads come only from setBitmapPath.
                if (width > 0 && height > 0) {
                    loadBitmap()
                    removeOnLayoutChangeListener(this)
                }
            }

        })


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCircleContent(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Indexed assignment calls RectF.set(left, top, right, bottom), giving the view rect inset
        // by padding on every side; a padding of half the smaller side or more leaves bounds
        // empty, and nothing is drawn.
        bounds[padding, padding, width - padding] = height - padding
    }

    private fun drawCircleContent(canvas: Canvas) {
        if (!bounds.isEmpty) {
            paint.style = Paint.Style.FILL
            //背景
            if (bitmap.isValid) {
                paint.color = bgColor
                // The layer makes the xfermode composite against the circle alone; the paint
                // passed here, carrying bgColor, is applied to the layer when it is restored.
                val layer = canvas.saveLayer(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    paint,
                    Canvas.ALL_SAVE_FLAG
                )
                // Radius is half the smaller side of bounds, centred on the view: a 100×80 view
                // with padding 4 gives radius 36.
                canvas.drawCircle(
                    width / 2f, height / 2f, min(
                        bounds.width() / 2, bounds.height() / 2f
                    ), paint
                )
                paint.xfermode = maskXfermode
                canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
                canvas.restoreToCount(layer)
                // Cleared so the ring and the next frame blend normally.
                paint.xfermode = null
            } else {
                paint.color = bgColor
                canvas.drawCircle(
                    width / 2f, height / 2f, min(
                        bounds.width() / 2, bounds.height() / 2f
                    ), paint
                )
            }

            // The ring reuses the same radius, stroked at the 1.5dp width from init, over
            // whichever fill was drawn.
            if (selected) {
                paint.color = selectColor
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(
                    width / 2f, height / 2f, min(
                        bounds.width() / 2, bounds.height() / 2f
                    ), paint
                )
            }
        }
    }

    private fun loadEnd(key: Any, bitmap: Bitmap?) {
        // A result whose key no longer equals bitmapPath is dropped; a null bitmap that does match
        // still replaces the old one.
        if (key == bitmapPath) {
            this.bitmap = bitmap
            invalidateView()
        }
    }

    private fun invalidateView() {
        invalidate()
    }

    private fun loadBitmap() {
        if (!TextUtils.isEmpty(bitmapPath)) {
            ImageLoader.from(context)
                .setSource(bitmapPath!!)
                .setKeyFunction(this::setKey)
                .setPostProcessor(this::factoryInBackground)
                .setLoadResultHandler(this::loadEnd)
                .loadInto()
        }
    }

    private fun setKey(key: Any): String {
        // The view size goes into the key, so the same key at two sizes gives two strings: "p" at
        // 300×200 becomes "p_300*200".
        return "${key}_$width*$height"
    }

    // Tiles the loaded bitmap over the view so that a tile is centred in it
    private fun factoryInBackground(@Suppress("UNUSED_PARAMETER") key: Any, bitmap: Bitmap?): Bitmap? {
        // sx is the tile origin that centres one tile on the view, always in [-bitmap.width, 0):
        // width 250 and a 100-wide tile give f = 125, (125 + 50) / 100 = 1.75, fraction 0.75,
        // minus 1 is -0.25, so sx = -25 and tiles start at -25, 75 and 175, the middle one
        // spanning 75..175 around 125. sy does the same vertically.
        val bitmap = if (bitmap.isValid) {
            val f = width / 2f
            bitmap!!
            val sx = (((f + bitmap.width / 2f) / bitmap.width) -
                    ((f + bitmap.width / 2f) / bitmap.width).toInt() - 1) * bitmap.width
            val f1 = height / 2f
            val sy = (((f1 + bitmap.height / 2f) / bitmap.height) -
                    ((f1 + bitmap.height / 2f) / bitmap.height).toInt() - 1) * bitmap.height

            // Output matches the view size, which is why setKey includes width and height.
            val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            for (x in sx.toInt() until width step bitmap.width) {
                for (y in sy.toInt() until height step bitmap.height) {
                    canvas.drawBitmap(bitmap, x + 0f, y + 0f, null)
                }
            }
            out
        } else bitmap
        return bitmap
    }


    /**
     * No redraw is requested here; the colour appears at the next invalidate, as with
     * setSelectColor.
     */
    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    fun setSelectColor(selectColor: Int) {
        this.selectColor = selectColor
    }

    fun setPadding(value: Float) {
        padding = value
        // Recomputed here as well as in onLayout so the change shows without waiting for a new
        // layout.
        bounds[padding, padding, width - padding] = height - padding
        invalidateView()
    }

    fun setBitmapPath(bitmapPath: String?) {
        this.bitmapPath = bitmapPath
        // An empty path clears the image at once; a non-empty one keeps the old bitmap on screen
        // until loadEnd delivers the new one.
        if (TextUtils.isEmpty(bitmapPath)) {
            bitmap = null
            invalidateView()
        } else if (width > 0 && height > 0) {
            loadBitmap()
        }
    }

    fun setSelectState(select: Boolean) {
        selected = select
        invalidateView()
    }

    companion object {
        private val defaultPadding = ScreenUtils.dpToPx(4.0f)
    }
}
