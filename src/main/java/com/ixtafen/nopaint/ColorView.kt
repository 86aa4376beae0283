/*
 * Shows a color-by-number picture as a zoomable image and turns taps, long presses and drags into
 * region fills. Touches are mapped through the inverse of imageMatrix into grid coordinates and
 * passed to RsColorFiller, which paints into the bitmap this view displays. Progress goes out
 * through a wrapped PaintView.PaintCallback. GestureHandler pushes every new matrix back through
 * onMatrixChanged, which keeps this view, the outline overlay and the label culling rectangle in
 * step. setOverlays must run before configure, and most public methods return early until
 * configure has set initialized.
 */
package com.ixtafen.nopaint

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.math.MathUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

class ColorView : AppCompatImageView, GestureHandler.MatrixListener, RsColorFiller.FillCallback {

    /**
     * Outline wrapped in a MatrixDrawable scaled from outline-grid to index-grid units by
     * configure; renderBitmap draws it over the colors.
     */
    private lateinit var outlineDrawable: Drawable
    lateinit var colorFiller: RsColorFiller
    /**
     * The filler's outBitmap: it is both the displayed image and the target of maskCanvas, so
     * reveal circles appear directly on screen.
     */
    lateinit var color: Bitmap
    private lateinit var maskCanvas: Canvas
    lateinit var textOverlay: TextOverlay
    lateinit var outlineOverlay: OutlineOverlay
    private var suppressCallback: Boolean = false
    /**
     * Set by onGroupFilled while suppressCallback is up; cleared by the reveal animation's end,
     * which then reports the group.
     */
    private var fillFinished = false
    /**
     * Fill history, one entry per filled region, each a color with its alpha byte masked off by
     * `and 0x00FFFFFF`; configure appends any saved history.
     */
    var operateOrder = mutableListOf<Int>()
    var fillCount = 0
    lateinit var lookupInfos: Map<Int, LookupInfo>
    /**
     * Set from lookupInfos.size; progress is fillCount / totalRegions, so zero regions would give
     * NaN (0/0) or Infinity.
     */
    private var totalRegions: Int = 0
    private var interpolator = FastOutSlowInInterpolator()

    private var animating = false
    private var currentAnimator: ValueAnimator? = null
    /**
     * Key of the region last chosen by focusCurrentNumber, so it can report whether the focus
     * moved to a different region.
     */
    private var lastNumber = -1
    /**
     * Turned on by a long press so that later ACTION_MOVE events fill every region dragged across;
     * cleared on ACTION_UP.
     */
    private var fillOnMove = false
    /**
     * When true, the outline overlay runs on a hardware layer only while zooming or animating;
     * fullHardwareAccel instead keeps the whole view on a hardware layer.
     */
    private var animateHardwareAccel = true
    private var hardwareAccel = false
    private var fullHardwareAccel = false
    private var textScale = 1.0f
    private var vibrateOnPress = true
    private var longDuration = 500L
    private var shortDuration = 300L
    /**
     * Bounds of the region being revealed, mapped into view coordinates.
     */
    private var highlightRect = RectF()
    /**
     * The view rectangle mapped back into grid coordinates; drawLabels skips labels whose centers
     * fall outside it.
     */
    private var visibleBounds = RectF()

    /**
     * colorFiller is lateinit, so the group id only reaches it after configure.
     */
    var currentNumber: Int = 1
        set(value) {
            field = value
            if (initialized) colorFiller.setGroupId(value)
        }
    private var touchDisabled = false

    private var progressListener: PaintView.PaintCallback? = null
    private var cancelAnimator: ValueAnimator? = null
    var longPressPickEnable = false
    private var vibrator: Vibrator? = null
    var modified = false
    var animateFill = true
    private var initialized = false

    /**
     * Maps view touch coordinates to grid coordinates; rebuilt in onMatrixChanged and before each
     * tap or long press.
     */
    private val inverseMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    private val textPaint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }
    private lateinit var animatePaint: Paint
    private lateinit var indexSize: GridSize

    /**
     * Lazy because indexSize is only set in configure. RectF.contains excludes the right and
     * bottom edges, so for a width of 1000 it accepts x from 0 up to but not including 999.
     */
    private val boundsLazy = lazy { RectF(0f, 0f, indexSize.width - 1, indexSize.height - 1) }

    /**
     * Distance from the point to the corner of bound opposite its quadrant, so a circle of this
     * radius centered there covers the whole bound when the point lies inside it. Example: bound
     * 0,0,100,100 and point (80,70) lies in the lower-right quadrant, so the distance is to (0,0):
     * hypot(80,70) ≈ 106.3.
     */
    private fun cornerDistance(x: Float, y: Float, bound: Rect): Float {
        return when {
            x > bound.centerX() && y > bound.centerY() ->
                hypot(x - bound.left, y - bound.top)
            x > bound.centerX() ->
                hypot(x - bound.left, y - bound.bottom)
            y > bound.centerY() ->
                hypot(x - bound.right, y - bound.top)
            else -> hypot(x - bound.right, y - bound.bottom)
        }.toFloat()
    }

    /**
     * Bookkeeping for a fill with no reveal animation: counts it, reports progress and records the
     * selected color in operateOrder.
     */
    private fun fillOneRegion() {
        progressListener?.onFinished()
        modified = true
        fillCount++
        progressListener?.onScaleChanged(fillCount / totalRegions.toFloat())
        operateOrder.add(colorFiller.selectedColor and 0x00FFFFFF)
        invalidateRegion()
    }

    /**
     * With region set, only highlightRect is redrawn; otherwise the whole view and the outline
     * overlay are. The text overlay is redrawn unless invalidateOverlay is false.
     */
    private fun invalidateRegion(invalidateOverlay: Boolean = true, region: Boolean = false) {
        if (region) {
            highlightRect.run {
                postInvalidateOnAnimation(left.toInt(), top.toInt(),
                        right.roundToInt(), bottom.roundToInt())
            }
        } else {
            postInvalidateOnAnimation()
            outlineOverlay.postInvalidateOnAnimation()
        }
        if (invalidateOverlay) textOverlay.postInvalidateOnAnimation()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Mirrors the flag to the overlay, which switches between its outline drawable and a cached
     * outline bitmap.
     */
    private fun setHardwareAccel(value: Boolean) {
        hardwareAccel = value
        outlineOverlay.setHardwareAccel(value)
    }

    init {
        initialize()
    }

    private fun initialize() {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        scaleType = ImageView.ScaleType.MATRIX

        // GestureHandler gets this view as its MatrixListener, so pans and zooms come back through
        // onMatrixChanged.
        gestureDetector = GestureHandler(context, this, object : GestureDetector.SimpleOnGestureListener() {

            // In pick mode the group under the finger is reported through onColorUnfilled;
            // otherwise the pressed region is filled at once and drag-fill mode starts.
            override fun onLongPress(e: MotionEvent?) {
                if (animating) cancelAnimation()
                val pos = floatArrayOf(e!!.x, e.y)
                imageMatrix.invert(inverseMatrix)
                inverseMatrix.mapPoints(pos)
                if (vibrateOnPress) vibrator?.vibrateCompat(100L)
                if (longPressPickEnable) {
                    progressListener?.onColorUnfilled(colorFiller.getGroupAt(pos[0], pos[1]))
                } else {
                    fillOnMove = true
                    if (boundsLazy.value.contains(pos[0], pos[1])) {
                        if (colorFiller.fillAt(pos[0], pos[1])) fillOneRegion()
                    }
                }
            }

            // Returns true even when nothing was filled, so the tap is always consumed.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (animating) cancelAnimation()
                val pos = floatArrayOf(e!!.x, e.y)
                imageMatrix.invert(inverseMatrix)
                inverseMatrix.mapPoints(pos)
                // Raised before an animated fillAt so that an onGroupFilled arriving during this fill is held
                // as fillFinished and reported only when the reveal animation ends, not before the
                // region is visibly filled.
                suppressCallback = animateFill
                if (boundsLazy.value.contains(pos[0], pos[1]) && colorFiller.fillAt(pos[0], pos[1], true)) {
                    if (animateFill) {
                        animateFill(pos[0], pos[1])
                    } else {
                        fillOneRegion()
                    }
                } else {
                    // Dropped again when no fill happened, so a later completion that is not
                    // animated is reported immediately.
                    suppressCallback = false
                }
                return true
            }
        })
    }

    /**
     * Restores the default durations and cancels cancelAnimator on a later UI-thread pass through
     * post.
     */
    private fun resetAnimation() {
        longDuration = 500L
        shortDuration = 300L
        if (cancelAnimator != null) {
            post {
                cancelAnimator?.cancel()
                cancelAnimator = null
            }
        }
        touchDisabled = false
    }

    /**
     * Reveals a freshly filled region by drawing growing circles, centered on the tap and shaded
     * from resultBitmap, into outBitmap. The start radius is maxR / baseTime, where baseTime = 70
     * / (scaleX * maxR / hypot(width, width)) clamped to 50..70. Example: scale 1, width 1000
     * (hypot ≈ 1414.2) and maxR 200 give 495, clamped to 70, so the start radius is about 2.86.
     */
    private fun animateFill(pX: Float, pY: Float) {
        if (!initialized) return
        progressListener?.onFinished()
        val color = colorFiller.selectedColor and 0x00FFFFFF
        operateOrder.add(color)
        // lookupInfos is keyed by the alpha-stripped color, so the same mask used for operateOrder
        // is used for the lookup.
        val info = lookupInfos[color]!!
        val bound = info.bound
        highlightRect.set(bound)
        imageMatrix.mapRect(highlightRect)
        // Ending the previous reveal runs its end listener, so its count and callback are
        // completed before this one starts.
        currentAnimator?.end()
        // At least 10% of the result bitmap's width, so tiny regions still show a visible sweep.
        val maxR = max(cornerDistance(pX, pY, bound), colorFiller.resultBitmap.width * .1f)
        imageMatrix.getValues(matrixValues)
        var baseTime = 70f / (matrixValues[Matrix.MSCALE_X] * maxR / hypot(width.toFloat(), width.toFloat()))
        baseTime = MathUtils.clamp(baseTime, 50f, 70f)
        // The mapped width is clamped to a duration of 200..500 ms.
        val time =
            MathUtils.clamp(mapRange(highlightRect.width(), 0f, width.toFloat(), 250f, 500f).toInt(), 200, 500)
        modified = true
        val animator = ValueAnimator.ofFloat(maxR / baseTime, maxR).apply {
            duration = time.toLong()
            interpolator = this@ColorView.interpolator
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                maskCanvas.drawCircle(pX, pY, value, animatePaint)
                invalidateRegion(false)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Paints the whole shader over outBitmap so no pixel outside the last circle
                    // is left unrevealed.
                    maskCanvas.drawPaint(animatePaint)
                    currentAnimator = null
                    fillCount++
                    progressListener?.onScaleChanged(fillCount / totalRegions.toFloat())
                    // The filler finished the whole group during this reveal; it is reported only
                    // now.
                    if (fillFinished) {
                        fillFinished = false
                        progressListener?.onColorFilled(info.number)
                    }
                    suppressCallback = false
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                    invalidateRegion()
                }
            })
        }
        animator.start()
        currentAnimator = animator
    }

    /**
     * ValueAnimator.end jumps to the final value and fires onAnimationEnd, so the reveal's
     * bookkeeping still runs.
     */
    fun cancelAnimation() {
        currentAnimator?.end()
    }

    fun setOverlays(textOverlay: TextOverlay, outlineOverlay: OutlineOverlay) {
        this.textOverlay = textOverlay
        this.outlineOverlay = outlineOverlay
        textOverlay.colorView = this
    }

    fun resetColorFiller() {
        if (!initialized) return
        colorFiller.fillCurrentGroup()
    }

    /**
     * While an animated tap fill is pending, the completion is held back for the animation's end
     * instead of being reported now.
     */
    override fun onGroupFilled(groupId: Int) {
        if (suppressCallback) {
            fillFinished = true
            suppressCallback = false
        } else {
            progressListener?.onColorFilled(groupId)
        }
    }

    /**
     * Chooses the first unfilled region with currentNumber, builds a matrix that puts its (x, y)
     * at the view center and then scales about the center, and animates the current matrix toward
     * it. The scale depends on radius: with maxScale 6, a radius of 50 gives 3. Returns true only
     * when the chosen region differs from the last call. If nothing is left to focus, it returns
     * false and onAnimDone is never called.
     */
    fun focusCurrentNumber(onAnimDone: (() -> Unit)? = null): Boolean {
        if (!initialized) return false
        val targetInfos = lookupInfos.filterValues { it.number == currentNumber && !it.fill }
        var update = false
        if (targetInfos.isNotEmpty()) {
            targetInfos.entries.first().also {
                update = lastNumber != it.key
                lastNumber = it.key
                val pos = floatArrayOf(it.value.x, it.value.y)
                val tempMatrix = Matrix()
                val values = FloatArray(9)
                // values starts out as an identity matrix; each frame overwrites only scale and
                // translation.
                tempMatrix.getValues(values)
                tempMatrix.postTranslate(width / 2f - pos[0], height / 2f - pos[1])

                val scale: Float = when {
                    it.value.radius > 100f -> gestureDetector.maxScale / 3
                    it.value.radius > 10f -> gestureDetector.maxScale / 2
                    else -> gestureDetector.maxScale
                }
                tempMatrix.postScale(scale, scale, width / 2f, height / 2f)
                val targetValues = FloatArray(9)
                val currentValues = FloatArray(9)
                tempMatrix.getValues(targetValues)
                imageMatrix.getValues(currentValues)
                val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(shortDuration).apply {
                    interpolator = this@ColorView.interpolator
                    addUpdateListener { animation ->
                        val progress = animation.animatedFraction
                        values[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_X] + (targetValues[Matrix.MSCALE_X] - currentValues[Matrix.MSCALE_X]) * progress
                        // Y scale copies X, so the interpolated matrix always scales uniformly.
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X]
                        values[Matrix.MTRANS_X] = currentValues[Matrix.MTRANS_X] + (targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X]) * progress
                        values[Matrix.MTRANS_Y] = currentValues[Matrix.MTRANS_Y] + (targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]) * progress
                        val matrix = Matrix().apply {
                            setValues(values)
                        }
                        gestureDetector.setMatrix(matrix)
                    }
                }
                // The overlay stays on a hardware layer for the duration and returns to software
                // at the end, where onAnimDone also runs.
                if (animateHardwareAccel) {
                    setHardwareAccel(true)
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            setHardwareAccel(false)
                            onAnimDone?.invoke()
                        }
                    })
                } else if (onAnimDone != null) {
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            onAnimDone()
                        }
                    })
                }
                animator.start()
            }
        }
        return update
    }

    fun addMatrixListener(listener: GestureHandler.MatrixListener) {
        gestureDetector.addListener(listener)
    }

    /**
     * fillGroup returns the colors it filled; each one counts as one region and is appended to
     * operateOrder.
     */
    fun fillFromList(groupIds: Int) {
        val filled = colorFiller.fillGroup(groupIds)
        if (filled.isNotEmpty()) {
            modified = true
            fillCount += filled.size
            progressListener?.onScaleChanged(fillCount / totalRegions.toFloat())
            filled.forEach {
                operateOrder.add(it and 0x00FFFFFF)
            }
            invalidateRegion()
        }
    }

    /**
     * Wraps cb so that once progress reaches 1 the filler's callback is detached and no further
     * onGroupFilled arrives. It must be set before configure for the initial progress report to
     * reach it.
     */
    fun setCallback(cb: PaintView.PaintCallback) {
        progressListener = object : PaintView.PaintCallback {
            override fun onColorFilled(color: Int) {
                cb.onColorFilled(color)
            }

            override fun onColorUnfilled(color: Int) {
                cb.onColorUnfilled(color)
            }

            override fun onScaleChanged(scale: Float) {
                cb.onScaleChanged(scale)
                if (scale >= 1f) colorFiller.setCallback(null)
            }

            override fun onFinished() {
                cb.onFinished()
            }
        }
    }

    /**
     * Stamps the color on every region with currentNumber, filled or not, before asking the filler
     * to repaint the group.
     */
    fun fillNumberRegions(color: Int, export: Boolean) {
        if (!initialized) return
        val targetInfos = lookupInfos.filterValues { it.number == currentNumber }
        for ((_, info) in targetInfos) {
            info.color = color
        }
        if (colorFiller.fillGroupWithColor(color, export)) {
            modified = true
            invalidate()
        }
    }

    // Nullable: PaintView.loadBitmap passes a Bitmap? on, and updateTexture keeps the old texture
    // for null.
    fun applyBitmap(bitmap: Bitmap?, color: Int) {
        if (!initialized) return
        colorFiller.updateTexture(bitmap, color)
        invalidate()
    }

    /**
     * Exceptions from the gesture handler are printed and swallowed so the move and up handling
     * below still runs. ACTION_MOVE relies on the inverseMatrix left by the last matrix change or
     * press.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!initialized || touchDisabled) return false
        try {
            gestureDetector.onTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (fillOnMove) {
                    val pos = floatArrayOf(event.x, event.y)
                    inverseMatrix.mapPoints(pos)
                    if (boundsLazy.value.contains(pos[0], pos[1])) {
                        if (colorFiller.fillAt(pos[0], pos[1])) fillOneRegion()
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Ends the temporary hardware layer that onMatrixChanged switched on during the
                // gesture.
                if (hardwareAccel && animateHardwareAccel) setHardwareAccel(false)
                fillOnMove = false
            }
        }
        return true
    }

    /**
     * Single sink for every matrix from GestureHandler. It caches the values and the inverse,
     * recomputes visibleBounds for label culling, and keeps the overlay on hardware until
     * ACTION_UP or an animation's end. A change made by the user also ends any running reveal.
     */
    override fun onMatrixChanged(matrix: Matrix, userInteraction: Boolean) {
        imageMatrix = matrix
        outlineOverlay.imageMatrix = matrix
        imageMatrix.getValues(matrixValues)
        imageMatrix.invert(inverseMatrix)
        visibleBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        inverseMatrix.mapRect(visibleBounds)
        if (!hardwareAccel && !fullHardwareAccel) setHardwareAccel(true)
        if (userInteraction) cancelAnimation()
        invalidateRegion()
    }

    /**
     * fitToView pushes the fitted matrix to the listeners. Swapping in a capturing listener stores
     * it in tempMatrix without applying it; the second takeListeners removes that listener before
     * the originals are restored. The view then animates to the fitted matrix over 400 ms.
     */
    fun resetZoom() {
        val tempMatrix = Matrix()
        val values = FloatArray(9)
        tempMatrix.getValues(values)
        // Temporarily swap listeners to capture the fitted matrix as the animation target
        val listeners = gestureDetector.takeListeners()
        gestureDetector.addListener(object : GestureHandler.MatrixListener {
            override fun onMatrixChanged(matrix: Matrix, userInteraction: Boolean) {
                tempMatrix.set(matrix)
            }
        })
        gestureDetector.fitToView()
        gestureDetector.takeListeners()
        gestureDetector.addListeners(listeners)
        val targetValues = FloatArray(9)
        val currentValues = FloatArray(9)
        tempMatrix.getValues(targetValues)
        imageMatrix.getValues(currentValues)
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400).apply {
            interpolator = this@ColorView.interpolator
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                private val stepMatrix = Matrix()

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val progress = animation.animatedFraction
                    values[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_X] + (targetValues[Matrix.MSCALE_X] - currentValues[Matrix.MSCALE_X]) * progress
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X]
                    values[Matrix.MTRANS_X] = currentValues[Matrix.MTRANS_X] + (targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X]) * progress
                    values[Matrix.MTRANS_Y] = currentValues[Matrix.MTRANS_Y] + (targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]) * progress
                    stepMatrix.setValues(values)
                    gestureDetector.setMatrix(stepMatrix)
                }
            })
        }
        if (animateHardwareAccel) {
            setHardwareAccel(true)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setHardwareAccel(false)
                }
            })
        }
        animator.start()
    }

    /**
     * The picture is complete once every playable region is filled.
     */
    fun checkComplete(): Boolean = fillCount >= totalRegions

    /**
     * Cancels any pending cancelAnimator before the filler frees its resources.
     */
    fun release() {
        if (!initialized) return
        resetAnimation()
        colorFiller.release()
    }

    private lateinit var gestureDetector: GestureHandler

    /**
     * Wires the filler, bitmaps and sizes together and must follow setOverlays, since it uses both
     * overlays. scaleD converts outline units to index units: an index width of 2000 and an
     * outline width of 1000 give 2. GestureHandler sizes are set at once if the view is laid out;
     * otherwise they wait for the first global layout.
     */
    fun configure(
        outlineDrawable: Drawable,
        colorFiller: RsColorFiller,
        fillCount: Int,
        indexSize: GridSize,
        outlineSize: GridSize,
        operateOrder: List<Int>?,
        longPressEnabled: Boolean = true,
        vibrateOnPress: Boolean = true,
        textScale: Float,
        fullHwAccel: Boolean = false
    ) {
        this.textScale = textScale
        gestureDetector.setLongPressEnabled(longPressEnabled)
        if (fullHwAccel) {
            // The whole view keeps a hardware layer, so the overlay's per-animation switching is
            // turned off.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            hardwareAccel = false
            animateHardwareAccel = false
            fullHardwareAccel = true
            requireMessage("fullHardwareAccel on")
        } else {
            animateHardwareAccel = true
            hardwareAccel = false
        }
        requireMessage("indexSize/outlineSize ${indexSize.width} / ${outlineSize.width}")
        val matrix = Matrix()
        val scaleD = indexSize.width / outlineSize.width
        matrix.postScale(scaleD, scaleD)
        this.outlineDrawable = MatrixDrawable(outlineDrawable, matrix)
        this.lookupInfos = colorFiller.colorMap
        this.color = colorFiller.outBitmap
        this.colorFiller = colorFiller
        this.indexSize = indexSize
        this.vibrateOnPress = vibrateOnPress
        colorFiller.setCallback(this)

        maskCanvas = Canvas(colorFiller.outBitmap)
        animatePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            shader = BitmapShader(colorFiller.resultBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        setLayerType(LAYER_TYPE_HARDWARE, animatePaint)

        if (width > 0) {
            gestureDetector.setSizes(width, height, indexSize.width.toInt(), indexSize.height.toInt())
        } else {
            val viewTreeObserver = viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    gestureDetector.setSizes(width, height, indexSize.width.toInt(), indexSize.height.toInt())
                    // Removes the listener from the captured observer while it is alive, otherwise
                    // from the view's current one.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeGlobalOnLayoutListener(this)
                    } else {
                        this@ColorView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                }
            })
        }
        // A larger textScale lowers the maximum zoom.
        gestureDetector.maxScale /= textScale
        this.fillCount = fillCount
        this.totalRegions = lookupInfos.size
        // The initial progress reaches only a callback already set by setCallback.
        progressListener?.onScaleChanged(this.fillCount / totalRegions.toFloat())
        operateOrder?.let {
            if (it.isNotEmpty()) this.operateOrder.addAll(it)
        }
        outlineOverlay.setupOutline(this.outlineDrawable, indexSize)
        setImageBitmap(color)
        if (!fullHardwareAccel) setHardwareAccel(animateHardwareAccel)
        textOverlay.invalidate()
        initialized = true
    }

    /**
     * Ends any reveal first so its bookkeeping runs before the filler repaints the current group.
     */
    fun clearFill() {
        if (!initialized) return
        cancelAnimation()
        colorFiller.fillCurrentGroup()
        invalidate()
    }

    /**
     * Keeps the aspect ratio of color: a 1000×1500 bitmap rendered at width 500 gives 500×750 at
     * scale 0.5. The background is the filler's fillColor, pending repaints are flushed before
     * drawing, and the outline goes on top.
     */
    fun renderBitmap(width: Int): Bitmap {
        resetAnimation()
        val originScale: Float = color.height.toFloat() / color.width
        val resultBitmap = Bitmap.createBitmap(width, (originScale * width).toInt(), Bitmap.Config.ARGB_8888)
        resultBitmap.eraseColor(colorFiller.fillColor)
        val canvas = Canvas(resultBitmap)
        val matrix = Matrix()
        val scale = width / color.width.toFloat()
        matrix.postScale(scale, scale)
        canvas.concat(matrix)
        colorFiller.repaintPending()
        canvas.drawBitmap(color, 0f, 0f, null)
        canvas.save()
        outlineDrawable.draw(canvas)
        canvas.restore()
        return resultBitmap
    }

    /**
     * Unfilled labels are all drawn when the zoom is at least 96% of maxScale. Below that, only
     * those whose radius reaches the threshold and whose center lies inside visibleBounds are
     * drawn. Example: an index width of 2200 at scale 1 gives 2200 / 110 * 2.5 = 50. The text size
     * is radius * 0.6 * textScale, and shifting by (descent + ascent) / 2 centers it vertically.
     */
    private fun drawLabels(canvas: Canvas) {
        if (!initialized) return
        canvas.concat(imageMatrix)
        val zoomed = matrixValues[Matrix.MSCALE_X].toDouble() >= gestureDetector.maxScale * .96
        // Minimum label radius still drawn at the current zoom level
        val displayNumber =
            (indexSize.width / matrixValues[Matrix.MSCALE_X]) / 110 * 2.5f
        val visibleInfos = lookupInfos
            .filter { !it.value.fill && (zoomed || (it.value.radius >= displayNumber &&
                        visibleBounds.contains(it.value.x, it.value.y))) }.values
        for (info in visibleInfos) {
            textPaint.textSize = info.radius * .6f * textScale
            canvas.drawText(info.number.toString(), info.x, info.y - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint)
        }
    }

    /**
     * Draws the number labels by delegating to colorView, which setOverlays assigns.
     */
    class TextOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {

        lateinit var colorView: ColorView

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            colorView.drawLabels(canvas)
        }
    }

    /**
     * In software mode shows the outline drawable through its image matrix; in hardware mode
     * clears the drawable and draws the cached outline bitmap with the same matrix.
     */
    class OutlineOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

        private var hardwareAccel = false
        private var ready = false
        private var outlineDrawable: Drawable? = null
        private lateinit var indexSize: GridSize

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (ready && hardwareAccel) {
                canvas.drawBitmap(cover, imageMatrix, null)
            }
        }

        fun setHardwareAccel(value: Boolean) {
            hardwareAccel = value

            setImageDrawable(if (hardwareAccel) null else outlineDrawable)
            setLayerType(if (value) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)
        }

        fun setupOutline(outlineDrawable: Drawable, indexSize: GridSize) {
            scaleType = ImageView.ScaleType.MATRIX
            this.outlineDrawable = outlineDrawable
            this.indexSize = indexSize
            setImageDrawable(outlineDrawable)
            ready = true
        }

        /**
         * Rendered once at index size on the first hardware draw; later outline drawables set
         * through setupOutline do not change it.
         */
        private val cover by lazy {
            val bitmap = Bitmap.createBitmap(
                indexSize.width.toInt(), indexSize.height.toInt(), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            outlineDrawable?.draw(canvas)
            bitmap
        }
    }
}
