/*
 * Hosts a ColorView with text and outline overlays and passes painting commands to it once
 * loadPaintData has set it up. loadPaintData reads a CSV stream of numbered cells and maps each
 * cell's position into index-bitmap space. It gives each distinct colour a number, decodes the
 * index, colour and filler bitmaps, builds an RsColorFiller and posts configure to the view's
 * thread. The disposed flag is checked between loading stages, so a destroy that comes before init
 * frees the bitmaps instead of handing them on; after init, destroy releases the ColorView
 * instead.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.magic.paint.pixel.art.color.by.number.R
import com.pixplicity.sharp.Sharp
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class PaintView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    LifecycleObserver {

    lateinit var defaultColors: List<Int>
    /**
     * Set to true on the view's thread at the end of loadPaintData's posted step, and read by
     * dispose to choose between releasing colorView and flagging disposal.
     */
    @Volatile
    var inited = false

    /**
     * Set only when destroy arrives before inited is true; loadPaintData checks it on the loading
     * thread and again on the view's thread.
     */
    private val disposed = AtomicBoolean(false)
    /**
     * Keyed by cell number, in CSV order; loadPaintData clears it and refills it, and
     * fillColorDefaults searches it.
     */
    private val cells: MutableMap<Int, LookupInfo> = LinkedHashMap()
    private lateinit var colorView: ColorView
    private var placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
    private var fallbackColors = emptyList<Int>()

    init {
        inflate(context, R.layout.paint_view, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun dispose() {
        // Before init, colorView has no filler to release, so only the flag is set and the loading
        // code frees what it built.
        if (inited) {
            colorView.release()
        } else {
            disposed.set(true)
        }
    }

    fun selectColor(number: Int) {
        colorView.fillFromList(number)
    }

    /**
     * Hint: fills every still unfilled region of the current number, which is [number], in that
     * number's colour (fillFromList takes the colour to paint, not a number).
     */
    fun fillColorDefaults(number: Int) {
        // Throws NoSuchElementException if no loaded cell has this number.
        colorView.fillFromList(cells.values.first { it.number == number }.color)
    }

    fun resetColors() {
        colorView.resetColorFiller()
    }

    fun clearPaint() {
        colorView.clearFill()
    }

    fun isComplete(): Boolean = colorView.checkComplete()

    fun redraw() {
        colorView.resetZoom()
    }

    fun setCurrentNumber(number: Int) {
        colorView.currentNumber = number
    }

    fun setPaintListener(listener: GestureHandler.MatrixListener) {
        colorView.addMatrixListener(listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs when this view is inflated from XML, after init has added the children, so
        // colorView stays uninitialized until then.
        colorView = findViewById(R.id._colorView)
        val lineView = findViewById<ColorView.OutlineOverlay>(R.id._outlineOverlay)
        val textView = findViewById<ColorView.TextOverlay>(R.id._textOverlay)
        colorView.setOverlays(textView, lineView)
    }

    fun loadBitmap(bitmap: Bitmap?, index: Int) {
        colorView.applyBitmap(bitmap, index)
    }

    fun setCallback(callback: PaintCallback) {
        colorView.setCallback(callback)
    }

    fun setChangeColor(changeColors: Map<Int, Int>) {
        colorView.colorFiller.setChangeColors(changeColors)
    }

    val fillCount: Int get() = colorView.fillCount
    var modified: Boolean
        get() = colorView.modified
        set(value) {
            colorView.modified = value
        }
    val operateOrder: List<Int> get() = colorView.operateOrder
    val paintBitmap: Bitmap get() = colorView.color

    fun setFilled(number: Int, filled: Boolean = false) {
        colorView.fillNumberRegions(number, filled)
    }

    fun renderBitmap(size: Int): Bitmap {
        // Must not be called on the main thread: it would block on the latch before the posted
        // task could run.
        val latch = CountDownLatch(1)
        post { colorView.cancelAnimation().also { latch.countDown() } }
        latch.await()
        return colorView.renderBitmap(size)
    }

    fun loadPaintData(lifecycleOwner: LifecycleOwner, resourceProvider: ResourceProvider, callback: (() -> Unit)? = null) {
        // Posted because lifecycle observers are added on the main thread, while the rest of this
        // method does blocking reads.
        post { lifecycleOwner.lifecycle.addObserver(this) }

        var textSizeFactor = 1f
        cells.clear()
        val selectedColors = LinkedHashSet<Int>()
        lateinit var outlineSize: GridSize
        lateinit var indexSize: GridSize
        lateinit var bytes: ByteArray
        resourceProvider.openCsvStream().use {
            bytes = it.readBytes()
        }
        ByteArrayInputStream(bytes).reader().buffered().use { reader ->
            var currNumber = 1
            val colorMap = LinkedHashMap<Int, Int>()
            // Cells whose radius does not exceed this are not stored as cells; the header may
            // raise or lower it.
            var scaleThreshold = 4f
            var isContent = false
            val matrix = Matrix()
            // the first line is a header with the sizes, every further line describes one cell
            reader.lineSequence().iterator().forEach {
                val lineData = it.split(",")
                if (isContent) {
                    val radius = lineData[4].toFloat()
                    if (radius > scaleThreshold) {
                        // Appending "00" before the hex parse multiplies the id by 256, e.g. "1A"
                        // gives 0x1A00 = 6656.
                        val cellNumber = (lineData[0] + "00").toInt(16)
                        // Forces full alpha, e.g. "FF0000" becomes 0xFFFF0000.
                        val color = lineData[1].toInt(16).or(0xFF000000.toInt())
                        val x = lineData[2].toFloat()
                        val y = lineData[3].toFloat()
                        // The also runs only in the else branch: a new colour takes currNumber, is
                        // recorded, and the counter moves on.
                        val number =
                            if (colorMap.containsKey(color)) colorMap[color]!! else currNumber
                                .also { colorMap[color] = it; currNumber++ }
                        val floatArray = floatArrayOf(x, y)
                        // Moves the point from CSV space into index-bitmap space with the scale
                        // set from the header.
                        matrix.mapPoints(floatArray)
                        cells[cellNumber] = LookupInfo(
                            floatArray[0],
                            floatArray[1],
                            radius,
                            color,
                            number,
                            Rect(
                                lineData[5].toInt(),
                                lineData[6].toInt(),
                                lineData[5].toInt() + lineData[7].toInt(),
                                lineData[6].toInt() + lineData[8].toInt()
                            )
                        )
                    } else {
                        // Cells at or under the threshold are kept only as ids, later handed to
                        // setSelectedColors.
                        selectedColors += (lineData[0] + "00").toInt(16)
                    }
                } else {
                    // Columns 4 and 5 hold the outline size, 2 and 3 the index size, and column 0
                    // the width the cell coordinates are in.
                    outlineSize = GridSize(lineData[4].toFloat(), lineData[5].toFloat());
                    indexSize = GridSize(lineData[2].toFloat(), lineData[3].toFloat());
                    val maxWidth = resourceProvider.getMaxSize()
                    // Clamps the index width to the provider's maximum: width 2000 with max 1000
                    // gives textSizeFactor 0.5 and height scaled by the same half.
                    if (null != maxWidth && maxWidth.toInt()
                            .toFloat() < indexSize.width
                    ) {
                        textSizeFactor = maxWidth.toInt().toFloat() / indexSize.width
                        indexSize = GridSize(
                            maxWidth.toInt().toFloat(),
                            indexSize.height / indexSize.width * maxWidth.toInt().toFloat()
                        )
                    }
                    // Uses the clamped width, so with column 0 at 500 and index width 1000, a cell
                    // at x 10 maps to 20.
                    val scale = indexSize.width / lineData[0].toFloat()
                    matrix.postScale(scale, scale)
                    isContent = true;
                    // Column 6, when present, overrides the threshold unless the provider is
                    // outline-only.
                    if (lineData.size > 6 && !resourceProvider.isOutlineOnly()) {
                        scaleThreshold = lineData[6].toFloat();
                    }
                }
            }
        }

        // Distinct colours in first-seen order, taken before the change map below remaps them.
        defaultColors = cells.map { it.value.color }.toSet().toList()
        val changeColor = resourceProvider.getChangeColorMap() ?: emptyMap()
        cells.entries.forEach { mutableEntry ->
            if (changeColor.containsKey(mutableEntry.value.color)) {
                mutableEntry.value.color = changeColor[mutableEntry.value.color]!!
            }
        }

        var filledCount = 0
        val fillNumberList = resourceProvider.getOperateOrder() ?: emptyList()
        if (fillNumberList.isNotEmpty()) {
            fillNumberList.forEach {
                // Each saved entry must be a parsed cell key or this throws; a repeated entry is
                // counted twice.
                cells[it.toInt()]!!.apply {
                    this.fill = true
                    filledCount++
                }
            }
        }


        // Undoes the clamp: width 1000 with factor 0.5 gives 2000, the header's width.
        val len = (indexSize.width / textSizeFactor).toInt()
        val indexBitmap = resourceProvider.openWebpStream()
            .use { decodeScaledBitmap(context, it, false, len, indexSize.width.toInt()) }
        var preFilled: Boolean;
        val patch: Bitmap? = resourceProvider.openColorLayerStream()
            .also {
                // Without a saved colour layer, cells are drawn as pre-filled only when an operate
                // order exists.
                preFilled = if (null == it) fillNumberList.isNotEmpty() else false
            }
            ?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { this.inMutable = true }) }
        val bgColor = resourceProvider.getTextureIndex()
        val hasPatch = patch != null
        // A new layer filled with the texture index stands in for the saved one when none is
        // present.
        val color = patch
            ?: Bitmap.createBitmap(indexBitmap.width, indexBitmap.height, Bitmap.Config.ARGB_8888)
                .apply { eraseColor(bgColor) }
        // First disposal check, before the filler bitmap and the filler object are made.
        if (disposed.get()) {
            indexBitmap.recycle()
            color.recycle()
            return
        }
        val fillerBitmap = resourceProvider.openColorStream()
            ?.use { decodeScaledBitmap(context, it, true, len, indexSize.width.toInt()) }
        val colorFiller = RsColorFiller(
            context,
            indexBitmap,
            color,
            cells,
            1,
            resourceProvider.getTextureBitmap(),
            resourceProvider.getTextureRotation(),
            preFilled,
            false,
            bgColor,
            fillerBitmap,
            changeColor
        )
        val outlineDrawable = resourceProvider.openSvgStream().use {
            Sharp.loadInputStream(it)
                .drawable
        }
        // Small-cell selection is applied only when no saved colour layer was loaded.
        if (selectedColors.isNotEmpty() && !hasPatch) {
            colorFiller.setSelectedColors(selectedColors)
        }

        // Second check after the slower filler and SVG work; the filler is released too now that
        // it exists.
        if (disposed.get()) {
            colorFiller.release()
            indexBitmap.recycle()
            color.recycle()
            return
        }

        colorView.apply {
            this.animateFill = resourceProvider.animateFill()
            this.longPressPickEnable = resourceProvider.longPressPick()
            this@PaintView.post {
                // Last check on the view's thread, where dispose also runs, so destroy cannot slip
                // in between this and inited = true.
                if (this@PaintView.disposed.get()) {
                    colorFiller.release()
                    indexBitmap.recycle()
                    color.recycle()
                    return@post
                }
                configure(
                    outlineDrawable,
                    colorFiller,
                    filledCount,
                    indexSize,
                    outlineSize,
                    resourceProvider.getOperateOrder(),
                    resourceProvider.isSlideColorEnabled(),
                    resourceProvider.isVibrateEnabled(),
                    textSizeFactor
                )
                this@PaintView.inited = true
                callback?.invoke()
            }
        }
    }


    private fun decodeScaledBitmap(
        context: Context,
        stream: InputStream,
        filter: Boolean,
        baseSize: Int,
        dstSize: Int
    ): Bitmap {
        // This throws if decoding fails. The result is scaled to dstSize wide, keeping its aspect,
        // only when the image is wider than dstSize.
        return decodeBitmap(context, stream)!!.let {
            // 3000 by 2000 with dstSize 1500 becomes 1500 by 1000; the Long product avoids Int
            // overflow and the height is at least 1.
            if (dstSize < it.width) {
                val dstHeight = (it.height.toLong() * dstSize / it.width).toInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(it, dstSize, dstHeight, filter)
            } else it
        }
    }

    /**
     * Implementers must provide onColorFilled and onScaleChanged, while the other two callbacks
     * default to doing nothing.
     */
    interface PaintCallback {

        fun onColorUnfilled(number: Int) {}
        fun onColorFilled(number: Int)
        fun onScaleChanged(scale: Float)
        fun onFinished() {}
    }
}
