/*
 * Draws the image inside a centred square or circle over a white background, with an optional
 * tiled paper texture masked to that shape and an optional nine-patch frame on top. Until layout
 * gives the square a size, onDraw instead draws the image through a base matrix built from the
 * screen size. Frame and paper load asynchronously through ImageLoader, and their handlers drop
 * results whose key no longer equals the current path. A loaded frame starts an animation that
 * shrinks and shifts the content by the frame's padding, and onDraw reads those animated values.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import app.image.ImageLoader
import app.storage.BitmapUtils
import app.storage.MatrixUtils
import app.storage.ScreenUtils
import app.util.NinePatchChunk
import kotlin.math.min

class AnimationImageView constructor(context: Context, attrs: AttributeSet?)
    : AppCompatImageView(context, attrs, 0) {

    /**
     * Rebuilt on each draw as a circle or rectangle around the mapped square, then used as the
     * clip.
     */
    private val mClipPath = Path()

    /**
     * Square in view coordinates whose emptiness selects the draw mode; its side is sc times the
     * smaller view side, e.g. a 900×1200 view with sc 2/3 gives (150, 300, 750, 900).
     */
    private val mRectFSquare = RectF()
    /**
     * Holds the padding decoded from the frame's nine-patch chunk, read by animateToFrame.
     */
    private val mRect = Rect()//点九图
    private val mRectF = RectF()
    private val mMatrix = Matrix()
    private val mTempMatrix = Matrix()
    private var mPaperBitmap: Bitmap? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mXfermodeIn = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var mShape = 1
    /**
     * Ratio of the square's side to the smaller view side; setFrameBitmapPath replaces it.
     */
    private var sc = 2f / 3f
    private var mPaperPath: String? = null
    private var mFramePath: String? = null
    private var mNinePatch: NinePatch? = null
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * 0 measures frame padding against the square's width; other values measure it against the
     * nine-patch's own size.
     */
    private var mFrameType = 0
    private var mAnimator: ValueAnimator? = null
    private val mFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    // 左右比例
    private var scaleX = 1F
    /**
     * The animation listener always sets this and scaleX to the same value.
     */
    private var scaleY = 1f

    /**
     * Base matrix for drawing center in;
     */
    private val mBaseMatrix = Matrix()

    /**
     * The key adds the square's size, so paper tiled for one square size is not reused at another.
     */
    private fun getPaperPathKey(any: Any): String {
        return any.toString() + "*" + mRectFSquare.width() + "*" + mRectFSquare.height()
    }

    /**
     * Draws a white circle or rectangle in an isolated layer, then the paper with SRC_IN so it
     * shows only where the shape was drawn; the xfermode is cleared afterwards so later draws with
     * mPaint are normal.
     */
    private fun drawPaperMask(canvas: Canvas?, matrix: Matrix) {
        if (BitmapUtils.isValid(mPaperBitmap)) {
            matrix.mapRect(mRectF, mRectFSquare)
            val sc = canvas?.saveLayer(mRectF.left,
                    mRectF.top, mRectF.right, mRectF.bottom,
                    null)
            mPaint.color = Color.WHITE
            if (mShape == 0) {
                canvas?.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint)
            } else {
                canvas?.drawRect(mRectF, mPaint)
            }
            mPaint.xfermode = mXfermodeIn
            // The paper is drawn unscaled from the mapped square's top-left corner, not stretched
            // to it.
            canvas?.drawBitmap(mPaperBitmap!!, mRectF.left, mRectF.top, mPaint)
            if (sc != null) {
                canvas?.restoreToCount(sc)
            }
            mPaint.xfermode = null
        }
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * 平铺
     */
    private fun getBitmapPaper(any: Any, input: Bitmap?): Bitmap? {
        // Returns a new bitmap the size of the square filled with copies of input; an invalid
        // input is returned unchanged.
        return if (BitmapUtils.isValid(input)) {
            val output = Bitmap.createBitmap(mRectFSquare.width().toInt(), mRectFSquare.height().toInt(), Bitmap.Config.ARGB_8888)
            val c = Canvas(output)
            val left = output.width / 2f + input!!.width / 2f
            val top = output.height / 2f + input.height / 2f
            // Starts tiling at a negative offset so one tile is centred on the bitmap. Example:
            // width 300, tile 64 gives left 182, fraction 0.84, start -10, so one tile spans
            // 118–182 around the centre 150.
            var startX = (left / input.width - (left / input.width).toInt() - 1) * input.width
            val startY = (top / input.height - (top / input.height).toInt() - 1) * input.height
            for (i in startX.toInt() until output.width step input.width) {
                for (j in startY.toInt() until output.height step input.height) {
                    c.drawBitmap(input, i.toFloat(), j.toFloat(), null)
                }
            }
            output
        } else {
            input
        }
    }

    /**
     * Each pass reapplies the filtering draw filter, then picks the base-matrix path or the square
     * path by whether the square is empty.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawFilter = mFilter
        if (mRectFSquare.isEmpty) {
            updateBaseMatrix(sc)
            mTempMatrix.set(mBaseMatrix)
            canvas.save()
            canvas.concat(mTempMatrix)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            // Scales about the square's centre, then shifts by the animated offset; mapping the
            // square gives the shape that the background, clip and mask use.
            mTempMatrix.setScale(scaleX, scaleY, mRectFSquare.centerX(), mRectFSquare.centerY())
            mTempMatrix.postTranslate(offsetX, offsetY)
            mTempMatrix.mapRect(mRectF, mRectFSquare)
            //背景
            drawBackground(Color.WHITE, canvas)
            canvas.save()
            mClipPath.reset()
            if (mShape == 0) {
                mClipPath.addCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2F, Path.Direction.CW)
            } else {
                mClipPath.addRect(mRectF, Path.Direction.CW)
            }
            // The clip keeps the image and background inside the circle or rectangle.
            canvas.clipPath(mClipPath)

            canvas.run {
                save()
                concat(mTempMatrix)
                // Because of the concat order, the image is mapped by mBaseMatrix first and then
                // by mTempMatrix.
                concat(mBaseMatrix)
                super.onDraw(canvas)
                restore()
            }

            // The clip is dropped before the mask, which makes its own layer; the frame is drawn
            // last at the unscaled square, so the animation moves only the content.
            canvas.restore()
            drawPaperMask(canvas, mTempMatrix)
            //边框
            drawFrame(canvas)
        }
    }

    /**
     * Acts only for a non-zero size, and recomputes the square before reloading frame and paper,
     * since paper loading and frame results are skipped while the square is empty.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = width
        val height = height
        if (width > 0 && height > 0) {
            if (mRectFSquare.isEmpty
                    || width.toFloat() != mRectFSquare.width()
                    || height.toFloat() != mRectFSquare.height()) {
                updateBounds(sc)
                loadFrameBitmap()
                setPaperBitmapPath(mPaperPath)
            }
        }
    }

    /**
     * E.g. a 1080×1920 screen gives width min(1080, 1280) = 1080 and, with ratio 2/3, size 720;
     * the translation (180, 280) centres a 720 square horizontally and within the top two-thirds
     * of the screen.
     */
    private fun updateBaseMatrix(ratio: Float) {
        val width = min(ScreenUtils.getScreenWidth().toFloat(), ScreenUtils.getScreenHeight() * 2 / 3F)
        val size = width * ratio
        MatrixUtils.setScale(mBaseMatrix, floatArrayOf(width, width), size, size)
        mBaseMatrix.postTranslate((ScreenUtils.getScreenWidth() - size) / 2f,
                (ScreenUtils.getScreenHeight() * 2 / 3f - size) / 2)
    }

    private fun updateBounds(ratio: Float) {
        val ss = min(width * ratio, height * ratio)
        mRectFSquare.set((width - ss) / 2, (height - ss) / 2, (width + ss) / 2, (height + ss) / 2)
    }

    /**
     * 背景, 颜色可以自己定义
     */
    private fun drawBackground(color: Int, canvas: Canvas?) {
        mPaint.color = color
        if (mShape == 0) {
            canvas?.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint)
        } else {
            canvas?.drawRect(mRectF, mPaint)
        }
    }

    /**
     * Bounds and base matrix use the new scale before it is stored; an empty path drops the
     * nine-patch and animates the content back to scale 1 with no offset.
     */
    fun setFrameBitmapPath(shape: Int, frameType: Int, scale: Float, path: String?) {
        updateBounds(scale)
        updateBaseMatrix(scale)
        sc = scale
        mShape = shape
        mFrameType = frameType
        mFramePath = path
        if (TextUtils.isEmpty(path)) {
            mNinePatch = null
            animateToFrame(false)
            return
        }
        loadFrameBitmap()
    }

    /**
     * getBitmapPaper tiles the loaded bitmap before onPaperBitmapLoaded stores it; an empty path
     * clears the paper and redraws.
     */
    fun setPaperBitmapPath(path: String?) {
        mPaperPath = path
        if (!TextUtils.isEmpty(path)) {
            if (mRectFSquare.isEmpty) {
                // onLayout loads the paper once the square has a size.
                mPaperBitmap = null
                return
            }
            ImageLoader.from(context).setSource(path!!).setKeyFunction(this::getPaperPathKey)
                    .setPostProcessor(this::getBitmapPaper)
                    .setLoadResultHandler { any, bitmap -> onPaperBitmapLoaded(any, bitmap as Bitmap?) }.loadInto()
            return
        }
        mPaperBitmap = null
        invalidateView()
    }

    private fun onFrameBitmapLoaded(any: Any, bitmap: Bitmap?) {
        // Ignores results for a superseded path, a square not yet laid out, an invalid bitmap or
        // one without a nine-patch chunk; the previous frame then stays in place.
        if (any == mFramePath) {
            if (!mRectFSquare.isEmpty && BitmapUtils.isValid(bitmap)) {
                if (NinePatch.isNinePatchChunk(bitmap!!.ninePatchChunk)) {
                    mNinePatch = NinePatch(bitmap, bitmap.ninePatchChunk, null)
                    mRect.set(NinePatchChunk.decode(bitmap.ninePatchChunk).padding)
                    mNinePatch?.run {
                        animateToFrame(true)
                    }
                }
            }
        }
    }

    private fun onPaperBitmapLoaded(any: Any, bitmap: Bitmap?) {
        if (any == mPaperPath) {
            mPaperBitmap = bitmap
            invalidateView()
        }
    }

    /**
     * 边框
     */
    private fun drawFrame(canvas: Canvas) {
        mNinePatch?.run {
            draw(canvas, mRectFSquare)
        }
    }

    private fun loadFrameBitmap() {
        if (TextUtils.isEmpty(mFramePath)) {
            return
        }
        val options = BitmapFactory.Options().apply {
            inScaled = true
            // The decoder scales the bitmap by the ratio of the device density to inDensity.
            inDensity = 740
            inTargetDensity = resources.displayMetrics.densityDpi
        }
        ImageLoader.from(context).setSource(mFramePath!!).setDecodeOptions(options)
                .setLoadResultHandler { any, bitmap -> onFrameBitmapLoaded(any, bitmap as Bitmap?) }.loadInto()
    }

    /**
     * Cancels any running animation and its listeners, so only one animator writes scale and
     * offsets. Type 0 example: a 600 square with padding 30 left and 30 right gives 1 − 60/600 =
     * 0.9, and the smaller of the two axis scales is used.
     */
    private fun animateToFrame(frame: Boolean) {
        mAnimator?.cancel()
        mAnimator?.removeAllUpdateListeners()

        var targetScale: Float
        if (mFrameType == 0) {
            targetScale = if (frame) 1.0f - ((mRect.left + mRect.right) / mRectFSquare.width()) else 1.0f
            val widthScale = targetScale
            targetScale = if (frame) 1.0f - ((mRect.top + mRect.bottom) / mRectFSquare.width()) else 1.0f
            val heightScale = targetScale
            targetScale = min(widthScale, heightScale)
        } else {
            val widthRatio = if (frame) 1.0f - ((mRect.left + mRect.right).toFloat() / mNinePatch!!.width) else 1.0f
            val widthScale = widthRatio
            targetScale = if (frame) 1.0f - ((mRect.top + mRect.bottom).toFloat() / mNinePatch!!.height) else 1.0f
            targetScale = min(widthScale, targetScale)
        }
        val tx: Float
        // E.g. padding left 40 and right 20, square 600 and nine-patch 300 give tx = 20 × 600 /
        // 300 = 40; with frame false both offsets target 0.
        tx = if (frame) ((mRect.left - mRect.right) * mRectFSquare.width()) / mNinePatch!!.width else 0f

        val ty: Float
        ty = if (frame) ((mRect.top - mRect.bottom) * mRectFSquare.height()) / mNinePatch!!.height else 0f
        // Offsets are animated divided by scaleX and multiplied back in the listener, so the final
        // offsetX is tx × targetScale, e.g. 40 × 0.9 = 36.
        mAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("s", scaleX, targetScale),
                PropertyValuesHolder.ofFloat("x", offsetX / scaleX, tx),
                PropertyValuesHolder.ofFloat("y", offsetY / scaleX, ty)).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        mAnimator?.addUpdateListener {
            val scale = it.getAnimatedValue("s") as Float
            scaleY = scale
            scaleX = scaleY

            offsetX = (it.getAnimatedValue("x") as Float) * scaleX
            offsetY = (it.getAnimatedValue("y") as Float) * scaleX
            invalidateView()
        }
        mAnimator?.start()
    }

    init {
        updateBaseMatrix(sc)
    }
}
