/*
 * Runs a continuous render loop for a TextureView on its own thread. Each pass locks the canvas,
 * clears it and calls onDrawFrame, repeating while running is true. Attaching or gaining focus
 * starts the loop, and detaching or losing focus stops it. When the loop ends with running false,
 * it posts TICK_MSG to the main looper. There onTick is called only if the view is detached at
 * that moment.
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
import android.view.TextureView
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base game-loop SurfaceView using TextureView. Override [onDrawFrame] to render game content.
 * Override [onTick] to react when the draw loop has stopped while the view is detached.
 */
abstract class GameSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener, Runnable {

    /**
     * Is 1 while a loop thread is inside drawFrame and 0 otherwise. It keeps a second thread from
     * starting while one is mid-frame.
     */
    private val drawingCount = AtomicInteger()
    private val handler = MainHandler()
    /**
     * Volatile because the main thread writes it and the loop thread reads it on every pass.
     */
    @Volatile
    private var running = false
    /**
     * Starts true until the first attach. The handler reads it when TICK_MSG arrives.
     */
    private var detached = true

    private fun sendMessage(what: Int) {
        handler.sendEmptyMessage(what)
    }

    /**
     * If a thread is mid-frame, no new thread starts. Setting running back to true lets that
     * thread keep looping if it has not yet left its while loop.
     */
    private fun startLoop() {
        if (!running) {
            running = true
            if (drawingCount.get() == 0) {
                Thread(this).start()
            }
        }
    }

    private fun stopLoop() {
        // Only clears the flag. The loop thread finishes its current frame, exits and then posts
        // TICK_MSG.
        running = false
    }

    init {
        init()
    }

    private fun init() {
        isOpaque = false
        surfaceTextureListener = this
    }

    /** Override to render your game content */
    abstract fun onDrawFrame(canvas: Canvas)

    /** Called on the main thread after the draw loop stops, if the view is detached */
    open fun onTick() {}

    /**
     * Runs on the loop thread. Exceptions are swallowed so a failed frame does not end the loop.
     */
    private fun drawFrame() {
        var canvas: Canvas? = null
        try {
            canvas = lockCanvas(null)
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                onDrawFrame(canvas)
            }
        } catch (e: Exception) {
            // suppress
        } finally {
            if (canvas != null) unlockCanvasAndPost(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        startLoop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        stopLoop()
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        st.setDefaultBufferSize(width, height)
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            startLoop()
        } else {
            stopLoop()
        }
    }

    private inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Checking detached skips onTick when the loop stopped only because focus was lost
            // while the view stayed attached.
            if (msg.what == TICK_MSG && detached) {
                onTick()
            }
        }
    }

    override fun run() {
        // There is no delay between passes, so frames are drawn as fast as locking and posting the
        // canvas allow.
        while (running && drawingCount.get() == 0) {
            drawingCount.incrementAndGet()
            drawFrame()
            drawingCount.decrementAndGet()
        }
        // The loop also ends when another thread is mid-frame. Running is then still true, so no
        // tick is sent.
        if (!running) {
            sendMessage(TICK_MSG)
        }
    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (drawable != null) super.setBackgroundDrawable(drawable)
        }
    }

    companion object {
        /**
         * Matches BaseSurfaceView's REDRAW_MSG value, but each handler receives only messages sent
         * through it.
         */
        private const val TICK_MSG = 10001
    }
}
