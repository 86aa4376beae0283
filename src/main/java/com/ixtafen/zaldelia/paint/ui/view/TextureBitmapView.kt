package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.image.ImageLoader
import app.storage.BitmapUtils
import app.storage.ScreenUtils
import kotlin.math.min

class TextureBitmapView(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var padding = defaultPadding
    private var bgColor = Color.WHITE
    private var selectColor = Color.RED

    private var bitmapPath: String? = null
    private var selected: Boolean = false
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.textAlign = Paint.Align.CENTER
        paint.strokeWidth = ScreenUtils.dp(1.5f)
        paint.style = Paint.Style.STROKE

        // The listener removes itself after the first layout with a non-zero size, so this
        // triggers one initial load; later loads come from setBitmapPath.
        addOnLayoutChangeListener (object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (width > 0 && height > 0) {
                    loadBitmap()
                    removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    private fun drawContent(canvas: Canvas) {
        // Bounds are empty before layout or when the padding consumes the whole view; nothing is
        // drawn then.
        if (!bounds.isEmpty) {
            paint.style = Paint.Style.FILL
            if (BitmapUtils.isValid(bitmap)) {
                paint.color = bgColor
                // The circle is drawn into a separate layer so that SRC_ATOP below composites the
                // texture only against this circle, not against whatever is already behind the
                // view.
                val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
                canvas.drawCircle(width / 2f, height / 2f, min(bounds.width() / 2, bounds.height() / 2), paint)
                paint.xfermode = xfermode
                // With SRC_ATOP the texture appears only where the circle has pixels. It is drawn
                // at the origin because the tiled output is view-sized.
                canvas.drawBitmap(bitmap!!, 0F, 0F, paint)
                canvas.restoreToCount(layer)
                // Reset so the selection dot below is painted with normal blending.
                paint.xfermode = null
            } else {
                paint.color = bgColor
                canvas.drawCircle(width / 2f, height / 2f, min(bounds.width() / 2, bounds.height() / 2), paint)
            }
            if (selected) {
                paint.color = Color.WHITE
                canvas.drawCircle(width / 2f, height / 2f, borderRadius, paint)
            }
        }
    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    fun setBitmapPath(bitmapPath: String?) {
        this.bitmapPath = bitmapPath
        // An empty or null path clears the texture at once, leaving the plain bgColor circle.
        if (TextUtils.isEmpty(bitmapPath)) {
            bitmap = null
            invalidateView()
        } else if (width > 0 && height > 0) {
            loadBitmap()
        }
    }

    fun setPadding(padding: Float) {
        this.padding = padding
        // Bounds are recomputed with the current size; before layout this may be empty until
        // onLayout runs.
        bounds.set(padding, padding, width - this.padding, height - this.padding)
        invalidateView()
    }

    fun setSelectColor(selectColor: Int) {
        this.selectColor = selectColor
    }

    fun setSelectState(selected: Boolean) {
        this.selected = selected
        invalidateView()
    }

    private fun loadEnd(tag: Any, bitmap: Bitmap?) {
        if (tag == bitmapPath) {
            this.bitmap = bitmap
            invalidateView()
        }
    }

    private fun invalidateView() {
        invalidate()
    }

    private fun setKey(tag: Any): String {
        // For example, tag "t" on a 120×120 view gives "t_120*120", so the same source at another
        // size gets a different key.
        return "${tag}_${width}*${height}"
    }

    // Tiles the texture over the whole view so that one tile sits centred in the view
    private fun factoryInBackground(tag: Any, bitmap: Bitmap?): Bitmap? {
        return if (BitmapUtils.isValid(bitmap)) {
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            // This yields an offset in [-tile width, 0) so tiles start at or just left of the
            // edge. For a 100-wide view and a 30-wide tile: (50 + 15) / 30 = 2.17, minus 3 is
            // -0.83, times 30 is -25. Tiles then fall at -25, 5, 35, 65 and 95, and the one at
            // 35–65 is centred on x = 50.
            val left = ((width / 2f + bitmap!!.width / 2f) / bitmap.width - (((width / 2f + bitmap.width / 2f) / bitmap.width).toInt() + 1f)) * bitmap.width
            val top = ((height / 2f + bitmap.height / 2f) / bitmap.height - (((height / 2f + bitmap.height / 2f) / bitmap.height).toInt() + 1f)) * bitmap.height
            for (i in left.toInt() until width step bitmap.width) {
                for (j in top.toInt() until height step bitmap.height) {
                    canvas.drawBitmap(bitmap, i.toFloat(), j.toFloat(), null)
                }
            }
            output
        } else {
            // An invalid or null input is passed through unchanged.
            bitmap
        }
    }

    private fun loadBitmap() {
        if (!TextUtils.isEmpty(bitmapPath)) {
            ImageLoader.from(context)
                .setSource(bitmapPath!!)
                .setKeyFunction(::setKey)
                .setPostProcessor(::factoryInBackground)
                .setLoadResultHandler(::loadEnd)
                .loadInto()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(padding, padding, width - this.padding, height - this.padding)
    }

    companion object {
        private val borderRadius = ScreenUtils.dp(10f)
        private val defaultPadding = ScreenUtils.dp(4f)
    }

}
