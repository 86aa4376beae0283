/*
 * A zoomable, pannable coloring canvas that draws a base bitmap, a masked outline fill and
 * per-region color numbers, all under one scale and offset taken from a TransformGestureDetector.
 * Data reaches it as main-looper Handler messages that replace the SVG beans, color regions and
 * text info, set the zoom limit, and finally set currentIndex and notify the listener. onDraw
 * draws nothing while currentIndex is 0. Choosing a color through setSelectFillColor rewrites
 * pixelBuffer, so the previous color's unfilled regions turn transparent and the new color's
 * regions get tiled pixels from fillBitmap. The buffer is then copied back into baseBitmap.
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
import app.gesture.GestureListenerAdapter
import app.gesture.TransformGestureDetector
import app.logging2.GameViewListener
import app.storage.ActivityUtils
import app.storage.BitmapUtils
import app.storage.LogUtils
import app.storage.MatrixUtils
import app.storage.ScreenUtils
import app.util.ColorHelper
import com.ixtafen.zaldelia.paint.bean.CsvSvgBean
import com.ixtafen.zaldelia.paint.bean.FillColorBean
import com.zaldelia.svg.factory.model.svg.SvgBaseBean
import java.util.LinkedList

class GameView(context: Context?, attrs: AttributeSet?): View(context, attrs, 0) {

    /**
     * Pan offset in screen pixels; together with scale it is applied after the fit-to-view step in
     * every draw method.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * 0 means not ready; onDraw returns early until message 1002 sets a value.
     */
    private var currentIndex = 0
    private var baseBitmap: Bitmap? = null//填充的底图
    private var maskBitmap: Bitmap? = null//蒙版或者原底图
    private var fillBitmap: Bitmap? = null//填充的底图
    private var listener: GameViewListener? = null
    private var selectedColor: Int  = 0//点击后选择的颜色

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val viewRect = RectF()
    private val bitmapRect = RectF()
    private val baseMatrix = Matrix()
    private val svgBeans = mutableListOf<SvgBaseBean>()

    /**
     * recolorRegions looks entries up by color value, and drawRegionNumbers numbers groups by
     * insertion order, so the linked map keeps those numbers stable.
     */
    private val colorRegions = linkedMapOf<Int, MutableMap<Int, CsvSvgBean>>()//填充颜色的svg集合。key:index, value:bean key:区域位置，value:csv数据
    private val textInfoByColor = linkedMapOf<Int, TextBitmapInfo>()//数字颜色
    /**
     * Regions in this list are skipped both when recoloring and when drawing numbers.
     */
    private val filledBeans = LinkedList<CsvSvgBean>()//已填充区域
    /**
     * One entry per baseBitmap pixel; pixLocation values index it row-major (y * width + x), as
     * recolorRegions decodes them.
     */
    private var pixelBuffer: IntArray? = null

    private val handler = Handler(Looper.getMainLooper(), MessageCallback())
    private var bitmapCache = arrayOfNulls<Bitmap>(10)
    private var scale = 1f
    private val outlinePath = Path()
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG)

    /**
     * Pre-transform for maskBitmap in drawMaskedFill, applied before zoom and pan.
     */
    private val scaleMatrix = Matrix()

    /**
     * Both callbacks go to updateTransform, which treats scale and offsets as absolute values
     * rather than deltas.
     */
    private val gestureHelper = TransformGestureDetector(object: GestureListenerAdapter(){
        override fun onTransform(scale: Float, offsetX: Float, offsetY: Float): Boolean {
            updateTransform(scale, offsetX, offsetY)
            return super.onTransform(scale, offsetX, offsetY)
        }

        override fun onTransformUpdate(scale: Float, offsetX: Float, offsetY: Float): Boolean {
            updateTransform(scale, offsetX, offsetY)
            return super.onTransformUpdate(scale, offsetX, offsetY)
        }
    })

    inner class MessageCallback: Handler.Callback{
        // Returning false lets the Handler's own handleMessage run as well; messages that arrive
        // while the activity is finishing are dropped.
        override fun handleMessage(msg: Message): Boolean {
            if (ActivityUtils.isFinishing(context)) {
                return false
            }
            when (msg.what) {
                1000 -> {
                    svgBeans.clear()
                    svgBeans.addAll(msg.obj as MutableList<SvgBaseBean>)
                }
                1001 -> {
                    listener?.onFillColorsLoaded(msg.obj as MutableList<FillColorBean>)
                }
                1002 -> {
                    // Uses the size at the moment the message is handled; before layout width and
                    // height are 0, which leaves viewRect empty and hides every number.
                    viewRect.set(0f, 0f, width.toFloat(), height.toFloat())
                    gestureHelper.setBounds(left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat())
                    currentIndex = msg.obj as Int
                    // Same events as GamePolyView (one GameViewListener): ready, then the selection.
                    listener?.onReady()
                    listener?.onSelectionChanged(currentIndex, 0)
                    invalidateView(false)
                }
                1003 -> {
                    // Zoom is clamped between 1 and the maximum carried by the message.
                    gestureHelper.setScaleRange(1f, msg.obj as Float)
                }
                1004 -> {
                    textInfoByColor.clear()
                    textInfoByColor.putAll(msg.obj as Map<out Int, TextBitmapInfo>)
                }
                1005 -> {
                    colorRegions.clear()
                    colorRegions.putAll(msg.obj as Map<out Int, MutableMap<Int, CsvSvgBean>>)
                }
            }
            return false
        }

    }

    init {
        initPaints()
    }

    /**
     * Screen point = bitmap-space point * scale + offset; for example, with scale 2 and offset
     * (10, 0), the point (5, 5) maps to (20, 10).
     */
    private fun updateTransform(scale: Float, offsetX: Float, offsetY: Float){
        this.scale = scale
        this.offsetX = offsetX
        this.offsetY = offsetY
        baseMatrix.setScale(scale, scale)
        baseMatrix.postTranslate(offsetX, offsetY)
        invalidateView(false)
    }

    /**
     * Draws maskBitmap into a layer bounded by the transformed outline, then draws the outline
     * with SRC_IN, so selectedColor stays only where the path and the mask overlap before the
     * layer is composited back.
     */
    private fun drawMaskedFill(canvas: Canvas, paint: Paint){
        if (outlinePath.isEmpty) {
            return
        }
        val pathMatrix = Matrix()
        pathMatrix.set(scaleMatrix)
        pathMatrix.postScale(scale, scale)
        pathMatrix.postTranslate(offsetX, offsetY)
        val maskMatrix = Matrix()
        // The outline uses the baseBitmap fit, so baseBitmap must be non-null whenever outlinePath
        // has content.
        MatrixUtils.fitMatrix(maskMatrix, floatArrayOf(baseBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat()),
                width, height)
        maskMatrix.postScale(scale, scale)
        maskMatrix.postTranslate(offsetX, offsetY)
        val rectF = RectF()
        val transformedPath = Path()
        outlinePath.transform(maskMatrix, transformedPath)
        transformedPath.computeBounds(rectF, false)
        paint.color = selectedColor
        val saveLayer = canvas.saveLayer(rectF.left, rectF.top, rectF.right, rectF.bottom, paint, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(maskBitmap!!, pathMatrix, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawPath(transformedPath, paint)
        canvas.restoreToCount(saveLayer)
        // textPaint is shared with the later label and number passes, so the blend mode is cleared
        // here.
        paint.xfermode = null
    }

    /**
     * Fits the bitmap into the view first, then applies zoom and pan; drawRegionNumbers maps
     * points in the same order.
     */
    private fun drawBaseBitmap(canvas: Canvas){
        if (BitmapUtils.isValid(baseBitmap)) {
            val matrix = Matrix()
            MatrixUtils.fitMatrix(matrix, floatArrayOf(baseBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat()), width, height)
            matrix.postScale(scale, scale)
            matrix.postTranslate(offsetX, offsetY)
            canvas.drawBitmap(baseBitmap!!, matrix, null)
        }
    }

    /**
     * The size, style and color set here stay on the shared paint; drawRegionNumbers resets style
     * and color and sets the text size per number.
     */
    private fun drawLabels(canvas: Canvas, paint: Paint, matrix: Matrix, list: List<SvgBaseBean?>?){
        paint.textSize = textSizeDp.toFloat()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.BLACK
        val transformedPath = Path()
        for (bean in list.orEmpty()){
            transformedPath.reset()
        }
    }

    /**
     * The number shown is the 1-based position of a color group in colorRegions, and every
     * unfilled region of that group shows it at its maxCircle point; for example, every region of
     * the third group shows "3".
     */
    private fun drawRegionNumbers(canvas: Canvas, paint: Paint, matrix: Matrix){
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        val mappedPoint = FloatArray(2)
        val matrixTmp = Matrix()
        if (BitmapUtils.isValid(baseBitmap)) {
            MatrixUtils.fitMatrix(matrixTmp, floatArrayOf(baseBitmap!!.width.toFloat(), baseBitmap!!.height.toFloat()), width, height)
        }
        matrixTmp.postConcat(matrix)
        var mappedNumber = 0
        for (bean in colorRegions.values){
            mappedNumber++
            for (bean in bean.values){
                if (filledBeans.contains(bean)) {
                    continue
                }
                matrixTmp.mapPoints(mappedPoint, floatArrayOf(bean.maxCircleX, bean.maxCircleY))
                if (viewRect.contains(mappedPoint[0], mappedPoint[1]).not()) {
                    continue
                }
                // Text grows with zoom, and anything under 7px is skipped: textMinSize 5 is hidden
                // at scale 1 (5) but drawn at scale 2 (10).
                val min = bean.textMinSize * scale
                if (min < 7f) {
                    continue
                }
                paint.textSize = min
                val info = textInfoByColor[bean.indexColor]
                canvas.drawText(mappedNumber.toString(), mappedPoint[0], ColorHelper.getTextBaseline(paint, mappedPoint[1]), paint)
            }
        }
    }

    /**
     * true defers the redraw to the next animation frame; false invalidates at once.
     */
    private fun invalidateView(onAnimation: Boolean){
        if (onAnimation) {
            postInvalidateOnAnimation()
        }else{
            invalidate()
        }
    }

    /**
     * The stride equals the bitmap width, so pixels must hold at least width * height values.
     */
    private fun writePixels(bitmap: Bitmap, pixels: IntArray?){
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }

    /**
     * Needs pixelBuffer, fillBitmap and baseBitmap to be set, and newColor must be a key of
     * colorRegions.
     */
    private fun recolorRegions(newColor: Int, oldColor: Int?){
        selectedColor = newColor
        val start = System.currentTimeMillis()
        val newRegion = colorRegions[newColor]
        val oldRegion = colorRegions[oldColor]
        oldRegion?.let {
            for (bean in it.values){
                if (filledBeans.contains(bean).not()) {
                    for(pos in bean.pixLocation){
                        // 0 is a fully transparent pixel, so the old color's unfilled regions
                        // disappear from baseBitmap.
                        pixelBuffer!![pos.toInt()] = 0
                    }
                }
            }
        }
        val fillPixels = readPixels(fillBitmap!!)
        val fillWidth = fillBitmap!!.width
        val fillHeight = fillBitmap!!.height
        val bitmapWidth = baseBitmap!!.width
        for (bean in newRegion!!.values){
            if (filledBeans.contains(bean)) {
                continue
            }
            for (pos in bean.pixLocation){
                val index = pos.toInt()
                // Tiles fillBitmap over the region: with bitmapWidth 100, a 30x30 fill and index
                // 245, the column is 45 and the row is 2, so x = 15, y = 2 and the offset is 75.
                val x = index % bitmapWidth % fillWidth
                val y = index / bitmapWidth % fillHeight
                val offset = y * fillWidth + x
                pixelBuffer!![index] = fillPixels[offset]
            }
        }
        // The whole buffer is copied back into baseBitmap, not only the changed regions.
        writePixels(baseBitmap!!, pixelBuffer!!)
        invalidateView(false)
        val delta = System.currentTimeMillis() - start
        LogUtils.log("focusColor", delta.toString())
    }

    private fun readPixels(bitmap: Bitmap): IntArray{
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels
    }

    private fun initPaints(){
        textPaint.strokeCap = Paint.Cap.ROUND
        textPaint.textAlign = Paint.Align.CENTER
        numberPaint.strokeCap = Paint.Cap.ROUND
        numberPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (currentIndex == 0) {
            return
        }
        // The filter adds FILTER_BITMAP_FLAG to every paint, so scaled bitmaps are drawn with
        // filtering.
        canvas.drawFilter = drawFilter
        // Later layers are drawn over earlier ones: base bitmap, masked fill, labels, then
        // numbers.
        drawBaseBitmap(canvas)
        drawMaskedFill(canvas, textPaint)
        drawLabels(canvas, textPaint, baseMatrix, svgBeans)
        drawRegionNumbers(canvas, textPaint, baseMatrix)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureHelper.onTouchEvent(event)
        // Returning true keeps the move and up events of each gesture coming to the detector.
        return true
    }

    fun setOnGameViewListener(listener: GameViewListener){
        this.listener = listener
    }

    fun setSelectFillColor(color: Int){
        // Reselecting the current color does nothing; the first selection uses color 0 as the old
        // key.
        if (selectedColor != color) {
            recolorRegions(color, selectedColor)
        }
    }

    companion object{
        /**
         * The dp sizes are converted to pixels once, when the companion object is initialized.
         */
        private val maxSizeDp = ScreenUtils.dp(80f)
        private val defaultMarginDp = ScreenUtils.dp(20f)
        private val strokeWidthDp = ScreenUtils.dp(1f)
        private val textSizeDp = ScreenUtils.dp(30f)
    }
}
