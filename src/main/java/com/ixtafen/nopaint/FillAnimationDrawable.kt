/*
 * Animates a coloring picture being filled in, drawn as an outline layer and a fill layer
 * multiplied together. The first non-empty bounds start a background load that rasterizes the SVG
 * outline, decodes and resizes the index image, parses the palette, builds an RsColorFiller and
 * then calls startCallback and start. start posts a self-rescheduling Runnable on the handler.
 * Each frame, that Runnable may advance the filler, paints its resultBitmap onto fillBitmap with a
 * fade, and invalidates the drawable. stop removes the posted frames and releases the filler; a
 * later start rebuilds the filler from the stored factory.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.core.math.MathUtils
import com.pixplicity.sharp.Sharp
import kotlin.concurrent.thread
import kotlin.math.ceil
import kotlin.math.max

class FillAnimationDrawable(val context: Context, private val resourceProvider: BitmapSourceBase, val startCallback: () -> Unit) : Drawable(), Animatable {
    private var fillBitmap: Bitmap? = null
    private var outlineBitmap: Bitmap? = null
    private var matrix: Matrix? = null // 非null表示视图比纹理要大
    private lateinit var colorFiller: RsColorFiller
    /**
     * Keeps the construction arguments so that start can build a fresh filler after stop has
     * released the previous one.
     */
    private var colorFillerFactory: (() -> RsColorFiller)? = null
    private var colorFillerReleased = false
    private var initialized = false
    private var running = false
    /** 每一帧的间隔，单位毫秒 */
    private val frameDelay = 33L

    private val handler = Handler()
    private val paint = Paint().apply {
        // With MULTIPLY, white in one layer lets the other show through, so outline strokes stay
        // visible over the fill colors.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    /** 一个循环需要多少次才能渲染完成 */
    private var frameCount = 1
    /** 每个循环结束时额外填充的集合 */
    private var pending: Set<Int> = mutableSetOf()

    /**
     * Fills matrix with a uniform scale and a centering offset that map the dst size onto the src
     * size; it does nothing while matrix is null. For the square call in onBoundsChange with a
     * 2048 view and a 1024 texture, scale is 2 and both offsets are 0.
     */
    private fun computeFitMatrix(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int) {
        val srcRatio = srcWidth * 1f / srcHeight
        val dstRatio = dstWidth * 1f / dstHeight
        val scale = if (srcRatio <= dstRatio) srcWidth * 1f / dstWidth else srcHeight * 1f / dstHeight
        val dx = (srcWidth - dstWidth * scale) / 2f
        val dy = (srcHeight - dstHeight * scale) / 2f
        matrix?.apply {
            reset()
            postScale(scale, scale)
            postTranslate(dx, dy)
        }
    }

    override fun draw(canvas: Canvas) {
        // Until loading has produced fillBitmap, the drawable shows plain white.
        if (fillBitmap == null || fillBitmap!!.isRecycled) {
            canvas.drawColor(Color.WHITE)
        } else {
            matrix?.let {
                canvas.concat(it)
            }
            // Both layers are texture-sized; when the matrix is set, it scales them up to the
            // view.
            canvas.drawBitmap(outlineBitmap!!, 0f, 0f, paint)
            canvas.drawBitmap(fillBitmap!!, 0f, 0f, paint)
        }
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds.isEmpty) {
            return
        }
        // initialized is set as soon as the thread is started, so later bounds changes never
        // reload, even before loading finishes. Only the width is used, and every bitmap built
        // here is square.
        if (!initialized) thread {
            runAsync {
                var width = bounds.width()
                val textureSize = resourceProvider.getTextureSize()
                // Views wider than the texture are rendered at texture size and scaled up by the
                // matrix at draw time.
                if (width > textureSize) {
                    matrix = Matrix()
                    computeFitMatrix(width, width, textureSize, textureSize)
                    width = textureSize
                }
                // 一般指路径
                resourceProvider.getSvgStream().use {
                    Sharp.loadInputStream(it).let { sharp ->
                        val drawable = sharp.drawable
                        drawable.setBounds(0, 0, width, width)
                        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        val canvas = Canvas(bitmap)
                        drawable.draw(canvas)
                        canvas.setBitmap(null)
                        outlineBitmap = bitmap
                    }
                }
                var indexBitmap = resourceProvider.getWebpStream().use { decodeBitmap(context, it) }
                // The index image is resized without filtering, so no blended in-between pixel
                // values appear.
                if (indexBitmap.width != width || indexBitmap.height != width) {
                    indexBitmap = Bitmap.createScaledBitmap(indexBitmap, width, width, false)
                }
                val marks: List<Int> = ArrayList(resourceProvider.getColors())
                fillBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(Color.WHITE)
                }

                // 获取调色板颜色
                val defColors = resourceProvider.getColorMap()
                val (colorMap, pendingColors) = parseColorMap(resourceProvider.getCsvStream(), defColors, resourceProvider.isRemote())
                var simpleColorMap: Bitmap? = null
                resourceProvider.getColorStream()?.use {
                    // 简单模式的映射图，尺寸不一致时缩放到纹理大小
                    simpleColorMap = BitmapFactory.decodeStream(it)!!.run {
                        if (this.width == width && this.height == width) this else Bitmap.createScaledBitmap(this, width, width, true)
                    }
                }
                colorFillerFactory = { RsColorFiller(context, indexBitmap, marks, colorMap, simpleColorMap, defColors) }
                colorFiller = colorFillerFactory!!.invoke()
                pending = pendingColors
                // 每个循环的帧数限制在2到8之间
                frameCount = MathUtils.clamp(ceil(100f / marks.size).toInt(), 2, 8)

                startCallback.invoke()
                start()
            }
        }
        initialized = true
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    /**
     * Needs fillBitmap and colorFillerFactory, both set by the loading block. Each call posts a
     * new Runnable with its own canvas and counters.
     */
    override fun start() {
        if (colorFillerReleased) {
            colorFiller = colorFillerFactory!!.invoke()
            colorFillerReleased = false
        }
        running = true
        handler.post(object : Runnable {
            private var cycleEnded = false
            private var clearPending = false
            private val canvas: Canvas = Canvas(fillBitmap!!)
            private val fadePaint: Paint = Paint()
            // Starting at frameCount makes the first run advance the filler immediately.
            private var frame = frameCount

            override fun run() {
                var delay = 0
                if (clearPending) {
                    // 延时刷新一次画布（并重置透明度循环），展示所有标号都出现的唯美画面
                    clearPending = false
                    // 画面不清空的话透明度调整会变未变
                    canvas.drawColor(Color.WHITE)
                    frame = frameCount
                }
                // A cycle is frameCount runs, and the filler is advanced only at a cycle boundary.
                // Once advanceOperate reports a cycle end and the pending colors are filled, the
                // next boundary waits one extra second. The run after that clears the canvas to
                // white.
                if (frame >= frameCount) {
                    frame = 0
                    if (cycleEnded) {
                        cycleEnded = false
                        clearPending = true
                        delay = 1000
                    } else {
                        cycleEnded = colorFiller.advanceOperate()
                        if (cycleEnded) {
                            if (pending.isNotEmpty()) {
                                colorFiller.fillColors(pending)
                            }
                        }
                    }
                }
                frame++
                fadePaint.alpha = if (frame < frameCount) 0xFF / max(frameCount, 4) else 0xFF
                canvas.drawBitmap(colorFiller.resultBitmap, 0f, 0f, fadePaint)
                invalidateSelf()
                handler.postDelayed(this, frameDelay + delay)
            }
        })
    }

    override fun stop() {
        if (running) {
            // Passing null removes every callback and message on this handler, which ends the
            // frame loop.
            handler.removeCallbacksAndMessages(null)
            colorFiller.release()
            // Makes the next start recreate the filler instead of reusing the released one.
            colorFillerReleased = true
            running = false
        }
    }
}
