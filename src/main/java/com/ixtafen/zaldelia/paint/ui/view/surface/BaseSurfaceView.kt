/*
 * Provides a TextureView base that draws on pooled worker threads rather than on a thread of its
 * own. requestRender throttles calls to about one every 10 ms and posts MSG_NOTIFY to a handler on
 * the main looper. The handler records the time and asks the shared SurfaceViewRegistry to draw
 * this view's key. The registry runs drawFrame on a RenderThreadPool thread, which clears the
 * canvas and calls drawContent, so subclasses draw off the main thread. Attach, detach and focus
 * changes register or unregister the view, and a view that is not registered gets no draws.
 */
package com.ixtafen.zaldelia.paint.ui.view.surface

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
import android.view.TextureView
import java.util.UUID

abstract class BaseSurfaceView(
    context: Context,
    attrs: AttributeSet?
) : TextureView(context, attrs, 0), TextureView.SurfaceTextureListener {

    /**
     * A random key per instance gives each view its own entry in the shared registry.
     */
    private val surfaceKey = UUID.randomUUID().toString()
    private val handler: Handler = RenderHandler()
    private var enabled = true
    private var renderCallback: Runnable? = null
    /**
     * Time in ms of the last render message the handler dispatched; it is written on the main
     * thread and read by requestRender for the throttle.
     */
    private var lastFrameTime = 0L

    init {
        init()
    }

    private fun init() {
        isOpaque = false
        surfaceTextureListener = this
    }

    /**
     * Removing a pending message with the same what first folds a burst of requests into one, and
     * the delay of the latest call wins: requests at 2 ms and 5 ms after a frame leave one message
     * due 5 ms later.
     */
    private fun scheduleMessage(what: Int, delay: Long) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what)
        }
        if (delay == 0L) {
            handler.sendEmptyMessage(what)
        } else {
            handler.sendEmptyMessageDelayed(what, delay)
        }
    }

    open fun setActive(active: Boolean) {
        if (active) {
            // register returns false when the key is already present, so activating the view
            // again, for example on attach and then on focus gain, triggers only one render.
            if (SurfaceViewRegistry.instance.register(surfaceKey, this)) {
                requestRender()
            }
        } else {
            // Once the key is unregistered, the registry drops draw requests for it, including any
            // already posted by the handler.
            SurfaceViewRegistry.instance.unregister(surfaceKey)
        }
    }

    fun drawFrame() {
        var canvas: Canvas? = null
        try {
            canvas = lockCanvas(null)
            if (canvas != null) {
                // Drawing white in CLEAR mode ignores the color and wipes the buffer to
                // transparent; because the view is not opaque, what lies behind it shows through
                // before drawContent paints.
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
                drawContent(canvas)
            }
        } catch (ignored: Exception) {
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setActive(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setActive(false)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Matching the buffer to the view size keeps the canvas at the view's pixel size; a render
        // follows once the surface exists.
        surface.setDefaultBufferSize(width, height)
        requestRender()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        requestRender()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus unregisters the view, so renders asked for meanwhile are dropped; regaining
        // focus registers it again and renders once.
        setActive(hasWindowFocus)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // Backgrounds are only forwarded below API 24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && background != null) {
            super.setBackgroundDrawable(background)
        }
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Ignored unless enabled. If more than 10 ms have passed since the last frame, the render is
     * posted at once. Otherwise the time still left becomes the delay: a frame 4 ms ago gives a 6 ms
     * delay.
     */
    fun requestRender() {
        if (enabled) {
            val delta = System.currentTimeMillis() - lastFrameTime
            if (delta > 10) {
                scheduleMessage(MSG_NOTIFY, 0L)
            } else {
                scheduleMessage(MSG_NOTIFY, 10 - delta)
            }
        }
    }

    abstract fun drawContent(canvas: Canvas)

    /**
     * Bound to the main looper, so the timestamp and the registry calls always run on the main
     * thread, whatever thread called requestRender.
     */
    private inner class RenderHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_NOTIFY -> {
                    lastFrameTime = System.currentTimeMillis()
                    SurfaceViewRegistry.instance.requestDraw(surfaceKey)
                }
                MSG_RUN -> {
                    lastFrameTime = System.currentTimeMillis()
                    SurfaceViewRegistry.instance.runAndDraw(surfaceKey, renderCallback!!)
                }
            }
        }
    }

    companion object {
        private const val MSG_NOTIFY = 10001
        private const val MSG_RUN = 10002
    }
}
