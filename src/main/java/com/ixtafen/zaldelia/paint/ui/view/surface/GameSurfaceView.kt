/*
 * Provides a TextureView that draws continuously on a thread of its own. startRendering sets
 * running and starts a thread that loops drawFrame for as long as running stays true.
 * stopRendering clears the flag, the loop ends after its current frame and posts MSG to a
 * main-looper handler. The handler calls onTick only while paused, which is true before attach and
 * after detach, so losing focus stops drawing without a tick. drawContent runs on the render
 * thread.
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
import java.util.concurrent.atomic.AtomicInteger

abstract class GameSurfaceView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs, 0), TextureView.SurfaceTextureListener, Runnable {

    /**
     * True until attach and again after detach; only the handler reads it, to decide on onTick.
     */
    private var paused = true
    /**
     * Volatile because the main thread writes it and the render thread reads it on every loop
     * pass.
     */
    @Volatile
    private var running = false
    /**
     * Holds 1 while a frame is being drawn. startRendering skips starting a thread when it is
     * nonzero, because the loop mid-frame keeps going once running is true again.
     */
    private val renderDepth = AtomicInteger()
    private val handler: Handler = UpdateHandler()

    init {
        init()
    }

    private fun init() {
        isOpaque = false
        surfaceTextureListener = this
    }

    private fun sendMessage(what: Int) {
        handler.sendEmptyMessage(what)
    }

    private fun drawFrame() {
        var canvas: Canvas? = null
        try {
            canvas = lockCanvas(null)
            if (canvas != null) {
                // CLEAR wipes the buffer to transparent before each frame, so nothing is left from
                // the previous one.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                drawContent(canvas)
            }
        } catch (ignored: Exception) {
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas)
            }
        }
    }

    abstract fun drawContent(canvas: Canvas)

    open fun onTick() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        paused = false
        startRendering()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Read before stopRendering clears it; false means no loop thread is left to post MSG.
        val wasRunning = running
        paused = true
        stopRendering()
        if (!wasRunning) {
            // The loop already ended while not paused, so report the stop here instead.
            handler.removeMessages(MSG)
            sendMessage(MSG)
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Starts no drawing; until the surface exists, lockCanvas returns null and the loop skips
        // frames.
        surface.setDefaultBufferSize(width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Do nothing
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            startRendering()
        } else {
            stopRendering()
        }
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

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Stub
    }

    private fun startRendering() {
        if (!running) {
            running = true
            if (renderDepth.get() == 0) {
                Thread(this).start()
            }
        }
    }

    override fun run() {
        // There is no sleep between passes; the loop draws frame after frame until running is
        // cleared.
        while (running && renderDepth.get() == 0) {
            renderDepth.incrementAndGet()
            drawFrame()
            renderDepth.decrementAndGet()
        }
        // A loop that ends because running was cleared posts MSG; one that ends because
        // renderDepth was nonzero posts nothing.
        if (!running) {
            sendMessage(MSG)
        }
    }

    private fun stopRendering() {
        running = false
    }

    private inner class UpdateHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG -> {
                    // Example: on detach the loop exits, MSG arrives with paused true, and onTick
                    // runs; after a focus loss paused is false and MSG is ignored.
                    if (paused) {
                        onTick()
                    }
                }
            }
        }

    }

    companion object {
        private const val MSG = 10001
    }
}
