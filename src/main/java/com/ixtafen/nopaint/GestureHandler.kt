/*
 * Turns raw touch events into a pan-and-zoom Matrix that maps content onto a view, and pushes each
 * change to registered MatrixListeners. Each event goes first to TouchScaleHandler, whose onScale
 * applies a pinch factor to the shared matrix, then to pan tracking, which translates by the
 * movement of the touch point, and last to a GestureDetector for taps and long presses.
 * notifyListeners clamps the translation with constrainMatrix before every callback. setSizes must
 * run first so fitToView can set the fit scale and the zoom limits. A long press drops the rest of
 * the gesture until the pointer lifts.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class GestureHandler(context: Context, listener: MatrixListener, gestureListener: GestureDetector.OnGestureListener?) {
    /**
     * Exclusive lower pinch limit, set by fitToView to fitScale * minFitRatio.
     */
    private var minScale = 0f
    private var currentPoint = PointF()
    private var lastPoint = PointF()
    private var matrix = Matrix()
    private var matrixValues = FloatArray(9)
    private var scale = 0f
    /**
     * The copy-on-write set lets notifyListeners iterate while listeners are added or taken, and
     * it ignores duplicates.
     */
    private var listeners = CopyOnWriteArraySet<MatrixListener>()
    private var scaleDetector: TouchScaleHandler
    private val gestureDetector: GestureDetector
    /**
     * Once true within a gesture, every move translates regardless of slop; onScale also sets it
     * so the next move publishes the new scale.
     */
    private var moved = false
    private var ready = false
    /**
     * Sums the larger axis delta of each applied move since ACTION_DOWN.
     */
    private var scrollDistance = 0f
    private var ignoreEvents = false
    var maxScale = 0f
    private var contentWidth = 0
    private var contentHeight = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var bounds = RectF()
    private var handler = Handler()
    private var notifyEnabled = true
    /**
     * 图片适应视图时的缩放值
     */
    private var fitScale = 1f

    private var multiTouch = false
    /**
     * Set on ACTION_POINTER_UP so the next event only re-seeds the touch points, hiding the jump
     * from pinch centre to the remaining finger.
     */
    private var afterPointerUp = false

    /**
     * 最小缩放值相对于适应缩放值的系数
     */
    private var minFitRatio = 0.6f
    private var touchSlop = 0f

    private var longPressEnabled = true
    private var scaled = false
    private var scaling=false

    init {
        listeners.add(listener)
        scaleDetector = TouchScaleHandler(context, object : TouchScaleHandler.ScaleListenerAdapter() {
            override fun onScale(handler: TouchScaleHandler): Boolean {
                val scaleAdd = handler.scale
                val newScale = scale * scaleAdd
                // Both limits are exclusive, and a factor that would cross them is dropped, not
                // clamped: at scale 13.5 with maxScale 14, a factor of 1.1 gives 14.85 and is
                // ignored.
                if (newScale > minScale && newScale < maxScale && multiTouch) {
                    matrix.postScale(scaleAdd, scaleAdd, handler.centerX, handler.centerY)
                    scale = newScale
                    moved = true
                }
                return true
            }

            override fun onScaleEnd(handler: TouchScaleHandler) {
                scaling = false
                scaled = true
            }

            override fun onScaleBegin(handler: TouchScaleHandler): Boolean {
                scaling = true
                return true
            }
        })
        // Integer division happens first, so a system slop of 32 gives 10f, not 10.67f.
        touchSlop = (ViewConfiguration.get(context).scaledTouchSlop/3).toFloat()


        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return gestureListener?.onSingleTapUp(e)?:super.onSingleTapUp(e)
            }

            override fun onLongPress(e: MotionEvent) {
                if (longPressEnabled) {
                        // Later moves in this gesture are then swallowed by onTouchEvent and do
                        // not pan.
                        setIgnoreEvents(true)
                        gestureListener?.onLongPress(e)
                }
            }
        })
    }

    /**
     * Keeps the content's far edge right of and below 33% of the view and its near edge left of
     * and above 67%. Example: view width 1000, content 500 at scale 1, transX -300 gives a right
     * edge at 200 < 330, so newX becomes 330 - 500 = -170.
     */
    private fun constrainMatrix() {
        matrix.getValues(matrixValues)
        // The X scale is used for both axes.
        val scale = matrixValues[Matrix.MSCALE_X]
        val targetWidthHalf = contentWidth * scale
        var newX = matrixValues[Matrix.MTRANS_X]
        var newY = matrixValues[android.graphics.Matrix.MTRANS_Y]
        if (newX + targetWidthHalf < viewWidth * 0.33f) {
            newX = viewWidth * 0.33f - targetWidthHalf
        } else if (newX > 0.67f * viewWidth) {
            newX = viewWidth * 0.67f
        }
        if (newY + contentHeight * scale < viewHeight * 0.33f) {
            newY = viewHeight * 0.33f - contentHeight * scale
        } else if (newY > 0.67f * viewHeight) {
            newY = viewHeight * 0.67f
        }
        matrixValues[Matrix.MTRANS_X] = newX
        matrixValues[Matrix.MTRANS_Y] = newY
        matrix.setValues(matrixValues)
    }

    private fun notifyListeners() {
        if (notifyEnabled) {
            constrainMatrix()
            for (l in listeners) {
                // canDraw becomes true only after the gesture has scrolled more than five slops.
                l.onMatrixChanged(matrix, scrollDistance>touchSlop*5)
            }
        }
    }

    fun addListener(listener: MatrixListener) {
        listeners.add(listener)
    }

    fun addListeners(listener: Collection<MatrixListener>) {
        listeners.addAll(listener)
    }

    /**
     * Returns a copy and empties this handler, so the listeners can be moved to another one via
     * addListeners.
     */
    fun takeListeners(): Set<MatrixListener> {
        val result = HashSet<MatrixListener>()
        result.addAll(listeners)
        listeners.clear()
        return result
    }

    fun setSizes(viewWidth: Int, viewHeight: Int, contentWidth: Int, contentHeight: Int) {
        ready = true
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        this.contentWidth = contentWidth
        this.contentHeight = contentHeight
        fitToView()
    }

    interface MatrixListener {
        fun onMatrixChanged(matrix: Matrix, canDraw: Boolean)
    }

    // Called on ACTION_DOWN; does nothing by default.
    open fun onDown() {}

    /**
     * Even events that return early still update lastPoint and currentPoint, so the next delta
     * starts from the right place.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (ignoreEvents) {
            // Ignored events never reach either detector, until the last pointer lifts or the
            // gesture is cancelled.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                ignoreEvents = false
            }
            return
        }
        // Set before the scale detector runs, because onScale reads it.
        multiTouch = event.pointerCount > 1
        scaleDetector.onTouch(event)
        lastPoint.set(currentPoint.x, currentPoint.y)
        if (multiTouch) {
            currentPoint.set(scaleDetector.centerX, scaleDetector.centerY)
        } else {
            currentPoint.set(event.x, event.y)
        }

        if (afterPointerUp) {
            afterPointerUp = false
            return
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val distanceX = currentPoint.x - lastPoint.x
                val distanceY = currentPoint.y - lastPoint.y
                // Slop is tested on this single event's delta, not on the distance from the down
                // point.
                if (moved || abs(distanceX) > touchSlop || abs(distanceY) > touchSlop) {
                    // A delta of (3, -7) adds 7.
                    scrollDistance+=max(abs(distanceX),abs(distanceY))
                    matrix.postTranslate(distanceX, distanceY)
                    notifyListeners()
                    moved = true
                }
            }
            MotionEvent.ACTION_UP -> afterPointerUp = false

            MotionEvent.ACTION_DOWN -> {
                moved = false
                onDown()
                scrollDistance = 0f
            }
            MotionEvent.ACTION_POINTER_UP -> afterPointerUp = true
            MotionEvent.ACTION_CANCEL -> {
                afterPointerUp = false
            }
        }
        // The early return after a pointer-up also keeps that event from the gesture detector.
        gestureDetector.onTouchEvent(event)
    }

    fun setIgnoreEvents(ignoreEvents: Boolean) {
        this.ignoreEvents = ignoreEvents
    }

    fun setLongPressEnabled(longPressEnabled: Boolean) {
        this.longPressEnabled = longPressEnabled
        gestureDetector.setIsLongpressEnabled(longPressEnabled)
    }

    fun fitToView() {
        // When the view is relatively narrower than the content, the width limits the scale.
        // Example: view 1000x2000 and content 800x800 give 0.5 <= 1, so fitScale = 1.25, minScale
        // 0.75, maxScale min(30, 14) = 14, cx = 0, cy = 500.
        val fitScale = if (viewWidth.toFloat() / viewHeight <= contentWidth.toFloat() / contentHeight) {
            viewWidth.toFloat() / contentWidth
        } else {
            viewHeight.toFloat() / contentHeight
        }
        scale = fitScale
        this.fitScale = fitScale
        minScale = fitScale * minFitRatio
        maxScale = min(fitScale * 24, 14f)
        val bw = viewWidth.toFloat()
        val bh = contentWidth.toFloat()
        val cy = (viewHeight - contentHeight * scale) / 2f
        val cx = (bw - bh * scale) / 2f
        matrix.reset()
        matrix.postScale(scale, scale)
        matrix.postTranslate(cx, cy)
        notifyListeners()
    }

    /**
     * Stores a copy of the argument, but notifyListeners then clamps it, so the kept matrix can
     * differ from the one passed in.
     */
    fun setMatrix(matrix: Matrix) {
        matrix.getValues(matrixValues)
        scale = matrixValues[Matrix.MSCALE_X]
        this.matrix.set(matrix)
        notifyListeners()
    }
}
