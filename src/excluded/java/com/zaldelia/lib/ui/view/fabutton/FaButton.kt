/*
 * Draws a pressable button as a custom View: a fixed shadow rounded rect, a face rounded rect that
 * shifts down by pressProgress × maxPadding, a ripple circle and a diagonal flash band clipped to
 * the face, and a centered icon and/or text. onTouchEvent feeds handleTouch, which starts
 * ValueAnimators. Their update listeners write the progress fields and post an invalidate, and
 * onDraw reads those fields on the next frame. The flash position arrives through setProgress once
 * updateFlash has registered the view with FabPulseController on attach; detach unregisters it.
 * Size comes from the XML layout dimensions stored by readAttributes, resolved by measureContent
 * and applied in onMeasure.
 */
package com.zaldelia.lib.ui.view.fabutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import app.animation.AnimatorAdapter

import com.zaldelia.lib.ui.R

import fab.FabInstanceHolder
import fab.RewardAdHolder

import kotlin.math.max
import kotlin.math.min

import util.TextBaselineHelper

class FaButton(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0), FabProgressListener {

    /**
     * SRC_IN keeps the source pixels only where the destination is opaque, so drawing onto a
     * face-shaped mask clips the ripple and flash to the button face.
     */
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * One paint for shadow and face; each draw overwrites its color first, and the bitmap builders
     * copy it rather than alter it.
     */
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * When true, getRadius derives the corner radius from the view size and ignores radius.
     */
    private var autoRadius: Boolean = true
    private var buttonColor: Int = Color.WHITE
    private var canClick: Boolean = true
    private var drawableId: Int = 0
    private var drawablePadding: Float = 0f
    private var flashAlpha: Float = 0f
    private var flashColor: Int = 0
    /**
     * Flash sweep position from 0 to 1; drawButton draws the flash only strictly between those
     * ends.
     */
    private var flashProgress: Float = 0f
    /**
     * Only the value "0" makes drawLabel draw anything.
     */
    private var gravity: String = "0"
    /**
     * Raw layout dimensions: WRAP_CONTENT, MATCH_PARENT or a pixel size. measureContent branches
     * on these, not on the measure specs.
     */
    private var layoutHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var layoutWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Vertical press travel in pixels. The face is height − maxPadding tall, so an unpressed
     * button shows a shadow strip this tall below it; 0 disables the press animation.
     */
    private var maxPadding: Float = 6f
    private var pressAnimator: ValueAnimator? = null
    private var pressColor: Int = 0
    /**
     * Default used when no attributes are given; readAttributes falls back to 100 instead.
     */
    private var pressDuration: Long = 150L
    /**
     * 0 is released and 1 fully pressed; the face top sits at pressProgress × maxPadding, e.g. 0.5
     * × 6 = 3 px.
     */
    private var pressProgress: Float = 0f
    private var pressing: Boolean = false
    private var playFlash: Boolean = false
    private var radius: Float = 0f
    /**
     * Ripple opacity 0–1: reset to 1 when a ripple starts and faded to 0 by animatePressRelease.
     */
    private var rippleAlpha: Float = 0f
    private var rippleAnimator: ValueAnimator? = null
    /**
     * Fraction of the full ripple radius; any value above 0 draws the ripple and suppresses the
     * flash.
     */
    private var rippleProgress: Float = 0f
    private var shadowColor: Int = Color.GRAY
    private var text: String = ""
    private var textBold: Boolean = false
    private var textColor: Int = Color.BLACK
    private var textSize: Float = 10f
    /**
     * Ripple center, taken from the last accepted ACTION_DOWN.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    /**
     * Gates setProgress, so the flash only advances while the window has focus.
     */
    private var windowFocused: Boolean = false
    /**
     * Bitmap decoded from drawableId and drawn at its natural pixel size.
     */
    private var icon: Bitmap? = null
    private val textBounds = Rect()

    /**
     * Returns early when there is no travel or the target is already reached. Because it animates
     * from the current pressProgress, a release at 0.4 runs 0.4→0 instead of jumping.
     */
    private fun animatePress(press: Boolean) {
        if (maxPadding == 0f || press && pressProgress == 1f || !press && pressProgress == 0f) {
            return
        }
        // Cancel the old animator so two animators never write pressProgress at once.
        pressAnimator?.cancel()
        pressAnimator?.removeAllUpdateListeners()
        pressAnimator = ValueAnimator.ofFloat(pressProgress, if (press) 1f else 0f).apply {
            duration = pressDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                updatePressProgress(this@FaButton, animator)
            }
            start()
        }
    }

    /**
     * Fades rippleAlpha from 1 to 0 over 80 ms; only the end listener clears rippleProgress, which
     * stops ripple drawing and lets the flash show again.
     */
    private fun animatePressRelease() {
        if (pressColor != 0 && rippleAlpha != 0f) {
            rippleAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 80L
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator ->
                    updateFlashProgress(this@FaButton, animator)
                }
                addListener(object : AnimatorAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // rippleProgress back to 0 makes drawButton treat the ripple as absent.
                        rippleProgress = 0f
                    }
                })
                start()
            }
        }
    }

    /**
     * Drawing order matters: the shadow first so the face covers its top, the ripple over the
     * face, the label over the ripple so text stays readable, and the flash last.
     */
    private fun drawButton(canvas: Canvas) {
        drawShadow(canvas, buttonPaint, shadowColor)
        drawRoundRectFill(canvas, buttonPaint, buttonColor)
        val hasRipple = rippleProgress > 0f
        if (hasRipple) {
            getRippleBitmap()?.let {
                val ripplePaint = this.ripplePaint
                // Alpha scales the whole ripple bitmap, e.g. rippleAlpha 0.5 → 127; it is reset to
                // 255 afterwards because the paint is a shared field.
                ripplePaint.alpha = (rippleAlpha * 0xFF).toInt()
                canvas.drawBitmap(it, 0f, 0f, ripplePaint)
                ripplePaint.alpha = 255
            }
        }
        drawLabel(canvas, textPaint)
        // The ends 0 and 1 are excluded, so a stopped or finished sweep draws nothing.
        if (!hasRipple && flashProgress > 0f && flashProgress < 1f) {
            getFlashBitmap()?.let {
                canvas.drawBitmap(it, 0f, 0f, null)
            }
        }
    }

    /**
     * Builds a slanted band: its top edge runs x..x+extent and its bottom edge x−extent..x,
     * spanning the face's current top and bottom. With width 200, extent is 50 and travel 250; at
     * progress 0.5, x = 125, and at 1 the band starts at x = 250, fully past the right edge.
     */
    private fun drawFlashShape(canvas: Canvas, paint: Paint, color: Int) {
        canvas.run {
            val extent = width / 4f
            val travel = extent + width
            val path = Path().apply {
                moveTo(travel * flashProgress, pressProgress * maxPadding)
                lineTo(
                    travel * flashProgress + extent, pressProgress * maxPadding
                )
                lineTo(
                    travel * flashProgress,
                    pressProgress * maxPadding + (height - maxPadding)
                )
                lineTo(
                    travel * flashProgress - extent,
                    pressProgress * maxPadding + (height - maxPadding)
                )
                close()
            }
            paint.color = color
            drawPath(path, paint)
        }

    }

    /**
     * Centers icon and text as one group. With width 200, a 24 px icon, 8 px padding and 60 px
     * text, contentWidth is 92, the icon starts at 54 and the text center is 54+24+8+30 = 116.
     * textPaint's CENTER alignment makes drawText's x the text's center.
     */
    private fun drawIconAndText(canvas: Canvas, paint: Paint) {
        when {
            icon != null && !TextUtils.isEmpty(text) -> {
                icon?.let {
                    paint.getTextBounds(text, 0, text.length, textBounds)
                    val contentWidth = it.width + drawablePadding + textBounds.width()
                    val textStart = (width - contentWidth) / 2f
                    val iconY =
                        pressProgress * maxPadding + (height - maxPadding - it.height) / 2f
                    canvas.drawBitmap(it, textStart, iconY, null)
                    val startX = textStart + it.width + drawablePadding + textBounds.width() / 2f
                    val baselineY = TextBaselineHelper.getBaselineY(
                        paint, pressProgress * maxPadding + (height - maxPadding) / 2f
                    )
                    canvas.drawText(
                        text, startX,
                        baselineY, paint
                    )
                }

            }
            icon != null -> {
                icon?.let {
                    canvas.drawBitmap(
                        it,
                        (width - it.width) / 2f,
                        pressProgress * maxPadding + (height - maxPadding - it.height) / 2f, null
                    )
                }
            }
            !TextUtils.isEmpty(text) -> {
                paint.getTextBounds(text, 0, text.length, textBounds)
                val maxStart = (width - textBounds.width()) / 2f
                // Equals width / 2, the center x that CENTER-aligned text needs.
                val startX = maxStart + textBounds.width() / 2f
                val baselineY = TextBaselineHelper.getBaselineY(
                    paint, pressProgress * maxPadding + (height - maxPadding) / 2f
                )
                canvas.drawText(
                    text, startX,
                    baselineY, paint
                )
            }
        }
    }

    /**
     * Paint properties are applied on every draw, so setter changes take effect on the next frame.
     */
    private fun drawLabel(canvas: Canvas, paint: Paint) {
        paint.textSize = textSize
        paint.color = textColor
        paint.isFakeBoldText = textBold
        if (gravity == "0") {
            drawIconAndText(canvas, paint)
        }
    }

    private fun drawRoundRectFill(canvas: Canvas, paint: Paint, color: Int) {
        val radius = getRadius()
        paint.color = color
        // The face keeps a constant height of height − maxPadding and only shifts down; e.g.
        // height 48 and maxPadding 6, fully pressed, spans 6..48 and covers the shadow.
        canvas.drawRoundRect(
            RectF(
                0f,
                pressProgress * maxPadding,
                width.toFloat(),
                pressProgress * maxPadding + (height - maxPadding)
            ), radius, radius, paint
        )
    }

    private fun drawShadow(canvas: Canvas, paint: Paint, color: Int) {
        paint.color = color
        val radius = getRadius()
        // The shadow is fixed at maxPadding..height, so it is hidden only when the face is fully
        // pressed.
        canvas.drawRoundRect(
            RectF(
                0f,
                maxPadding,
                width.toFloat(),
                height.toFloat()
            ), radius, radius, paint
        )
    }

    /**
     * Composites the flash shape through a face-shaped mask using SRC_IN. Returns null before the
     * view has a size, since createBitmap rejects 0 dimensions. Recycles the two intermediate
     * bitmaps and returns the composite.
     */
    private fun getFlashBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val paint = Paint(buttonPaint)
        val width = width
        val height = height
        val config = Bitmap.Config.ARGB_8888
        val maskBitmap = Bitmap.createBitmap(width, height, config)
        Canvas(maskBitmap).also { canvas ->
            drawRoundRectFill(canvas, paint, Color.RED)
        }
        val flashBitmap = Bitmap.createBitmap(this.width, this.height, config)
        Canvas(flashBitmap).also { canvas ->
            drawFlashShape(canvas, paint, flashColor)
        }

        val result = Bitmap.createBitmap(this.width, this.height, config)
        Canvas(result).also { canvas ->
            val paint = Paint(buttonPaint)
            canvas.save()
            canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
            paint.xfermode = srcInXfermode
            canvas.drawBitmap(flashBitmap, 0f, 0f, paint)
            canvas.restore()
            paint.xfermode = null
            maskBitmap.recycle()
            flashBitmap.recycle()
        }
        return result
    }

    /**
     * Auto radius makes a pill shape, e.g. width 200, height 48, maxPadding 6 → (48 − 6) / 2 = 21.
     */
    private fun getRadius() = if (autoRadius) {
        (min(width.toFloat(), height.toFloat()) - maxPadding) / 2f
    } else {
        radius
    }

    /**
     * Same mask-and-SRC_IN composite as getFlashBitmap, with a circle from the touch point in
     * pressColor.
     */
    private fun getRippleBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val paint = Paint(buttonPaint)
        val width = width
        val height = height
        val config = Bitmap.Config.ARGB_8888
        val maskBitmap = Bitmap.createBitmap(width, height, config)
        Canvas(maskBitmap).also { canvas ->
            drawRoundRectFill(canvas, paint, Color.RED)
        }
        val rippleBitmap = Bitmap.createBitmap(this.width, this.height, config)
        Canvas(rippleBitmap).also { canvas ->
            paint.color = pressColor
            // The full radius is the largest of the distances to the left and top edges, the right
            // edge and the face bottom. E.g. width 200, height 48, maxPadding 6, touch (50, 20)
            // gives max(50, 20) and max(150, 22), so 150.
            val maxWidth = max(touchX, touchY)
            val maxHeight = max(this.width - touchX, this.height - maxPadding - touchY)
            canvas.drawCircle(touchX, touchY, rippleProgress * max(maxWidth, maxHeight), paint)
        }

        val result = Bitmap.createBitmap(this.width, this.height, config)
        Canvas(result).also { canvas ->
            val paint = Paint(buttonPaint)
            canvas.save()
            canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
            paint.xfermode = srcInXfermode
            canvas.drawBitmap(rippleBitmap, 0f, 0f, paint)
            canvas.restore()
            paint.xfermode = null
            maskBitmap.recycle()
            rippleBitmap.recycle()
        }
        return result

    }

    /**
     * Down records the touch point, presses in and grows the ripple from 0 over 500 ms, but only
     * when canClick is true. Up or cancel act only if a press began. If the ripple is still
     * growing, it finishes over 80 ms from its current value and then fades; otherwise it fades at
     * once.
     */
    fun handleTouch(press: Boolean, event: MotionEvent) {
        if (press) {
            if (canClick) {
                pressing = true
                touchX = event.x
                touchY = event.y
                animatePress(true)
                startRippleAnimation(0f, 500L, null)
            }
        } else if (pressing) {
            pressing = false
            animatePress(false)
            if (rippleProgress < 1f) {
                startRippleAnimation(rippleProgress, 80L) {
                    runPressRelease(this)
                }
            } else {
                animatePressRelease()
            }
        }
    }

    /**
     * CENTER alignment is required by drawIconAndText, which passes each text's center x to
     * drawText.
     */
    private fun initPaints() {
        buttonPaint.run {
            strokeCap = Paint.Cap.ROUND
            color = buttonColor
            style = Paint.Style.FILL
        }
        textPaint.run {
            strokeCap = Paint.Cap.ROUND
            isFakeBoldText = textBold
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Posts a redraw for the next animation frame, so the animator callbacks can call it
     * repeatedly.
     */
    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Does nothing without a pressColor, including never calling onEnd. Listeners are removed
     * before cancel(), because cancel() also fires onAnimationEnd. That would run a stale end
     * callback such as runPressRelease or the rippleProgress reset.
     */
    private fun startRippleAnimation(float: Float, duration: Long, onEnd: (() -> Unit)?) {
        if (pressColor == 0) {
            return
        }
        // A new ripple starts fully opaque even if a previous fade left the alpha near 0.
        rippleAlpha = 1f
        rippleAnimator?.removeAllListeners()
        rippleAnimator?.removeAllUpdateListeners()
        rippleAnimator?.cancel()
        rippleAnimator = ValueAnimator.ofFloat(float, 1f).apply {
            setDuration(duration)
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                updateRippleProgress(this@FaButton, animator)
            }
            addListener(AnimationEndCallback(onEnd))
            start()
        }

    }

    private fun updatePressProgress(button: FaButton, animator: ValueAnimator) {
        button.pressProgress = animator.animatedValue as Float
        button.invalidateView()
    }

    /**
     * enabled is always true. With playButton true, the view registers with the pulse controller
     * only when playFlash is set and flashColor is non-zero. With false, it clears the flash
     * position and unregisters.
     */
    private fun updateFlash(playButton: Boolean) {
        if (enabled) {
            if (playButton) {
                if (playFlash && flashColor != 0) {
                    FabPulseController.registry.start(this)
                }
                return
            }
            flashProgress = 0f
            FabPulseController.registry.stop(this)
        }
    }

    /**
     * A null attrs keeps the field initializers. getLayoutDimension returns the
     * MATCH_PARENT/WRAP_CONTENT constants or a pixel size. recycle() returns the TypedArray after
     * all reads.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        context.obtainStyledAttributes(attrs, R.styleable.FaButton).run {
            layoutWidth = getLayoutDimension(
                R.styleable.FaButton_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutHeight = getLayoutDimension(
                R.styleable.FaButton_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            pressDuration = getInteger(R.styleable.FaButton_press_duration, 100).toLong()
            maxPadding = getDimension(R.styleable.FaButton_press_space, 6f)
            pressColor = getColor(R.styleable.FaButton_press_color, 0)
            buttonColor = getColor(R.styleable.FaButton_button_color, Color.WHITE)
            shadowColor = getColor(R.styleable.FaButton_button_shadow_color, Color.GRAY)
            radius = getDimension(R.styleable.FaButton_radius, 0f)
            autoRadius = getBoolean(R.styleable.FaButton_auto_radius, true)
            flashColor = getColor(R.styleable.FaButton_flash_color, 0)
            playFlash = getBoolean(R.styleable.FaButton_play_flash, false)
            canClick = getBoolean(R.styleable.FaButton_can_click, true)
            text = getString(R.styleable.FaButton_text) ?: ""
            textColor = getColor(R.styleable.FaButton_text_color, Color.BLACK)
            textSize = getDimension(R.styleable.FaButton_text_size, 10f)
            textBold = getBoolean(R.styleable.FaButton_text_bold, false)
            drawablePadding = getDimension(R.styleable.FaButton_drawable_Padding, 0f)
            drawableId = getResourceId(R.styleable.FaButton_drawable, 0)
            gravity = getString(R.styleable.FaButton_gravity) ?: "0"
            recycle()
        }
    }

    // When requestLayout is false, the computed size is also written to the layout params.
    private fun measureContent(requestLayout: Boolean): IntArray {
        // getTextBounds depends on size and boldness, so textPaint is synced before any
        // measurement.
        textPaint.run {
            textSize = this@FaButton.textSize
            isFakeBoldText = textBold
        }
        var result = floatArrayOf(0f, 0f)
        if (layoutWidth > 0 && layoutHeight > 0) {
            result[0] = layoutWidth.toFloat()
            result[1] = layoutHeight.toFloat()
        } else if (layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT && layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            result[0] = layoutWidth.toFloat()
            result[1] = layoutHeight.toFloat()
        } else if (layoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT && layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            when {
                drawableId != 0 && !TextUtils.isEmpty(text) -> {
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    val width =
                        textBounds.width() + paddingLeft + paddingRight + (drawable?.run { minimumWidth + drawablePadding }
                            ?: 0f)
                    val height =
                        max(textBounds.height(), (drawable?.run { minimumHeight }
                            ?: 0)) + paddingTop + paddingBottom
                    result = floatArrayOf(width, height.toFloat())
                }
                drawableId != 0 -> {
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    val width =
                        (drawable?.run { minimumWidth + paddingLeft + paddingRight }
                            ?: 0).toFloat()
                    val height =
                        (drawable?.run { minimumHeight + paddingTop + paddingBottom }
                            ?: 0).toFloat()
                    result = floatArrayOf(width, height)
                }
                !TextUtils.isEmpty(text) -> {
                    val width = textBounds.width() + paddingLeft + paddingRight
                    val height = textBounds.height() + paddingTop + paddingBottom
                    result = floatArrayOf(width.toFloat(), height.toFloat())
                }
            }
        } else if (layoutWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                result[0] = layoutWidth.toFloat()
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                when {
                    drawableId != 0 && !TextUtils.isEmpty(text) -> {
                        val drawable = ContextCompat.getDrawable(context, drawableId)
                        val y =
                            max(
                                textBounds.height(),
                                drawable?.run { minimumHeight } ?: 0) + paddingTop + paddingBottom
                        result[1] = y.toFloat()
                    }
                    drawableId != 0 -> {
                        val drawable = ContextCompat.getDrawable(context, drawableId)
                        val y =
                            (drawable?.run { minimumHeight + paddingTop + paddingBottom }
                                ?: 0)
                        result[1] = y.toFloat()
                    }
                    !TextUtils.isEmpty(text) -> {
                        val y = textBounds.height() + paddingTop + paddingBottom
                        result[1] = y.toFloat()
                    }
                }
            } else {
                result[0] = layoutWidth.toFloat()
                result[1] = layoutHeight.toFloat()
            }
        } else {
            result[1] = layoutHeight.toFloat()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            when {
                drawableId != 0 && !TextUtils.isEmpty(text) -> {
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    val x = textBounds.width() + paddingLeft + paddingRight + (drawable?.run { minimumWidth + drawablePadding }
                        ?: 0f)
                    result[0] = x
                }
                drawableId != 0 -> {
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    val x =
                        (drawable?.run { minimumWidth + paddingLeft + paddingRight }
                            ?: 0)
                    result[0] = x.toFloat()
                }
                !TextUtils.isEmpty(text) -> {
                    val x = textBounds.width() + paddingLeft + paddingRight
                    result[0] = x.toFloat()
                }
            }
        }

        // Setters pass false so a content change rewrites the layout params, and assigning
        // layoutParams requests a new layout. onMeasure passes true to leave params untouched
        // while measuring.
        if (!requestLayout) {
            (layoutParams ?: ViewGroup.LayoutParams(layoutWidth, layoutHeight)).run {
                if (width != result[0].toInt() || height != result[1].toInt()) {
                    width = result[0].toInt()
                    height = result[1].toInt()
                    layoutParams = this
                }
            }
        }
        // The Int conversion truncates toward zero, e.g. 104.7 → 104.
        return result.map {
            it.toInt()
        }.toIntArray()
    }

    private fun runPressRelease(button: FaButton) {
        button.animatePressRelease()
    }

    private fun updateFlashProgress(button: FaButton, animator: ValueAnimator) {
        button.rippleAlpha = animator.animatedValue as Float
        button.invalidateView()
    }

    private fun updateRippleProgress(button: FaButton, animator: ValueAnimator) {
        button.rippleProgress = animator.animatedValue as Float
        button.invalidateView()
    }

    /**
     * While pressing or unfocused, the flash is forced to 0, which drawButton treats as not drawn.
     */
    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        if (!pressing && windowFocused) {
            flashProgress = progress
            invalidateView()
        } else {
            flashProgress = 0f
        }
    }

    fun setButtonColor(color: Int, shadowColor: Int) {
        this.buttonColor = color
        this.shadowColor = shadowColor
        invalidateView()
    }

    fun setCanClick(canClick: Boolean) {
        this.canClick = canClick
    }

    /**
     * Passing 0 clears the icon. Remeasuring updates the layout params for the new content.
     */
    fun setDrawableId(drawableId: Int) {
        this.drawableId = drawableId
        icon = if (drawableId != 0) BitmapFactory.decodeResource(resources, drawableId) else null
        measureContent(false)
        invalidateView()
    }

    fun setFlashColor(flashColor: Int) {
        this.flashColor = flashColor
    }

    /**
     * The face height, shadow strip and auto radius all depend on this value, so a redraw is
     * enough.
     */
    fun setMaxPadding(padding: Float) {
        this.maxPadding = padding
        invalidateView()
    }

    fun setOnRadiusButtonListener(listener: RewardAdHolder?) {

    }

    fun setPlayFlash(playFlash: Boolean) {
        this.playFlash = playFlash
        updateFlash(playFlash)
    }

    /**
     * Sets the flag without animating; it decides whether the next up or cancel releases, and it
     * gates setProgress.
     */
    fun setPress(press: Boolean) {
        this.pressing = press
    }

    fun setText(text: String) {
        this.text = text
        measureContent(false)
        invalidateView()
    }

    fun setTextColor(color: Int) {
        this.textColor = color
        invalidateView()
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
        measureContent(false)
        invalidateView()
    }

    /**
     * Attributes are read first because the icon decode and initPaints use the values they set.
     * bindToContext then registers the button with a holder shared per context.
     */
    init {
        readAttributes(attrs)
        drawableId.takeIf {
            it != 0
        }?.let {
            icon = BitmapFactory.decodeResource(resources, it)
        }
        setOnClickListener {
            // empty listener; registering it makes the view clickable
        }
        initPaints()
        bindToContext(context, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starting the flash on attach pairs with the stop in onDetachedFromWindow.
        updateFlash(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateFlash(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawButton(canvas)
    }

    /**
     * MATCH_PARENT dimensions take the spec's size; every other dimension uses the content size
     * from measureContent, not the spec's limits.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureContent = measureContent(true)
        setMeasuredDimension(
            if (layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.getSize(widthMeasureSpec) else measureContent[0],
            if (layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.getSize(heightMeasureSpec) else measureContent[1]
        )
    }

    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL drive the press. The event is still passed to super for click
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val actionMasked = event!!.actionMasked
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                handleTouch(false, event)
            }
        } else {
            handleTouch(true, event)
        }
        // The view is clickable through the listener set in init, so super returns true on
        // ACTION_DOWN and later events keep arriving; super also performs the click.
        return super.onTouchEvent(event)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = hasWindowFocus
    }

    companion object {
        private val enabled = true
        /**
         * Keyed by context.hashCode(), so buttons built with the same context share one
         * FabInstanceHolder.
         */
        private val instances = hashMapOf<Int, FabInstanceHolder>()

        private fun bindToContext(context: Context, button: FaButton) {
            instances.getOrPut(context.hashCode()) {
                FabInstanceHolder()
            }.register(button)
        }
    }
}
