/*
 * Draws a circular swatch inside padded bounds, with an optional ring when selected. The swatch is
 * filled with a background colour or, once a nine-patch image has loaded, with that image clipped
 * to the circle. setBitmapPath starts an asynchronous load through ImageLoader, and onBitmapLoaded
 * keeps only results for the current bitmapPath. Bounds exist only after layout, so onLayout
 * recomputes them and repeats the load that setBitmapPath skipped while they were empty.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.image.ImageLoader
import app.storage.ScreenUtils
import kotlin.jvm.internal.Ref

class FrameView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        private val defaultRadius = ScreenUtils.dp(4f)

        /**
         * The key is the source followed by the requested square size twice, so the same image at
         * another size is cached separately.
         */
        private fun cacheKey(ref: Ref.IntRef, path: Any): String = "$path*${ref.element}*${ref.element}"

        private fun onBitmapLoaded(view: FrameView, path: Any, bitmap: Bitmap?) {
            // Drops a result for an earlier path that finished after the path changed.
            if (path != view.bitmapPath) return
            // Only bitmaps carrying a nine-patch chunk are used; otherwise ninePatch keeps its
            // current value.
            if (NinePatch.isNinePatchChunk(bitmap?.ninePatchChunk)) {
                view.ninePatch = NinePatch(bitmap!!, bitmap.ninePatchChunk, null)
                view.invalidateView()
            }
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ninePatchRect = RectF()
    private val bounds = RectF()

    private var select = false
    private var bgColor = Color.WHITE
    private var selectColor = Color.RED

    private var padding = defaultRadius

    private var bitmapPath: String? = null
    private var ninePatch: NinePatch? = null
    private var xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(1.5f)
        paint.style = Paint.Style.STROKE
    }

    private fun drawFrame(canvas: Canvas) {
        if (bounds.isEmpty) return
        paint.style = Paint.Style.FILL
        // Radius of the largest circle that fits the padded bounds; a 100x100 view with padding 4
        // gives 46.
        val radius = Math.min(bounds.width() / 2, bounds.height() / 2)
        if (ninePatch != null) {
            paint.color = bgColor
            // The nine-patch is drawn with SRC_IN so it only shows inside the circle
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
            paint.xfermode = xfermode

            // On each axis the rect runs from centre - r/2 to centre + 2r, for example 27 to 142
            // when r = 46 in a 100 px view. The image overflows the circle, and only the part
            // inside it survives the layer.
            ninePatchRect.set(width / 2f - radius + radius * 2 / 4f,
                    height / 2f - radius + radius * 2 / 4f,
                    width / 2f - radius + radius * 2 * 6 / 4f,
                    height / 2f - radius + radius * 2 * 6 / 4f)
            ninePatch!!.setPaint(paint)
            ninePatch!!.draw(canvas, ninePatchRect)
            canvas.restoreToCount(saveCount)
            // Cleared so that later drawing with this shared paint, such as the selection ring, is
            // not composited with SRC_IN.
            paint.xfermode = null
        } else {
            paint.color = bgColor
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
        }

        if (select) {
            paint.color = selectColor
            paint.style = Paint.Style.STROKE
            // The stroke is centred on the fill edge, so half its width falls outside the circle.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(bounds.width() / 2, bounds.height() / 2).toFloat(), paint)
        }
    }

    private fun invalidateView() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFrame(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bounds.set(padding, padding, width - padding, height - padding)
        // Runs on every layout pass, because the request size depends on the new bounds.
        if (!TextUtils.isEmpty(bitmapPath)) {
            setBitmapPath(bitmapPath!!)
        }
    }

    fun setBgColor(bgColor: Int) {
        // Takes effect on the next draw; this setter does not request one.
        this.bgColor = bgColor
    }

    fun setBitmapPath(path: String?) {
        bitmapPath = path
        // Before layout the bounds are empty, so no load starts here, and onLayout makes the call
        // again.
        if (TextUtils.isEmpty(path) || bounds.isEmpty) {
            ninePatch = null
        } else {
            val options = BitmapFactory.Options()
            options.inScaled = true
            options.inDensity = 740
            options.inTargetDensity = resources.displayMetrics.densityDpi
            // The request size is the smaller bounds side, raised to at least 250 (92 becomes
            // 250). The same IntRef feeds both resize and the cache key.
            val size = Ref.IntRef()
            size.element = Math.min(bounds.width().toInt(), bounds.height().toInt())
            size.element = if (size.element < 250) 250 else size.element
            ImageLoader.from(context)
                    .setSource(bitmapPath!!)
                    .setDecodeOptions(options)
                    .resize(size.element, size.element)
                    .setKeyFunction { cacheKey(size, it) }
                    .setLoadResultHandler { path1, bitmap -> onBitmapLoaded(this@FrameView, path1, bitmap as Bitmap?) }
                    .loadInto()
        }
    }

    fun setPadding(padding: Float) {
        this.padding = padding
        // Before layout the width is 0, so this rect is empty until onLayout recomputes it.
        bounds.set(padding, padding, width - this.padding, height - this.padding)
        invalidateView()
    }

    fun setSelectColor(selectColor: Int) {
        this.selectColor = selectColor
    }

    fun setSelectState(select: Boolean) {
        this.select = select
        invalidateView()
    }
}
