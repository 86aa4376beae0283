/*
 * Paints a tiled image from bitmapPath, or pathColor while none is loaded, behind a white bottom
 * band whose curved top rises when extendState turns true and sinks when it turns false.
 * ImageLoader keys the load with setKey, tiles the image in factoryInBackground and hands the
 * result to loadEnd. The animator feeds mProgress to updatePath, and redraw requests a new
 * drawContent. Until onLayout builds the path, the surface is plain white.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import app.image.ImageLoader
import app.storage.isValid
import com.ixtafen.zaldelia.paint.ui.view.surface.BaseSurfaceView
import com.magic.paint.pixel.art.color.by.number.R

class ShareBackgroundView(context: Context, attrs: AttributeSet?) : BaseSurfaceView(context, attrs) {

    companion object

    var pathColor = ContextCompat.getColor(context, R.color.app_main_color)
        set(value) {
            field = value
            redraw()
        }
    var bitmapPath: String? = null
        set(value) {
            field = value
            // Null or empty clears the image at once; any other path is loaded and its result
            // arrives in loadEnd.
            if(TextUtils.isEmpty(field)) {
                mBitmap = null
                redraw()
            } else
                ImageLoader.from(context) // 开启图片加载
                    .setSource(value!!)
                    .setKeyFunction(::setKey)
                    .setPostProcessor(::factoryInBackground)
                    .setLoadResultHandler(::loadEnd)
                    .loadInto()
        }
    private var mAnimator: ValueAnimator? = null
    /**
     * Runs from 0 to 1, but the overshoot used when extending briefly pushes it past 1.
     */
    private var mProgress = 0f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPath = Path()
    private var mBitmap: Bitmap? = null

    init {
        initPaint()
    }

    var extendState: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                animateExtendState(value)
            }
        }

    private fun initPaint() {
        mPaint.apply {
            strokeCap = Paint.Cap.ROUND
            color = pathColor
            style = Paint.Style.FILL
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(width > 0 && height > 0) {
            updatePath()
        }
    }

    private fun updatePath() {
        // fixHeight is height/15, and the curve's midpoint sits at height - progressHeight/2. With
        // height 600, fixHeight is 40: at progress 0 the edge runs from 560 at the sides to 600 in
        // the middle, and at progress 1 the middle rises to about 527. The bottom corners sit
        // fixHeight below the view.
        val height = height.toFloat() * 1f
        val fixHeight = height * 0.06666667f
        val progressHeight = mProgress * (fixHeight * 3f + fixHeight * 2f / 3f)
        mPath.apply {
            reset()

            val lineWH = this@ShareBackgroundView.height.toFloat()
            moveTo(0f, lineWH - fixHeight)
            quadTo(this@ShareBackgroundView.width / 2f, lineWH + fixHeight - progressHeight, this@ShareBackgroundView.width.toFloat(), lineWH - fixHeight)
            lineTo(this@ShareBackgroundView.width.toFloat(), this@ShareBackgroundView.height + fixHeight)
            lineTo(0f, this@ShareBackgroundView.height + fixHeight)
            close()

        }
    }

    private fun loadEnd(o: Any, bitmap: Bitmap?) {
        // Results for a path that has since been replaced are dropped, so a slow old load cannot
        // overwrite the current image.
        if(o == bitmapPath) {
            this.mBitmap = bitmap
            redraw()
        }
    }

    private fun factoryInBackground(o: Any, bitmap: Bitmap?): Bitmap? {
        if(!bitmap.isValid) return bitmap;
        // Places one tile exactly at the centre. For width 1080 and a 200-wide image, 640/200 =
        // 3.2, so tempW = 4 and startX0 = -160. Tiles then start at -160, 40, 240 and 440, and the
        // one spanning 440 to 640 straddles 540. Rows work the same way.
        val tempW = ((width / 2f + bitmap!!.width / 2f) / bitmap.width).toInt() + 1f
        val startX0 = (((width / 2f + bitmap.width / 2f) / bitmap.width) - tempW) * bitmap.width
        val tempH = ((height / 2f + bitmap.height / 2f) / bitmap.height).toInt() + 1f
        val startY0 = (((height / 2f + bitmap.height / 2f) / bitmap.height) - tempH) * bitmap.height

        val width = this.width
        val height = this.height
        val tp: Paint? = null
        val temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(temp)


        for(baseX in startX0.toInt() until width step bitmap.width) {
            for(baseY in startY0.toInt() until height step bitmap.height)
                canvas.drawBitmap(bitmap, baseX.toFloat(), baseY.toFloat(), tp)
        }
        return temp
    }

    /**
     * The key includes the view size, e.g. "a.png_1080*600", so each size is tiled separately.
     */
    private fun setKey(o: Any): String = "${o}_${width}*$height"

    private fun animateExtendState(extend: Boolean) {
        // Stopping the old animator keeps it from writing mProgress. Starting from the current
        // mProgress lets a mid-way reversal continue smoothly.
        mAnimator?.run {
            cancel()
            removeAllUpdateListeners()
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, if (extend) 1f else 0f).apply {
            interpolator = if (extend) OvershootInterpolator(3f) else DecelerateInterpolator()
            duration = 500
            addUpdateListener(::onAnimationUpdate)
            start()
        }
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        mProgress = animation.animatedValue as Float
        updatePath()
        redraw()
    }

    private fun redraw() {
        requestRender()
    }

    override fun drawContent(canvas: Canvas) {
        if (!mPath.isEmpty) {
            if(mBitmap.isValid)
                canvas.drawBitmap(mBitmap!!, 0f, 0f, null)
            else
                canvas.drawColor(pathColor)

            // The band is always white; pathColor only fills the background when no valid bitmap
            // exists.
            mPaint.color = Color.WHITE
            canvas.drawPath(mPath, mPaint)
        } else
            canvas.drawColor(Color.WHITE)
    }

}
