/*
 * Wraps another drawable and draws it through a fixed Matrix, concatenated inside a saved canvas
 * state that is restored afterwards. Most Drawable calls are forwarded to the wrapped drawable,
 * with neutral fallbacks when there is none. As the wrapped drawable's callback, this class relays
 * invalidation and scheduling upward, naming itself as the source. Bounds are passed on unchanged,
 * so the matrix acts only at draw time.
 */
package com.ixtafen.nopaint

import android.annotation.TargetApi
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * 具有变换的 Drawable
 */
class MatrixDrawable(drawable: Drawable?, private val matrix: Matrix) : Drawable(), Drawable.Callback {
    private var wrapped: Drawable? = null
    private var mutated = false

    init {
        wrapped = drawable
        // Registering as callback routes the wrapped drawable's invalidate and schedule requests
        // through this wrapper.
        drawable?.callback = this
    }

    override fun canApplyTheme(): Boolean {
        return super.canApplyTheme()
    }

    open fun newConstantState(): WrapperConstantState? {
        return null
    }

    override fun draw(canvas: Canvas) {
        wrapped?.let {
            // Saving and restoring keeps the matrix from affecting later drawing on the same
            // canvas.
            val saveCount = canvas.save()
            canvas.concat(matrix)
            it.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

    override fun getAlpha(): Int {
        return wrapped?.alpha ?: 0xFF
    }

    override fun getChangingConfigurations(): Int {
        return super.getChangingConfigurations() or (wrapped?.changingConfigurations ?: 0)
    }

    override fun getIntrinsicHeight(): Int {
        // -1 is the Drawable convention for having no intrinsic size.
        return wrapped?.intrinsicHeight ?: -1
    }

    override fun getIntrinsicWidth(): Int {
        return wrapped?.intrinsicWidth ?: -1
    }

    override fun getOpacity(): Int {
        // With nothing wrapped, nothing is drawn, hence TRANSPARENT.
        return wrapped?.opacity ?: PixelFormat.TRANSPARENT
    }

    @TargetApi(21)
    override fun getOutline(outline: Outline) {
        if (wrapped != null) wrapped!!.getOutline(outline) else super.getOutline(outline)
    }

    override fun getPadding(padding: Rect): Boolean {
        return wrapped != null && wrapped!!.getPadding(padding)
    }

    override fun invalidateDrawable(who: Drawable) {
        if (callback != null) {
            // Reports this wrapper rather than who, so the host invalidates the drawable it
            // actually holds.
            callback!!.invalidateDrawable(this)
        }
    }

    override fun isStateful(): Boolean {
        return wrapped != null && wrapped!!.isStateful
    }

    override fun mutate(): Drawable {
        // mutated limits this to one pass; the wrapped drawable is mutated as well, so its state
        // is no longer shared.
        if (!mutated && super.mutate() === this) {
            newConstantState()
            wrapped?.mutate()
            mutated = true
        }
        return this
    }

    override fun onBoundsChange(bounds: Rect) {
        wrapped?.bounds = bounds
    }

    override fun onLevelChange(level: Int): Boolean {
        return wrapped?.setLevel(level) ?: false
    }

    override fun onStateChange(state: IntArray): Boolean {
        val drawable = wrapped
        return if (drawable != null && drawable.isStateful) {
            val changed = drawable.setState(state)
            if (changed) {
                // Pushes the current bounds to the wrapped drawable again after its state changed.
                onBoundsChange(bounds)
            }
            changed
        } else false
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
        if (callback != null) {
            callback!!.scheduleDrawable(this, what, time)
        }
    }

    override fun setAlpha(alpha: Int) {
        wrapped?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        wrapped?.colorFilter = colorFilter
    }

    @TargetApi(21)
    override fun setHotspot(x: Float, y: Float) {
        wrapped?.setHotspot(x, y)
    }

    @TargetApi(21)
    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        wrapped?.setHotspotBounds(left, top, right, bottom)
    }

    @TargetApi(21)
    override fun setTintList(tint: ColorStateList?) {
        wrapped?.setTintList(tint)
    }

    @TargetApi(21)
    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        wrapped?.setTintMode(tintMode!!)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // The non-short-circuit or makes sure both this drawable and the wrapped one receive the
        // change; the result is true if either reports a change.
        return (super.setVisible(visible, restart)
                or if (wrapped?.setVisible(visible, restart) == true) true else false)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        callback?.unscheduleDrawable(this, what)
    }

    override fun getConstantState(): ConstantState? {
        // Returning null means this drawable offers no constant state to create copies from.
        return null
    }

    abstract class WrapperConstantState : ConstantState()

    companion object {
        private val whitePaint = Paint().apply { color = Color.WHITE }
    }
}
