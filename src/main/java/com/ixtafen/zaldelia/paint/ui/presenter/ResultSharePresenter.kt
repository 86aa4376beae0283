/*
 * Produces the share image or video of a finished painting, with its wall, shadow, frame, paper
 * and watermark. makeImage composes one square bitmap in a background task and saves it as a PNG.
 * makeVideo passes this object to ColorFillRenderer as both the BitmapSource, which opens the svg,
 * color, index and csv files named after svgName, and the DrawCallback, whose onPreDraw and
 * onPostDraw wrap each rendered frame in the same layers. onPreDraw leaves the canvas saved,
 * clipped and transformed, and onPostDraw must undo exactly that, with saveLayerId carrying the
 * layer between them. Progress, results and failures go to the StatusCallback.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.media.MediaCodecList
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.magic.paint.pixel.art.color.by.number.R
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.nopaint.BitmapSource
import com.ixtafen.nopaint.ColorFillRenderer
import com.ixtafen.nopaint.DrawCallback
import com.ixtafen.nopaint.StoreUtils

import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.BitmapUtils
import app.storage.BitmapSaver
import app.storage.LogUtils
import app.storage.PathRegistry
import app.storage.ScreenUtils
import app.util.FramePainter
import app.util.PathManager

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ResultSharePresenter(
    private val mContext: Context,
    private val mShareDataPresenter: ShareDataPresenter,
    private val mMakeResListener: StatusCallback
) :
    BitmapSource, DrawCallback, StoreUtils {
    companion object {
        /**
         * Shared by every instance; caches the codec check result that checkVideoSupport reports.
         */
        var sharing = false
        /**
         * Time in milliseconds of the last codec check. Because it lives in the companion, the
         * one-hour limit applies across all instances.
         */
        private var lastActionTime = 0L
        /**
         * Both offsets are negative, so the translate moves the framed picture up: 10 dp when the
         * watermark is removed, 16 dp otherwise.
         */
        val smallOffset = -ScreenUtils.dp(10F).toFloat()
        val largeOffset = -ScreenUtils.dp(16F).toFloat()
    }

    /**
     * 视频导出｜图片导出中
     */
    var isProcessing: Boolean = false
    /**
     * Set by onPreDraw to the saveLayer result and read by onPostDraw, so each pair of calls
     * restores the layer it opened.
     */
    private var saveLayerId: Int? = null

    /**
     * Inserts a media store entry for the PNG, copies the bytes into it on Android 10 and later,
     * and requests a scan of the returned uri. The scan of the plain file uri after the try runs
     * whether or not the insert succeeded.
     */
    private fun addImageToMediaStore(path: String) {
        val file = File(path)
        try {
            val imageUri = mContext.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                scoped(imageValues(file), file, Environment.DIRECTORY_PICTURES)
            )
            copyInto(imageUri, file)
            mContext.sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    imageUri
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mContext.sendBroadcast(
            Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(File(path))
            )
        )
    }

    private fun addVideoToMediaStore(path: String) {
        val videoFile = File(path)
        try {
            val contentResolver = mContext.contentResolver
            val videoValues =
                videoValues(videoFile, System.currentTimeMillis())
            // Here the file-uri scan is sent only from the catch. The image path sends it in every
            // case.
            val below26Uri =
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, scoped(videoValues, videoFile, Environment.DIRECTORY_MOVIES))
            copyInto(below26Uri, videoFile)
            mContext.sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    below26Uri
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            mContext.sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(File(path))
                )
            )
        }
    }

    /**
     * From Android 10 the media store refuses DATA (the app cannot write the public folders
     * itself): the entry is named and placed under the public folder, and copyInto fills it.
     */
    private fun scoped(values: ContentValues, file: File, publicDir: String): ContentValues {
        // Below Android 10 the values are returned as built, keeping DATA pointed at the existing
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.remove(MediaStore.MediaColumns.DATA)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, publicDir)
        }
        return values
    }

    private fun copyInto(uri: Uri?, file: File) {
        // Skipped below Android 10 because there the entry refers to the file through DATA. A null
        // uri or a null output stream copies nothing, and use closes both streams.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mContext.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
    }

    /**
     * DATA carries the file path for older versions, and the png MIME type matches the PNG that
     * makeImage writes.
     */
    private fun imageValues(file: File): ContentValues {
        val appName = mContext.getString(R.string.app_name)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "$appName image")
        values.put(MediaStore.Images.Media.DATA, file.path)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.Images.Media.DESCRIPTION, "${appName} Gaming image.")
        return values
    }

    /**
     * The same millisecond value is written to all three date columns.
     */
    private fun videoValues(videoFile: File, date: Long): ContentValues {
        val values = ContentValues()
        val appName = mContext.getString(R.string.app_name)
        values.put(MediaStore.Video.Media.TITLE, "$appName Video")
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DESCRIPTION, "${appName} Gaming Video.")
        values.put(MediaStore.Video.Media.DATE_TAKEN, date)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, date)
        values.put(MediaStore.Video.Media.DATE_ADDED, date)
        values.put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
        values.put(MediaStore.Video.Media.SIZE, videoFile.length())
        return values
    }

    /**
     * Images are sized by imageMaxSide and the video texture by videoMaxSide, so the two outputs
     * can differ in size.
     */
    override fun getMaxSide() = mShareDataPresenter.imageMaxSide

    override fun getColors() = mShareDataPresenter.operateColors

    override fun getCount() = 0

    override fun getBitmap(index: Int): Bitmap {
        return BitmapFactory.decodeFile("")
    }

    /**
     * Opens svgName plus ".svg" in the cover location. A missing file throws
     * FileNotFoundException, and the caller must close the stream.
     */
    override fun getSvgStream(): InputStream {
        val svgFile = File(PathManager.getCoverSvgFile(mShareDataPresenter.svgName + ".svg"))
        return FileInputStream(svgFile)
    }

    /**
     * The color webp is optional: null is returned when it is absent. The svg, webp and csv
     * openers throw instead.
     */
    override fun getColorStream(): InputStream? {
        val colorFile: File = File(PathManager.getColorFile(mShareDataPresenter.svgName + "-color.webp"))
        if (colorFile.exists()) {
            return FileInputStream(colorFile)
        }
        return null
    }

    override fun getColorMap(): Map<Int, Int> {
        return mShareDataPresenter.changeColorMap
    }

    override fun getWebpStream(): InputStream {
        return FileInputStream(
            File(PathManager.getIndexFile(mShareDataPresenter.svgName + ".webp"))
        )
    }

    override fun getCsvStream(): InputStream {
        return FileInputStream(
            File(PathManager.getConfigFile(mShareDataPresenter.svgName + ".csv"))
        )
    }

    override fun isRemote() = false

    override fun getTextureSize() = mShareDataPresenter.videoMaxSide

    override fun getPreview(): Bitmap? {
        return null
    }

    /**
     * Forwards renderer progress flagged as video work.
     */
    override fun onRenderProgress(progress: Float) {
        mMakeResListener.onProgress(true, progress)
    }

    /**
     * After this method the canvas holds one save below the translate, one saveLayer clipped to
     * the picture, and one save holding the frame matrix. The renderer then draws the painting in
     * matrix space inside the clip.
     */
    override fun onPreDraw(canvas: Canvas) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val maxSide = mShareDataPresenter.videoMaxSide
        val wall = mShareDataPresenter.wall
        val frame = mShareDataPresenter.frame

        // 白色背景
        canvas.drawColor(Color.WHITE)

        // 背景平铺图
        FramePainter.drawTiledFill(mContext, wall, canvas, paint, maxSide)

        // 准备尺寸和偏移
        canvas.save()
        // Moves the shadow, picture, paper and frame up by smallOffset or largeOffset. The
        // watermark is drawn only after this save is restored, so it is not moved.
        canvas.translate(
            0f, if (SPConfig.IS_REMOVE_WATERMARK.value)smallOffset else largeOffset
        )

        // 1. 阴影
        val drawWidthF = maxSide.toFloat()
        // The shadow scales with frame.ratio when a frame is set. Its vertical drop is 3 percent
        // of the side, e.g. 30 px for a 1000 px texture.
        val imageScale = (if (frame == null) 0.7751938f else frame.ratio / 0.86f).toFloat()
        val radius = drawWidthF * 0.03f
        FramePainter.drawShadow(
            mContext,
            frame,
            canvas,
            maxSide,
            shadowRatio = imageScale,
            shadowY = radius
        )


        // 2. 边框（圆/矩形）+ 填充图像
        val ratio = (if (frame == null) 0.6666667f else frame.ratio).toFloat()

        // Maps the drawWidthF square onto where the picture sits. onPostDraw rebuilds the same
        // matrix for the paper layer.
        val matrix = FramePainter.computeFrameMatrix(
            mContext,
            frame,
            maxSide,
            ratio
        )

        // 创建裁剪路径
        val bounds = RectF(0f, 0f, drawWidthF, drawWidthF)
        // After mapping, bounds is the picture's on-canvas rectangle, used for both the layer and
        // the clip shape.
        matrix.mapRect(bounds)
        // Drawing into a separate layer keeps the clip and its content apart from the wall and
        // shadow until onPostDraw restores it.
        saveLayerId = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        val clipPath = Path()
        // 形状 0：圆形
        if (frame != null && frame.shapeType == 0) {
            // shapeType 0 gets a circle with a radius of half the mapped width. Any other shape,
            // or no frame, clips to the rectangle.
            clipPath.addCircle(
                bounds.centerX(),
                bounds.centerY(),
                bounds.width() / 2f,
                Path.Direction.CW
            )
        } else {
            clipPath.addRect(bounds, Path.Direction.CW)
        }
        canvas.clipPath(clipPath)
        canvas.save()
        // Applied last, so it is the first state onPostDraw pops.
        canvas.concat(matrix)

    }

    override fun onPostDraw(canvas: Canvas) {
        // Pops the matrix save, then restoreToCount drops the layer and clip, leaving only the
        // translate save active for paper and frame.
        canvas.restore()
        val layerId = saveLayerId
        if (layerId != null) {
            canvas.restoreToCount(layerId)
        }
        val maxSide = mShareDataPresenter.videoMaxSide
        val frame = mShareDataPresenter.frame
        val paper = mShareDataPresenter.paper
        val wall = mShareDataPresenter.wall

        // Falls back to the same 0.6666667f as onPreDraw, so the paper lines up with the clipped
        // picture.
        val frameRatio = if (frame != null) frame.ratio else 0.6666667f
        val paperMatrix = FramePainter.computeFrameMatrix(
            mContext,
            frame,
            maxSide,
            frameRatio
        )
        FramePainter.drawPaperLayer(mContext, paper, frame, canvas, paperMatrix, maxSide)
        FramePainter.drawNinePatchFrame(mContext, frame, canvas, maxSide, frameRatio)
        // Pops the translate save, so the watermark lands unshifted.
        canvas.restore()
        FramePainter.drawWatermark(mContext, wall, canvas, maxSide)
    }

    /**
     * 一小时内只检查一次编解码器
     */
    fun checkVideoSupport() {
        // Within 3600000 ms (one hour) of the previous check, the cached sharing value is reported
        // without another check. E.g. a call 30 minutes after the last one returns at once.
        if (System.currentTimeMillis() - lastActionTime < 3600000L) {
            mMakeResListener.onVisibilityChanged(sharing)
            return
        }
        // Stamped before the result arrives, so a call made during the check reports whatever
        // sharing holds then, which is false before any check completes.
        lastActionTime = System.currentTimeMillis()
        object : BaseRxSubscriber<Boolean>() {
            override fun onNext2(supported: Boolean) {
                super.onNext2(supported)
                sharing = true
                mMakeResListener.onVisibilityChanged(supported)
            }

            // Queries the codec list, then emits true. onNext2 stores sharing and passes the value
            // to onVisibilityChanged.
            override fun produce(emitter: Emitter<Boolean>) {
                super.produce(emitter)
                MediaCodecList.getCodecCount()
                emitter.onNext(true)
            }
        }
    }

    /**
     * 生成短视频
     */
    fun makeVideo() {
        // Removes any output left at the new video path by an earlier run.
        val process: File = File(mShareDataPresenter.newVideoPath())
        if (process.exists()) {
            process.delete()
        }
        object :
            BaseRxSubscriber<Float>() {
            override fun onNext2(progress: Float) {
                super.onNext2(progress)
                mMakeResListener.onProgress(true, 1f)
            }

            /**
             * Media store registration runs only when mShareDataPresenter.isVideo is true. Then
             * the path is reported with the video flag set.
             */
            override fun onComplete2() {
                super.onComplete2()
                if (mShareDataPresenter.isVideo) {
                    addVideoToMediaStore(process.path)
                }
                mMakeResListener.onStatusChanged(true, process.path)
            }

            /**
             * On failure the error is logged, and the callback gets onClose instead of
             * onStatusChanged.
             */
            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.logError("onError", "makeVideo", e!!.message)
                mMakeResListener.onClose()
            }

            override fun produce(emitter: Emitter<Float>?) {
                super.produce(emitter)
                // Deletes every file in the share video directory before rendering, logging each
                // one that cannot be removed.
                PathRegistry.forEachFile(PathManager.getShareVideoDir(), { file: File ->
                    if (!file.delete()) {
                        LogUtils.logError("onCreateImage", file.path + " delete fail!!")
                    }
                })

                // Passes this object as both source and draw callback, so onPreDraw and onPostDraw
                // wrap the renderer's drawing and onRenderProgress relays its progress.
                ColorFillRenderer.renderFillVideo(
                    mContext,
                    process,
                    mShareDataPresenter.videoMaxSide,
                    this@ResultSharePresenter,
                    this@ResultSharePresenter
                )
                // The single 1f emission comes only after rendering returns, followed by
                // completion.
                emitter?.onNext(1f)
                emitter?.onComplete()
            }
        }
    }

    /**
     * 生成图片
     */
    fun makeImage() {
        // Same clean-up as makeVideo, for the image path.
        val process: File = File(mShareDataPresenter.newImagePath())
        if (process.exists()) {
            process.delete()
        }
        object : BaseRxSubscriber<Float>() {
            override fun onNext2(progress: Float) {
                super.onNext2(progress)
                mMakeResListener.onProgress(false, progress)
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.logError("onError", "makeImage", e!!.message)
                mMakeResListener.onClose()
            }

            /**
             * Reports the PNG path with the video flag false. Media store registration again
             * depends on mShareDataPresenter.isVideo.
             */
            override fun onComplete2() {
                super.onComplete2()
                if (mShareDataPresenter.isVideo) {
                    addImageToMediaStore(process.path)
                }
                mMakeResListener.onStatusChanged(false, process.path)
            }

            override fun produce(emitter: Emitter<Float>?) {
                super.produce(emitter)

                // Clears earlier share images before the new one is written.
                PathRegistry.forEachFile(PathManager.getShareImageDir(), { file: File ->
                    if (!file.delete()) {
                        LogUtils.logError("onCreateImage", file.path + " delete fail!!")
                    }
                })

                // 生成图片
                val frame = mShareDataPresenter.frame // 当前相框资源
                val paper = mShareDataPresenter.paper
                val wall = mShareDataPresenter.wall

                // 准备画布
                val drawWidth: Int = mShareDataPresenter.imageMaxSide
                // An ARGB_8888 bitmap uses 4 bytes per pixel, e.g. 1080 px per side takes 1080 ×
                // 1080 × 4 = 4,665,600 bytes.
                val bitmap =
                    Bitmap.createBitmap(drawWidth, drawWidth, Bitmap.Config.ARGB_8888)
                // Emitted before drawing starts, so the callback sees 1f before the file exists.
                emitter?.onNext(1f) // 开始生成图片

                val canvas = Canvas(bitmap)
                // 1. 白色背景
                canvas.drawColor(Color.WHITE)

                // 2. 背景平铺图（壁纸）—— 多张显示
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                FramePainter.drawTiledFill(mContext, wall, canvas, paint, drawWidth)

                // 4. 准备尺寸和偏移
                canvas.save()
                // Same offset rule as onPreDraw, which keeps image and video layouts aligned.
                canvas.translate(
                    0f, if (SPConfig.IS_REMOVE_WATERMARK.value) smallOffset else largeOffset
                )

                // 3. 阴影
                val imageScale = if (frame == null) 0.7751938f else frame.ratio / 0.86f
                // The shadow drop is 3 percent of the side, e.g. 32.4 px at 1080.
                val radius = drawWidth * 0.03f
                FramePainter.drawShadow(
                    mContext,
                    frame,
                    canvas,
                    drawWidth,
                    shadowRatio = imageScale,
                    shadowY = radius
                )

                // 5. 绘制填充图像
                val frameRatio = if (frame == null) 0.6666667f else frame.ratio
                // A single matrix serves both the clipped picture and the paper layer here, while
                // the video path computes it twice from equal inputs.
                val matrix = FramePainter.computeFrameMatrix(
                    mContext,
                    frame,
                    drawWidth,
                    frameRatio
                )

                // The colored painting is rendered in full up front, not frame by frame as for
                // video.
                val coloredBitmap = ColorFillRenderer.renderColoredBitmap(
                    mContext, this@ResultSharePresenter, true
                )

                // Takes the place of the saveLayer and clip steps in onPreDraw, drawing the bitmap
                // through the matrix inside the frame shape.
                FramePainter.drawClippedFrame(
                    frame,
                    canvas,
                    paint,
                    matrix,
                    drawWidth,
                    coloredBitmap
                )

                // Recycled once drawn, since only the composed bitmap is needed afterwards.
                BitmapUtils.recycle(coloredBitmap)

                FramePainter.drawPaperLayer(mContext, paper, frame, canvas, matrix, drawWidth)
                // Drawn after the picture and paper, so it lies on top of them.
                FramePainter.drawNinePatchFrame(mContext, frame, canvas, drawWidth, frameRatio)

                // 7. 恢复
                canvas.restore()

                // 9. 水印
                FramePainter.drawWatermark(mContext, wall, canvas, drawWidth)

                // 10. 保存到文件
                BitmapSaver.save(
                    bitmap,
                    Bitmap.CompressFormat.PNG,
                    100,
                    process.path
                )

                // Completion is signalled only after BitmapSaver.save returns, so onComplete2 runs
                // once the save call has finished.
                emitter?.onComplete()
            }
        }
    }
}
