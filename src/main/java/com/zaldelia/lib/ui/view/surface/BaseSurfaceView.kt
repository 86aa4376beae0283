/*
 * Draws a TextureView's content on demand. requestRedraw limits redraws to one per 16 ms by
 * queuing a message on a main-looper handler. That handler asks the shared SurfaceViewManager to
 * run drawFrame on its worker pool. Draws reach the view only while it is registered under
 * instanceKey. The view registers on attach or focus gain and unregisters on detach or focus loss.
 * drawFrame clears the canvas and passes it to the subclass's onDrawCanvas.
 */
package com.zaldelia.lib.ui.view.surface

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import java.util.UUID

/**
 * Base class for TextureView-based surface views that provides
 * canvas drawing with automatic lifecycle management and redraw scheduling.
 * Subclass this and override [onDrawCanvas] to handle drawing.
 */
abstract class BaseSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    /**
     * Bound to the main looper, so message handling and its lastDrawTime updates happen on the
     * main thread.
     */
    private val handler = MainHandler()
    /**
     * Starts at zero, so the first requestRedraw sees a huge delta and is never delayed.
     */
    private var lastDrawTime = 0L
    /**
     * Random per instance, so each view gets its own entry in the manager's map.
     */
    private val instanceKey = UUID.randomUUID().toString()
    /**
     * When false, requestRedraw returns without scheduling anything.
     */
    private var enabled = true
    private var pendingRedraw: Runnable? = null

    /**
     * Removing any queued message of the same kind first makes bursts of requests collapse into
     * one pending redraw with the latest delay.
     */
    private fun scheduleRedraw(what: Int, delayMs: Long) {
        if (handler.hasMessages(what)) handler.removeMessages(what)
        if (delayMs == 0L) handler.sendEmptyMessage(what) else handler.sendEmptyMessageDelayed(what, delayMs)
    }

    init {
        init()
    }

    private fun init() {
        isOpaque = false
        surfaceTextureListener = this
    }

    /**
     * Synchronized because the manager's pool has two threads, so two draws for one view could
     * otherwise lock the canvas at once.
     */
    @Synchronized
    fun drawFrame() {
        var canvas: Canvas? = null
        try {
            // A null canvas means nothing is drawn and nothing is posted.
            canvas = lockCanvas(null)
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                onDrawCanvas(canvas)
            }
        } catch (e: Exception) {
            // Failures in onDrawCanvas are logged and swallowed, and the finally block still posts
            // the locked canvas.
            Log.e("BaseSurfaceView", "drawFrame failed", e)
        } finally {
            if (canvas != null) unlockCanvasAndPost(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // register returns true only for a new key, so a view already registered by a focus change
        // is not redrawn again here.
        val added = SurfaceViewManager.getInstance().register(instanceKey, this)
        if (added) requestRedraw()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Afterwards the manager ignores redraw requests for this key.
        SurfaceViewManager.getInstance().unregister(instanceKey)
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        // Sizes the buffer to the view so the canvas matches its dimensions.
        st.setDefaultBufferSize(width, height)
        requestRedraw()
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
        requestRedraw()
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture once it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Regaining focus re-registers after a focus loss removed the entry, and triggers a
            // fresh draw.
            if (SurfaceViewManager.getInstance().register(instanceKey, this)) {
                requestRedraw()
            }
        } else {
            SurfaceViewManager.getInstance().unregister(instanceKey)
        }
    }

    /**
     * On API N and above the drawable is dropped. Below it, only non-null drawables are passed on.
     */
    override fun setBackgroundDrawable(drawable: Drawable?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (drawable != null) super.setBackgroundDrawable(drawable)
        }
    }

    abstract fun onDrawCanvas(canvas: Canvas)

    fun requestRedraw() {
        if (!enabled) return
        // Example: if the last redraw was dispatched 10 ms ago, delta is 10 and the redraw is
        // queued with a 6 ms delay. At 20 ms it is queued with no delay.
        val delta = System.currentTimeMillis() - lastDrawTime
        if (delta > 16) {
            scheduleRedraw(REDRAW_MSG, 0)
        } else {
            scheduleRedraw(REDRAW_MSG, 16 - delta)
        }
    }

    private inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                REDRAW_MSG -> {
                    // Stamped when the message is handled, before the draw runs on the pool, so
                    // the throttle counts from dispatch.
                    lastDrawTime = System.currentTimeMillis()
                    SurfaceViewManager.getInstance().requestRedraw(instanceKey)
                }
                RUNNABLE_MSG -> {
                    lastDrawTime = System.currentTimeMillis()
                    SurfaceViewManager.getInstance().postRunnable(instanceKey, pendingRedraw!!)
                }
            }
        }
    }

    companion object {
        private const val REDRAW_MSG = 10001
        private const val RUNNABLE_MSG = 10002
    }
}
