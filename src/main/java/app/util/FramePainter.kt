/*
 * Draws framed artwork onto Android canvases from frame, wall and paper resource beans, and
 * exports a finished framed image as a PNG. Resource bitmaps are loaded synchronously through
 * ImageLoader. Frame bitmaps are decoded with density scaling and checked for a nine-patch chunk.
 * computeFrameMatrix turns a frame's nine-patch padding into a matrix that places the artwork
 * inside the frame. drawClippedFrame and drawPaperLayer map a baseSize square through such a
 * matrix to get their clip bounds. exportFrameImage shows the layering order: shadow first, then
 * the clipped artwork, then the stretched frame on top.
 */
package app.util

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
import android.graphics.RectF
import android.text.TextUtils

import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.magic.paint.pixel.art.color.by.number.R

import kotlin.math.min

import app.storage.BitmapSaver
import app.storage.MatrixUtils

import app.image.ImageLoader

object FramePainter {

    /**
     * Builds the matrix from the bitmap's width and height and a size-by-size target through
     * MatrixUtils.mapToBounds, then draws with the given paint; any placement must already be set
     * on the canvas matrix.
     */
    private fun drawScaledBitmap(canvas: Canvas, paint: Paint, size: Int, bitmap: Bitmap) {
        val matrix = Matrix()
        MatrixUtils.mapToBounds(
            matrix, floatArrayOf(
                bitmap.width.toFloat(),
                bitmap.height.toFloat()
            ), size.toFloat(), size.toFloat()
        )
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    //====================入口渲染逻辑 START====================
    fun drawShadow(
        context: Context,
        bean: FrameResBean?,
        canvas: Canvas,
        size: Int,
        shadowRatio: Float,
        shadowY: Float
    ) {
        // Color.parseColor throws IllegalArgumentException on an unrecognised shadowColor string;
        // without a bean the black value goes unused, since that branch loads an untinted shadow.
        val shadowColor = if (bean != null) {
            Color.parseColor(bean.shadowColor)
        } else {
            Color.BLACK
        }
        // No bean gives share_shadow_2 untinted, and shadowType 0 gives no shadow at all; type 1
        // gives share_shadow and any other type share_shadow_2, both passed through the color
        // post-processor.
        val bitmap = if (bean != null) {
            if (bean.shadowType != 0) {
                val shadowType = bean.shadowType
                val res: Int =
                    if (shadowType != 1) {
                        R.drawable.share_shadow_2
                    } else {
                        R.drawable.share_shadow
                    }
                // The key function appends the shadow color to the source key, so each tint gets a
                // distinct key.
                ImageLoader.from(context)
                    .setSource(res)
                    .setKeyFunction { aKey: Any -> "$aKey" + "_" + shadowColor }
                    .setPostProcessor { _: Any, aIn: Bitmap? ->
                        AdConfig2.transform(
                            aIn,
                            shadowColor
                        )
                    }
                    .loadSync()
            } else {
                null
            }
        } else {
            ImageLoader.from(context)
                .setSource(R.drawable.share_shadow_2)
                .loadSync()
        }
        if (bitmap != null) {
            // Scales so the drawn width equals size * shadowRatio; for size 1000, ratio 0.93 and a
            // 500 px wide bitmap, scale is 1.86 and the shadow spans 930 px.
            val scale = size * shadowRatio / bitmap.width
            val shadowMatrix = Matrix()
            // Centring the unscaled bitmap first lets the following scale about the canvas centre
            // keep it centred; scaling first would also scale this offset.
            shadowMatrix.setTranslate(
                (size - bitmap.width) / 2f,
                (size - bitmap.height) / 2f
            )

            shadowMatrix.postScale(
                scale, scale, size / 2f, size / 2f
            )
            // The downward shift comes last so that the scale does not change it.
            shadowMatrix.postTranslate(0f, shadowY)
            canvas.drawBitmap(bitmap, shadowMatrix, null)
        }
    }

    fun drawWatermark(
        context: Context, bean: WallResBean?, canvas: Canvas,
        aDrawSize: Int
    ) {
        // Nothing is drawn while the remove-watermark setting is on.
        val isRemoveWatermark = SPConfig.IS_REMOVE_WATERMARK.value
        if (!isRemoveWatermark) {
            // The draw filter stays on the canvas after this returns and affects later drawing on
            // it.
            canvas.drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
            // No bean, or a watermarkType of exactly 1, selects the black watermark; any other
            // type, including null, selects the white one.
            val path: String = if (bean != null) {
                val type = bean.watermarkType
                if (type == null || type != 1) {
                    "img/watermark_w.png"
                } else {
                    "img/watermark_b.png"
                }
            } else {
                "img/watermark_b.png"
            }
            val bitmap = ImageLoader.from(context.applicationContext)
                .setPath(path)
                .setKeyFunction { aKey: Any -> "$aKey" + "*" + aDrawSize + "*" + aDrawSize }
                .loadSync()
            if (bitmap != null) {
                val watermarkMatrix = Matrix()
                MatrixUtils.mapToBounds(
                    watermarkMatrix, floatArrayOf(
                        bitmap.width.toFloat(),
                        bitmap.height.toFloat()
                    ),
                    aDrawSize.toFloat(), aDrawSize.toFloat()
                )
                // Centres vertically: the bitmap height times the matrix scale read at index 0
                // gives the drawn height, and half the leftover space is added; draw size 1000,
                // height 200 and scale 2 give an offset of 300.
                watermarkMatrix.postTranslate(
                    0f,
                    (aDrawSize - bitmap.height * MatrixUtils.getScale(watermarkMatrix, 0)) / 2
                )
                canvas.drawBitmap(bitmap, watermarkMatrix, null)
            }
        }
    }

    fun drawNinePatchFrame(
        context: Context, bean: FrameResBean?, canvas: Canvas,
        size: Int,
        stretchRatio: Float
    ) {
        // Nothing is drawn without a bean, nor when the bitmap fails to load or carries no
        // nine-patch chunk.
        if (bean == null) return
        val resSize = size * stretchRatio
        val frameBitmap = loadFrameBitmap(context, bean)
        if (frameBitmap != null) {
            val chunks = frameBitmap.ninePatchChunk
            if (NinePatch.isNinePatchChunk(chunks)) {
                val decode = NinePatchChunk.decode(chunks)
                RectF().set(decode.padding)
                // A uniform factor that fits the longer side to resSize; with size 1000 and ratio
                // 0.8, resSize is 800, so a 400 by 500 bitmap gets min(2, 1.6) = 1.6 and an 640 by
                // 800 target.
                val scaleFactor = min(
                    resSize / frameBitmap.width,
                    resSize / frameBitmap.height
                )

                // 图形变换
                val matrix = Matrix()
                val boxWidth = frameBitmap.width
                val boxHeight = frameBitmap.height
                // A rectangle of the bitmap's own size centred on the canvas; scaling it about the
                // centre grows it to the fitted size while keeping it centred.
                val ninePatchFrame = RectF(
                    (size - boxWidth) / 2f,
                    (size - boxHeight) / 2f,
                    (size + boxWidth) / 2f,
                    (size + boxHeight) / 2f
                )

                matrix.setScale(scaleFactor, scaleFactor, size / 2f, size / 2f)
                matrix.mapRect(ninePatchFrame)
                // NinePatch stretches only the marked regions to fill the mapped rectangle,
                // keeping the corners at their size.
                val ninePatchDrawable = NinePatch(frameBitmap, frameBitmap.ninePatchChunk, null)
                ninePatchDrawable.draw(canvas, ninePatchFrame)
            }
        }
    }

    fun drawTiledFill(
        context: Context, bean: WallResBean?, canvas: Canvas,
        paint: Paint, containerSize: Int
    ) {
        // The caller's paint is left with a white color after this call.
        if (bean != null) {
            paint.color = Color.WHITE
            // An empty or null resPath means a plain color fill, and colorInt must then be
            // non-null or the !! throws.
            if (TextUtils.isEmpty(bean.resPath)) {
                canvas.drawColor(bean.colorInt!!)
            } else {
                val fillBitmap =
                    ImageLoader.from(context)
                        .setSource(bean.resPath!!)
                        .loadSync()
                if (fillBitmap != null) {
                    // Tiles start at the origin and step by the bitmap size; the last row and
                    // column may run past containerSize.
                    for (xPos in 0 until containerSize step fillBitmap.width) {
                        for (yPos in 0 until containerSize step fillBitmap.height) {
                            canvas.drawBitmap(fillBitmap, xPos.toFloat(), yPos.toFloat(), paint)
                        }
                    }
                }
            }
        } else {
            canvas.drawColor(Color.WHITE)
        }
    }

    fun drawClippedFrame(
        bean: FrameResBean?, canvas: Canvas, paint: Paint,
        baseMatrix: Matrix, baseSize: Int, baseBitmap: Bitmap
    ) {
        // The baseSize square in artwork coordinates is mapped through baseMatrix to find where
        // the artwork lands on the canvas.
        val frameBitmapBounds = RectF(0f, 0f, baseSize.toFloat(), baseSize.toFloat())
        baseMatrix.mapRect(frameBitmapBounds)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        val clipPath = Path()
        // shapeType 0 gives a circle with radius half the mapped width; any other type, or no
        // bean, gives a rectangle. The same shape is filled white as a backdrop and then used as
        // the clip.
        if (bean != null && bean.shapeType == 0) {
            // 圆形
            canvas.drawCircle(
                frameBitmapBounds.centerX(), frameBitmapBounds.centerY(),
                frameBitmapBounds.width() / 2f, paint
            )
            clipPath.addCircle(
                frameBitmapBounds.centerX(),
                frameBitmapBounds.centerY(),
                frameBitmapBounds.width() / 2f,
                Path.Direction.CW
            )
        } else {
            // 矩形
            canvas.drawRect(frameBitmapBounds, paint)
            clipPath.addRect(frameBitmapBounds, Path.Direction.CW)
        }
        // save and restore bracket both the clip and the matrix concat so neither carries into
        // later drawing.
        canvas.save()
        canvas.clipPath(clipPath)
        // The clip was set before this concat, so it stays in canvas coordinates while
        // drawScaledBitmap works in unmapped baseSize coordinates.
        canvas.concat(baseMatrix)
        drawScaledBitmap(canvas, paint, baseSize, baseBitmap)
        canvas.restore()
    }

    //====================入口渲染逻辑 END====================

    fun loadFrameBitmap(
        context: Context, frameBean: FrameResBean
    ): Bitmap? {
        // With inScaled on, the decoder scales by inTargetDensity / inDensity; on a 480 dpi screen
        // a 740 px wide image decodes about 480 px wide. resPath must be non-null or the !!
        // throws.
        val options = BitmapFactory.Options()
        options.inScaled = true
        options.inDensity = 740
        options.inTargetDensity = context.resources.displayMetrics.densityDpi
        return ImageLoader
            .from(context)
            .setDecodeOptions(options)
            .setSource(frameBean.resPath!!)
            .loadSync()
    }

    fun drawPaperLayer(
        context: Context, paperBean: PaperResBean?,
        frameBean: FrameResBean?, paperCanvas: Canvas,
        baseMatrix: Matrix, baseSize: Int
    ) {
        if (paperBean != null) {
            // 纸张纹理层
            val boundsF = RectF(0f, 0f, baseSize.toFloat(), baseSize.toFloat())
            baseMatrix.mapRect(boundsF)
            // Drawing goes into an offscreen layer over the mapped bounds; restoreToCount
            // composites it and also drops the clip set below.
            val saveCount = paperCanvas.saveLayer(
                boundsF, null, Canvas.ALL_SAVE_FLAG
            )
            val path = Path()
            if (frameBean != null && frameBean.shapeType == 0) {
                // 圆

                path.addCircle(
                    boundsF.centerX(), boundsF.centerY(),
                    boundsF.width() / 2f, Path.Direction.CW
                )
            } else {
                // 矩形
                path.addRect(boundsF, Path.Direction.CW)
            }
            paperCanvas.clipPath(path)
            val paperBitmap =
                ImageLoader.from(context)
                    .setSource(paperBean.resPath!!)
                    .loadSync()
            if (paperBitmap != null) {
                // Paper tiles start at the mapped top-left corner rather than the origin and step
                // by tile size; the clip trims any tile reaching past the shape.
                for (xPos in boundsF.left.toInt() until boundsF.right.toInt() step paperBitmap.width) {
                    for (yPos in boundsF.top.toInt() until boundsF.bottom.toInt() step paperBitmap.height) {
                        paperCanvas.drawBitmap(paperBitmap, xPos.toFloat(), yPos.toFloat(), null)
                    }
                }
            }

            paperCanvas.restoreToCount(saveCount)
        }
    }

    fun computeFrameMatrix(
        context: Context, bean: FrameResBean?, size: Int,
        contentStretchFactor: Float
    ): Matrix {
        // If a bean is given but its bitmap fails to load or has no nine-patch chunk, the identity
        // matrix is returned.
        val resultMatrix = Matrix()
        val frameRect = RectF()
        val frameSize = size.toFloat()
        // Without a bean the scale is scaleBase / frameSize, which is always 240 / 360, two
        // thirds, about the centre.
        val scaleBase = 240f * frameSize / 360f
        if (bean != null) {
            // 框架应用
            val resSize = size * contentStretchFactor
            val frameBitmap = loadFrameBitmap(context, bean)
            if (frameBitmap != null) {
                val chunks = frameBitmap.ninePatchChunk
                if (NinePatch.isNinePatchChunk(chunks)) {
                    val decodedPatch = NinePatchChunk.decode(chunks)
                    frameRect.set(decodedPatch.padding)
                    // Offsets come from unequal padding: left minus right, converted from bitmap
                    // pixels to resSize. Padding left 60 and right 20, with width 400 and resSize
                    // 800, gives dx 80 before it is multiplied by finalScale.
                    val dx = (frameRect.left - frameRect.right) * resSize / frameBitmap.width
                    val dy = (frameRect.top - frameRect.bottom) * resSize / frameBitmap.height
                    val scaleX: Float
                    val scaleY: Float
                    // stretchType 0 subtracts raw padding pixels from resSize, while other types
                    // remove the padding's share of the bitmap size; with resSize 800, frameSize
                    // 1000, width 400 and padding 40 per side these give 0.72 and 0.64.
                    if (bean.stretchType == 0) {
                        // 中心拉升
                        scaleX = ((resSize - frameRect.left - frameRect.right) / frameSize)
                        scaleY = ((resSize - frameRect.top - frameRect.bottom) / frameSize)
                    } else {
                        // 四周拉升
                        scaleX =
                            ((1f - (frameRect.left + frameRect.right) / frameBitmap.width) * resSize / frameSize)
                        scaleY =
                            ((1f - (frameRect.top + frameRect.bottom) / frameBitmap.height) * resSize / frameSize)
                    }
                    // Taking the smaller axis keeps the scale uniform and the artwork inside both
                    // directions.
                    val finalScale = min(scaleX, scaleY)
                    resultMatrix.setScale(
                        finalScale,
                        finalScale,
                        frameSize / 2f,
                        frameSize / 2f
                    )
                    // postTranslate is not affected by the earlier scale, so dx and dy are
                    // multiplied by finalScale here.
                    resultMatrix.postTranslate(dx * finalScale, dy * finalScale)
                }
            }
        } else {
            // 框架无应用
            resultMatrix.setScale(
                scaleBase / frameSize, scaleBase / frameSize,
                frameSize / 2f, frameSize / 2f
            )
        }
        return resultMatrix
    }

    fun exportFrameImage(
        context: Context, frameBean: FrameResBean,
        size: Int, outPath: String,
        baseBitmap: Bitmap
    ) {
        val frameSize = size.toFloat()
        // The extra 3.6 percent of height leaves room for the shadow's downward shift of frameSize
        // * 0.036.
        val bitmap = Bitmap.createBitmap(size, (frameSize * 1.036f).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val scaleBase = 0.8f
        val clipType = frameBean.stretchType
        // stretchType 1 uses 1.1 and all others 0.8; one ratio feeds both computeFrameMatrix and
        // drawNinePatchFrame so artwork and frame are sized together.
        val clipRatio =
            if (clipType == 1) 1.1f else scaleBase
        // Call order sets the layering: shadow underneath, then the clipped artwork, then the
        // frame on top.
        drawShadow(
            context, frameBean, canvas, size,
            0.93f, frameSize * 0.036f
        )
        canvas.save()
        drawClippedFrame(
            frameBean, canvas, paint,
            computeFrameMatrix(context, frameBean, size, clipRatio),
            size, baseBitmap
        )
        drawNinePatchFrame(context, frameBean, canvas, size, clipRatio)
        canvas.restore()

        // The bitmap is recycled right after saving and must not be used again.
        BitmapSaver.save(bitmap, Bitmap.CompressFormat.PNG, 100, outPath)
        bitmap.recycle()
    }
}
