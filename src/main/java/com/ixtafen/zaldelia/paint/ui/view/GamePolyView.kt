/*
 * Draws a colouring page under pan and zoom. A base bitmap, a tinted mask clipped to an outline,
 * and either an offscreen cache bitmap or a thumbnail are drawn, each fitted to the view and then
 * moved by the shared scale and offsetX/offsetY. Page data arrives as messages on a main-looper
 * handler. Message 1002 sets currentId, and both drawing and taps wait for it. The gesture
 * detector drives applyTransform and invalidateCanvas, which decide whether onDraw shows the cache
 * or the thumbnail. onLayout must run first so that viewCanvas exists for the cache to be drawn
 * into.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import app.logging2.GameViewListener
import com.ixtafen.zaldelia.paint.bean.FillColorBean
import com.zaldelia.svg.factory.model.svg.SvgBaseBean
import app.gesture.GestureListenerAdapter
import app.gesture.TransformGestureDetector
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.ActivityUtils
import app.storage.BitmapUtils
import app.storage.LogUtils
import app.storage.MatrixUtils
import app.storage.ScreenUtils
import java.io.IOException
import java.util.LinkedList

/**
 * Draws layered bitmaps under a pan/zoom transform. Page data arrives as handler messages, and
 * nothing is drawn until message 1002 sets currentId. The loader and the per-shape draw and hit
 * code are lost (decompiler stubs removed), so nothing posts those messages.
 */
class GamePolyView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * These sizes are converted from dp to pixels once, when the class loads.
     */
    companion object {
        private val SIZE_LARGE = ScreenUtils.dp(80f)
        private val SIZE_SMALL = ScreenUtils.dp(20f)
        private val STROKE_WIDTH = ScreenUtils.dp(1f)
        private val TEXT_SIZE = ScreenUtils.dp(30f)
    }

    /**
     * All draw helpers share strokePaint and change its xfermode, shader, colour and style. So
     * each helper sets what it needs and clears the xfermode before it returns.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    
    private val viewRect = RectF()
    /**
     * Source-space rectangle that handleTap fits to the view; its width and height feed
     * MatrixUtils.fit there.
     */
    private val shapeRect = RectF()

    /**
     * The callback runs on the UI thread, so message handling and drawing never overlap.
     */
    private val handler = Handler(Looper.getMainLooper(), MessageHandler())

    /**
     * Offscreen copy of the view that invalidateCanvas redraws. onDraw shows it only while cached
     * is true.
     */
    private var viewBitmap: Bitmap? = null
    /**
     * Set true only when invalidateCanvas rebuilds the cache into a non-null viewCanvas; every
     * gesture callback resets it first.
     */
    private var cached = false
    private var viewCanvas: Canvas? = null

    /**
     * 0 means no page: onDraw returns early. A positive value enables handleTap and
     * hasCurrentPage.
     */
    private var currentId = 0
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Pan and zoom from the gesture detector, applied after the fit in every per-draw matrix.
     */
    private var scale = 1f
    /**
     * 0 means no colour is selected, and handleTap then does nothing.
     */
    private var selectedFillColor = 0
    private var listener: GameViewListener? = null
    /**
     * Ten slots, each recycled by reset.
     */
    private var bitmapCache = arrayOfNulls<Bitmap>(10)
    private var baseBitmap: Bitmap? = null
    private var overlayBitmap: Bitmap? = null
    private var tempCanvas: Canvas? = null
    private var thumbnailBitmap: Bitmap? = null

    /**
     * drawClipped skips all work while this path is empty.
     */
    private val outlinePath = Path()
    private var maskBitmap: Bitmap? = null
    /**
     * Rebuilt by applyTransform as scale followed by translate, with no fit step.
     */
    private val baseMatrix = Matrix()
    private var displayMatrix = Matrix()

    private val svgBeans = mutableListOf<SvgBaseBean>()
    private val textBitmapInfos = mutableMapOf<Int, Any>()
    private val pendingFills = LinkedList<Any?>()
    private val fillMaps = mutableMapOf<Int, MutableMap<Int, SvgBaseBean>>()

    /**
     * Logs any load error under the "readPlayData" message before deferring to the base
     * subscriber.
     */
    private class PlayDataCallback : BaseRxSubscriber<Any>() {
        override fun onError2(e: Throwable?) {
            super.onError2(e)
            LogUtils.error("onerror", "readPlayData", e?.message)
        }

        @Throws(IOException::class, InterruptedException::class)
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
        }
    }

    fun loadPlayData(svgPath: String, minTextureImgPath: String, textureBgColor: String) {
        PlayDataCallback()
    }

    /**
     * Acts only on a real change, so the old colour's fills are not redrawn needlessly.
     */
    fun setSelectFillColor(color: Int) {
        if (selectedFillColor != color) {
            changeFillColor(color, selectedFillColor)
        }
    }

    /**
     * Builds the same matrix the draw code uses: fit, then scale, then offset. It rejects taps
     * outside the mapped rectangle, then maps the tap back into source space. For example, with a
     * fit that changes nothing, scale 2 and offset (10, 20), a rectangle (0,0,100,100) maps to
     * (10,20,210,220). A tap at (110,120) maps back to (50,50).
     */
    fun handleTap(force: Boolean, x: Float, y: Float) {
        if (currentId > 0 && selectedFillColor != 0) {
            val canvasMatrix = Matrix()
            MatrixUtils.fit(canvasMatrix, floatArrayOf(shapeRect.width(), shapeRect.height()), width, height)
            canvasMatrix.postScale(scale, scale)
            canvasMatrix.postTranslate(offsetX, offsetY)
            val transformedRect = RectF()
            canvasMatrix.mapRect(transformedRect, shapeRect)
            if (transformedRect.contains(x, y)) {
                val point = floatArrayOf(0f, 0f)
                invertMatrix(canvasMatrix).mapPoints(point, floatArrayOf(x, y))
                if (!shapeRect.contains(point[0], point[1])) {
                    return
                }
                // Requires a fill map for the selected colour, delivered by message 1005; the !!
                // below throws when there is none.
                val fillBeans = fillMaps[selectedFillColor]
                val pathBuffer = Path()
                for (bean in fillBeans!!.values) {
                    if (!pendingFills.contains(null)) {
                        pathBuffer.reset()
                        throw NullPointerException()
                    }
                }
            }
        }
    }

    /**
     * Removing queued messages stops a stale 1002 from setting currentId again after the reset.
     * Setting the canvases to null keeps invalidateCanvas from drawing into recycled bitmaps.
     * currentId 0 makes onDraw draw nothing.
     */
    fun reset() {
        svgBeans.clear()
        fillMaps.clear()
        textBitmapInfos.clear()
        pendingFills.clear()
        handler.removeCallbacksAndMessages(null)
        BitmapUtils.recycle(thumbnailBitmap)
        bitmapCache.forEach { BitmapUtils.recycle(it) }
        BitmapUtils.recycle(baseBitmap)
        BitmapUtils.recycle(overlayBitmap)
        BitmapUtils.recycle(viewBitmap)
        tempCanvas = null
        viewCanvas = null
        cached = false
        currentId = 0
    }

    /**
     * While a gesture moves, force is false, so invalidateCanvas rebuilds the cache with the svg
     * beans only and sets cached back to true. On settle, force is true, so cached stays false and
     * onDraw shows the thumbnail. onUp then rebuilds the full cache with the pending fills and the
     * overlay.
     */
    private val gestureHandler = TransformGestureDetector(object : GestureListenerAdapter() {
        override fun onTransform(scale: Float, offsetX: Float, offsetY: Float): Boolean {
            cached = false
            applyTransform(false, scale, offsetX, offsetY)
            return super.onTransform(scale, offsetX, offsetY)
        }

        override fun onTransformUpdate(scale: Float, offsetX: Float, offsetY: Float): Boolean {
            cached = false
            applyTransform(false, scale, offsetX, offsetY)
            return super.onTransformUpdate(scale, offsetX, offsetY)
        }

        override fun onSettle(scale: Float, offsetX: Float, offsetY: Float): Boolean {
            cached = false
            applyTransform(true, scale, offsetX, offsetY)
            return super.onSettle(scale, offsetX, offsetY)
        }

        override fun onUp(): Boolean {
            invalidateCanvas(true, true)
            return super.onUp()
        }
    })

    /**
     * Always returns true so the view keeps receiving the rest of each gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        gestureHandler.onTouchEvent(event)
        return true
    }

    fun animateReset() {
        // Animates back to a settled transform over 200 ms, with no callback.
        gestureHandler.animateSettle(200L, null)
    }

    /**
     * Clears no flags and adds bitmap filtering, so scaled bitmaps are smoothed.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG)

    /**
     * Starts as identity. drawClipped copies it and then applies the user scale and offset.
     */
    private val fitMatrix = Matrix()

    init {
        initPaints()
    }

    /**
     * Skips zero-sized layouts and bitmaps that already match the view size. Otherwise the old
     * cache is recycled before a new one of the same size is made.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width <= 0 || height <= 0) {
            return
        }
        if (BitmapUtils.isValid(viewBitmap) && viewBitmap!!.width == width && viewBitmap!!.height == height) {
            return
        }
        BitmapUtils.recycle(viewBitmap)
        viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        viewCanvas = Canvas(viewBitmap!!)
    }

    /**
     * Later layers paint over earlier ones: base, clipped mask, then cache or thumbnail, then
     * fills.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (currentId == 0) {
            return
        }
        canvas.drawFilter = drawFilter
        drawBase(canvas)
        drawClipped(canvas, strokePaint)

        if (cached) {
            // The !! holds because cached is set true only after viewCanvas, which wraps
            // viewBitmap, was found non-null.
            canvas.drawBitmap(viewBitmap!!, 0f, 0f, null)
        } else {
            drawThumbnail(canvas)
        }
        drawFills(canvas, strokePaint, baseMatrix)
    }

    private fun initPaints() {
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.textAlign = Paint.Align.CENTER
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * The post operations apply the user scale after the fit and the offset last, so the offset is
     * in screen pixels and is not scaled.
     */
    private fun drawBase(canvas: Canvas) {
        if (!BitmapUtils.isValid(baseBitmap)) {
            return
        }
        val matrix = Matrix()
        MatrixUtils.fit(matrix, floatArrayOf(baseBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat()), width, height)
        matrix.postScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
        canvas.drawBitmap(baseBitmap!!, matrix, null)
    }

    /**
     * Draws the mask into a layer bounded by the transformed outline. With SRC_IN, the outline
     * path is then kept only where the mask left pixels, in the selected colour. Whenever
     * outlinePath is not empty, baseBitmap and maskBitmap must be set.
     */
    private fun drawClipped(canvas: Canvas, paint: Paint) {
        if (outlinePath.isEmpty) {
            return
        }
        val bitmapMatrix = Matrix()
        bitmapMatrix.set(fitMatrix)
        bitmapMatrix.postScale(scale, scale)
        bitmapMatrix.postTranslate(offsetX, offsetY)
        val pathMatrix = Matrix()
        MatrixUtils.fit(pathMatrix, floatArrayOf(baseBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat()), width, height)
        pathMatrix.postScale(scale, scale)
        pathMatrix.postTranslate(offsetX, offsetY)
        val bounds = RectF()
        val transformed = Path()
        outlinePath.transform(pathMatrix, transformed)
        transformed.computeBounds(bounds, false)
        paint.shader = null
        paint.color = selectedFillColor
        val saveCount = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, paint, 31)
        canvas.drawBitmap(maskBitmap!!, bitmapMatrix, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawPath(transformed, paint)
        canvas.restoreToCount(saveCount)
        // Reset because strokePaint is shared by the later draw calls.
        paint.xfermode = null
    }

    /**
     * Stores the gesture values, rebuilds baseMatrix and tells the listener about the new scale on
     * every step.
     */
    private fun applyTransform(force: Boolean, zoom: Float, transX: Float, transY: Float) {
        scale = zoom
        offsetX = transX
        offsetY = transY
        baseMatrix.setScale(scale, scale)
        baseMatrix.postTranslate(offsetX, offsetY)
        listener?.onScaleChanged(scale)
        invalidateCanvas(!force, false)
    }

    /**
     * postUi decides whether the cache is rebuilt, and clear adds the pending fills and the
     * selected colour's overlay. The svg beans are always drawn last into a rebuilt cache. Every
     * call posts an invalidate on the next animation frame.
     */
    private fun invalidateCanvas(postUi: Boolean, clear: Boolean) {
        if (postUi) {
            val canvas = viewCanvas
            if (canvas != null) {
                cached = true
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                if (clear) {
                    drawPending(viewCanvas!!, strokePaint, baseMatrix)
                    if (selectedFillColor != 0) {
                        drawTextOverlay(selectedFillColor, viewCanvas!!, baseMatrix, true, strokePaint)
                    }
                }
                drawSvgBeans(viewCanvas!!, strokePaint, baseMatrix, svgBeans)
            }
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun drawFills(canvas: Canvas?, paint: Paint, matrix: Matrix) {
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        val matrixBuffer = Matrix()
        for (fillBeans in fillMaps.values) {
            for (colorId in fillBeans.keys) {
                val fillBean = fillBeans[colorId]!!
                if (!pendingFills.contains(null)) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * When nonTransparent is true, the overlay is fitted to the view with the user transform.
     * Otherwise it is scaled into base-bitmap space by the smaller ratio. For a 1000x800 base and
     * a 500x500 overlay, the ratios are 2 and 1.6, so the overlay becomes 800x800. SRC_ATOP then
     * draws it only over pixels already in the layer.
     */
    private fun drawTextOverlay(colorId: Int, canvas: Canvas?, matrix: Matrix, nonTransparent: Boolean, paint: Paint) {
        val fills = fillMaps[colorId]
        // The !! requires an entry for colorId; an empty map returns before any layer is saved.
        if (fills!!.isEmpty()) {
            paint.xfermode = null
            return
        }
        val drawBuffer = Path()
        val overlayMatrix = Matrix()
        if (nonTransparent) {
            MatrixUtils.fit(overlayMatrix, floatArrayOf(overlayBitmap!!.width.toFloat(), overlayBitmap!!.height.toFloat()), width, height)
            overlayMatrix.postScale(scale, scale)
            overlayMatrix.postTranslate(offsetX, offsetY)
        } else {
            val ratio = Math.min(baseBitmap!!.width.toFloat() / overlayBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat() / overlayBitmap!!.height.toFloat())
            overlayMatrix.setScale(ratio, ratio)
        }
        val saveCount = canvas!!.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, 31)
        for (fillBean in fills.values) {
            if (!pendingFills.contains(null)) {
                throw NullPointerException()
            }
        }
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(overlayBitmap!!, overlayMatrix, paint)
        canvas.restoreToCount(saveCount)
        paint.xfermode = null
    }

    /**
     * The new colour is stored first, so every redraw below sees it. The old colour's fills are
     * repainted into tempCanvas, the new colour's overlay is added, and then the view cache is
     * fully rebuilt. tempCanvas must be set.
     */
    private fun changeFillColor(newColor: Int, oldColor: Int) {
        selectedFillColor = newColor
        drawFillForId(oldColor, tempCanvas!!, displayMatrix, strokePaint)
        drawTextOverlay(newColor, tempCanvas!!, displayMatrix, false, strokePaint)
        invalidateCanvas(true, true)
    }

    /**
     * A colour with no fill map draws nothing and leaves the paint unchanged.
     */
    private fun drawFillForId(colorId: Int, canvas: Canvas?, matrix: Matrix, paint: Paint) {
        val fills = fillMaps[colorId]
        val drawBuffer = Path()
        if (fills != null) {
            for (fillBean in fills.values) {
                if (!pendingFills.contains(null)) {
                    throw NullPointerException()
                }
            }
            paint.xfermode = null
        }
    }

    private fun drawSvgBeans(canvas: Canvas?, paint: Paint, matrix: Matrix, beans: List<SvgBaseBean>) {
        paint.textSize = TEXT_SIZE
        paint.style = Paint.Style.FILL_AND_STROKE
        val drawBuffer = Path()
        for (bean in beans) {
            throw NullPointerException()
        }
        paint.shader = null
    }

    private fun drawPending(canvas: Canvas?, paint: Paint, matrix: Matrix) {
        val drawBuffer = Path()
        for (pending in pendingFills) {
        }
        paint.shader = null
    }

    /**
     * Uses the same fit, scale and offset order as drawBase, so the thumbnail lines up with the
     * base bitmap.
     */
    private fun drawThumbnail(canvas: Canvas) {
        if (!BitmapUtils.isValid(thumbnailBitmap)) {
            return
        }
        val matrix = Matrix()
        MatrixUtils.fit(matrix, floatArrayOf(thumbnailBitmap!!.width.toFloat(), thumbnailBitmap!!.height.toFloat()), width, height)
        matrix.postScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
        canvas.drawBitmap(thumbnailBitmap!!, matrix, null)
    }

    // Inverse of a matrix that only scales and translates
    private fun invertMatrix(src: Matrix): Matrix {
        val inverted = Matrix()
        // Indices 0, 4, 2 and 5 are Android's MSCALE_X, MSCALE_Y, MTRANS_X and MTRANS_Y.
        // Translating by minus t and then scaling by 1/s gives x' = (x - tx) / sx: with sx 2 and
        // tx 10, the point 110 maps to 50. Any skew is ignored, and a zero scale gives infinity.
        val scaleX = MatrixUtils.getValue(src, 0)
        val scaleY = MatrixUtils.getValue(src, 4)
        val translateX = MatrixUtils.getValue(src, 2)
        val translateY = MatrixUtils.getValue(src, 5)
        inverted.setTranslate(-translateX, -translateY)
        inverted.postScale(1f / scaleX, 1f / scaleY)
        return inverted
    }

    fun setOnGameViewListener(listener: GameViewListener) {
        this.listener = listener
    }

    /**
     * True once message 1002 has delivered a positive id and reset has not cleared it since.
     */
    fun hasCurrentPage(): Boolean {
        return currentId > 0
    }

    /**
     * Ignores every message once the activity is destroyed. Each obj is cast without a check, so a
     * wrong type throws ClassCastException on the UI thread.
     */
    inner class MessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (ActivityUtils.isDestroyed(context)) {
                return false
            }
            when (msg.what) {
                1000 -> {
                    svgBeans.clear()
                    svgBeans.addAll(msg.obj as MutableList<SvgBaseBean>)
                }
                1001 -> listener?.onFillColorsLoaded(msg.obj as MutableList<FillColorBean>)
                1002 -> {
                    // Reads the view's current layout position and size, so this message should
                    // arrive after layout.
                    viewRect.set(left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat())
                    gestureHandler.setBounds(left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat())
                    currentId = msg.obj as Int
                    listener?.onReady()
                    listener?.onSelectionChanged(currentId, 0)
                    invalidateCanvas(true, true)
                }
                // The minimum zoom is fixed at 1, and the message gives the maximum.
                1003 -> gestureHandler.setScaleRange(1f, msg.obj as Float)
                1004 -> {
                    textBitmapInfos.clear()
                    textBitmapInfos.putAll(msg.obj as Map<Int, Any>)
                }
                1005 -> {
                    fillMaps.clear()
                    fillMaps.putAll(msg.obj as Map<Int, MutableMap<Int, SvgBaseBean>>)
                }
            }
            return false
        }
    }
}
