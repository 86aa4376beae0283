/*
 * Paints a card clipped to rounded corners of radius. It has a white base, a top region filled
 * with a diagonal gradient whose lower edge sags in a curve at six sevenths of the height, and
 * five gradient-filled circles. onLayout builds the curved region once the size is known. onDraw
 * then clips, fills, draws the region and calls drawGradientCircles, restoring the canvas
 * afterwards. Nothing is drawn before the first layout with a non-zero size.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.storage.ScreenUtils
import com.magic.paint.pixel.art.color.by.number.R

class SubBackgroundView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Picked once when the class loads, from whether the screen counts as large.
         */
        private val largeRadius = ScreenUtils.dp(if(ScreenUtils.isLargeScreen()) 160f else 110f)
        private val smallRadius = ScreenUtils.dp(if(ScreenUtils.isLargeScreen()) 18f else 12f)
        private val midRadius = ScreenUtils.dp(if(ScreenUtils.isLargeScreen()) 42f else 35f)
        private val sideRadius = ScreenUtils.dp(100f)
        private val tinyRadius = ScreenUtils.dp(30f)
    }

    private val baseColor = ContextCompat.getColor(context!!, R.color.app_main_color)
    /**
     * Resolved on first use, that is, on the first draw.
     */
    private val mStartColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_FF6EA0) }
    private val mEndColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_FF4747) }
    private val mWStartColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_D6ffffff) }
    private val mWEndColor: Int by lazy { ContextCompat.getColor(context!!, R.color.color_47ffffff) }
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPath = Path()
    private val mBounds = RectF()
    private val mClipPath = Path()
    /**
     * Corner radius of the clip; setting it does not redraw, so it takes effect on the next draw.
     */
    var radius = 0f

    init {
        initPaint()
    }

    private fun initPaint() {
        mPaint.apply {
            strokeCap = Paint.Cap.ROUND
            color = baseColor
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
        // y0 = height·6/7 and fixHeight = y0/15. With height 700, y0 is 600 and fixHeight 40. The
        // region's lower edge then runs from y 560 at the sides down to 600 in the middle, since
        // the quadratic's midpoint is (560 + 2·640 + 560)/4.
        val height = (height * 0.85714287f).toFloat()
        val fixHeight = height * 0.06666667f
        mPath.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(0f, (this@SubBackgroundView.height * 0.85714287f).toFloat() - fixHeight)
            quadTo(this@SubBackgroundView.width / 2f, (this@SubBackgroundView.height * 0.85714287f).toFloat() + fixHeight, this@SubBackgroundView.width.toFloat(), (this@SubBackgroundView.height * 0.85714287f).toFloat() - fixHeight)
            lineTo(this@SubBackgroundView.width.toFloat(), 0f)
            close()

        }
    }

    private fun drawGradientCircles(canvas: Canvas) {
        // Each gradient spans the bounding square of its circle from top-left to bottom-right, so
        // the colours run diagonally across the disc.
        mPaint.shader = LinearGradient(width / 5f - tinyRadius, height * 9 / 10f - tinyRadius,
                width / 5f + tinyRadius, height * 9 / 10f + tinyRadius,
                intArrayOf(mStartColor, mEndColor), null,
                Shader.TileMode.CLAMP)
        canvas.drawCircle(width / 5f, height * 9 / 10f, tinyRadius, mPaint)


        val r = sideRadius / 4f
        mPaint.shader = LinearGradient(width.toFloat() - (r) - sideRadius, height.toFloat() - sideRadius,
                width.toFloat() - r + sideRadius, height.toFloat() + sideRadius,
                intArrayOf(mStartColor, mEndColor), null,
                Shader.TileMode.CLAMP)
        // Centred on the bottom edge, so only the part above it shows inside the clip.
        canvas.drawCircle(width.toFloat() - r, height.toFloat(), sideRadius, mPaint)

        mPaint.shader = LinearGradient(width.toFloat() - largeRadius, -largeRadius,
            width.toFloat() + largeRadius, largeRadius,
                intArrayOf(mWStartColor, mWEndColor), null,
                Shader.TileMode.CLAMP)
        // Centred on the top-right corner, so only a quarter shows.
        canvas.drawCircle(width.toFloat(), 0f, largeRadius, mPaint)

        mPaint.shader = LinearGradient(width / 4f - smallRadius, 4f * smallRadius / 2f - smallRadius,
                width / 4f + smallRadius, 4f * smallRadius / 2f + smallRadius,
                intArrayOf(mWStartColor, mWEndColor), null,
                Shader.TileMode.CLAMP)
        canvas.drawCircle(width / 4f, 4f * smallRadius / 2f, smallRadius, mPaint)

        mPaint.shader = LinearGradient(width * 240f / 360f, height * 260f / 640f,
                width * 240f / 360f + midRadius * 2, height * 260f / 640f + midRadius * 2, intArrayOf(mWStartColor, mWEndColor), null,
                Shader.TileMode.CLAMP)
        // The gradient box starts at the circle's bounding-square corner, so the centre is offset
        // by midRadius from (width·2/3, height·13/32).
        canvas.drawCircle(width * 240f / 360f + midRadius, height * 260f / 640f + midRadius, midRadius, mPaint)

        // Clearing the shader matters: onDraw paints the white base with this paint, and a
        // leftover shader would replace the white with the last circle's gradient.
        mPaint.shader = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 裁剪
        if(!mPath.isEmpty)
        {
            // save/restore keeps the rounded clip from leaking into later drawing on this canvas.
            canvas.save()

            mClipPath.apply {
                reset() // 清除当前路径信息
                val rect = RectF(0f, 0f, width.toFloat(), height.toFloat()) // 创建一个矩形区域
                addRoundRect(rect, radius, radius, Path.Direction.CW) // 添加圆角矩形，指定圆角半径
                canvas.clipPath(this) // 剪切画布到当前路径
            }

            mPaint.color = Color.WHITE
            canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 0f, 0f, mPaint)

            mPath.computeBounds(mBounds, false)
            mPaint.shader = LinearGradient(mBounds.left, mBounds.top,
                mBounds.right, mBounds.bottom, intArrayOf(mStartColor, mEndColor), null,
                    Shader.TileMode.CLAMP)

            canvas.drawPath(mPath, mPaint)

            // 画渐变圆形
            drawGradientCircles(canvas)

            canvas.restore()
        }
    }
}
