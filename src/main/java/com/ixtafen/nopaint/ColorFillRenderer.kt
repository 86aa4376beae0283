/*
 * Renders a coloring either as a video that fills regions in one at a time or as a single colored
 * bitmap. renderFillVideo draws the SVG outline over white, then, for each region index, asks
 * RsColorFiller to fill it and fades the filler's result into a white mask over several steps. The
 * mask is multiplied onto the outline, and each composed frame is written through FrameWriter's
 * lockCanvas/unlockCanvas pair. After that come 24 hold frames and `count` extra bitmaps before
 * finish. renderColoredBitmap either decodes a ready color image or builds LookupInfo entries from
 * CSV rows for one filler pass, then rescales the result and draws the SVG on top.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import androidx.core.math.MathUtils

import com.pixplicity.sharp.Sharp

import java.io.File
import java.io.FileNotFoundException

import kotlin.math.ceil

internal object ColorFillRenderer {
    /**
     * A 1x1 white bitmap created once and passed to every RsColorFiller built by
     * renderColoredBitmap.
     */
    private val whitePixel =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /**
     * Frame order is: one outline frame, division * stepCount fill frames, 24 hold frames, then
     * count extra frames. The extra frames skip the onPreDraw/onPostDraw callbacks.
     */
    fun renderFillVideo(
        context: Context,
        videoFile: File,
        size: Int,
        resourceProvider: BitmapSource,
        callback: DrawCallback
    ) {
        val resultDrawable = resourceProvider.svgStream.use {
            Sharp.loadInputStream(it).drawable
        }
        val assetController =
            FrameWriter.Builder(size, size, videoFile.absolutePath).build()
        // The outline is rasterised once onto white; each fill frame starts again from this
        // bitmap.
        resultDrawable.setBounds(0, 0, size, size)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        result.eraseColor(Color.WHITE)
        Canvas(result).let {
            resultDrawable.draw(it)
            // Detaches the canvas from result, which stays in use as the base layer for later
            // frames.
            it.setBitmap(null)
        }
        var resourceBitmap = resourceProvider.webpStream.use {
            decodeIndexBitmap(context, it)
        }
        if (resourceBitmap.width != size || resourceBitmap.height != size) {
            // Filtering is off, so pixel values are kept exactly rather than blended between
            // neighbours.
            resourceBitmap = Bitmap.createScaledBitmap(resourceBitmap, size, size, false)
        }
        val preview = resourceProvider.preview

        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // Starts fully white, so under MULTIPLY it leaves the outline unchanged until fill colors
        // are drawn into it.
        val mask = output.copy(output.config, true).also { it.eraseColor(Color.WHITE) }
        val colorIds = resourceProvider.colors
        val changeColors = resourceProvider.colorMap
        val (colorMap, fillNos) = parseColorMap(
            resourceProvider.csvStream,
            changeColors,
            resourceProvider.isRemote
        )
        val image = resourceProvider.colorStream?.use {
            // The !! throws if the color stream cannot be decoded. This image is scaled with
            // filtering, unlike the index bitmap.
            BitmapFactory.decodeStream(it)!!.let { bitmap ->
                if (bitmap.width == size && bitmap.height == size) bitmap
                else Bitmap.createScaledBitmap(bitmap, size, size, true)
            }
        }
        val filler =
            RsColorFiller(
                context,
                resourceBitmap,
                colorIds,
                colorMap,
                image,
                changeColors
            )
        val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY) }
        // The first frame shows only the outline, with the preview pinned to the bottom-right
        // corner.
        canvas.drawBitmap(result, 0f, 0f, null)
        if (preview != null) {
            canvas.drawBitmap(
                preview,
                size.toFloat() - preview.width,
                size.toFloat() - preview.height,
                null
            )
        }
        var asset = assetController.lockCanvas()
        callback.onPreDraw(asset)
        asset.drawBitmap(output, 0f, 0f, null)
        callback.onPostDraw(asset)
        assetController.unlockCanvas(asset)
        val maskCanvas = Canvas(mask)
        val maskPaint1 = Paint()
        // Above 500 colors, only 80% of the indices are animated: 1000 colors give division 800.
        val division = colorIds.size.let {
            if (it > 500) (it * 0.8).toInt() else it
        }
        // Spreads about 100 frames over the regions, keeping 1 to 8 frames per region. Division 10
        // gives 8, division 30 gives ceil(3.33) = 4, and division 200 gives 1.
        val stepCount = MathUtils.clamp(ceil(100f / division).toInt(), 1, 8)
        val count = resourceProvider.count
        var step = 0
        // Share of the whole progress that one frame stands for; 24 is the number of hold frames.
        val percent = 100f / (division * stepCount + count + 24)
        var process = 0
        // Reports progress only when the integer percent changes. For example, division 30,
        // stepCount 4 and count 10 make 154 frames, about 0.65% each, and onRenderProgress
        // receives that value divided by 100.
        fun updateProgress() {
            val runningPercent = (step * percent).toInt()
            if (runningPercent != process) {
                process = runningPercent
                callback.onRenderProgress(process / 100f)
            }
        }
        for (i in 0 until division) {
            filler.fillOperateAt(i)
            // On the last index, the regions listed in fillNos are filled as well, in one call.
            if (i == division - 1 && fillNos.isNotEmpty()) {
                filler.fillColors(fillNos)
            }
            for (j in 0 until stepCount) {
                // The outline is redrawn first because output still holds the previous frame's
                // multiplied result.
                canvas.drawBitmap(result, 0f, 0f, null)
                // The mask is never cleared, so partial draws build up. With stepCount 4, the
                // alphas are 63, 63, 63 and then 255, so the last step applies the filler result
                // at full opacity.
                maskPaint1.alpha = 255.let { if (j + 1 < stepCount) it / stepCount else it }
                maskCanvas.drawBitmap(filler.resultBitmap, 0f, 0f, maskPaint1)
                canvas.drawBitmap(mask, 0f, 0f, maskPaint)
                if (preview != null) {
                    canvas.drawBitmap(
                        preview,
                        size.toFloat() - preview.width,
                        size.toFloat() - preview.height,
                        null
                    )
                }
                asset = assetController.lockCanvas()
                callback.onPreDraw(asset)
                asset.drawBitmap(output, 0f, 0f, null)
                callback.onPostDraw(asset)
                assetController.unlockCanvas(asset)
                step++
                updateProgress()
            }
        }
        // Hold frames repeat the finished image and advance step like every other frame.
        for (i in 0 until 24) {
            asset = assetController.lockCanvas()
            callback.onPreDraw(asset)
            asset.drawBitmap(output, 0f, 0f, null)
            callback.onPostDraw(asset)
            assetController.unlockCanvas(asset)
            step++
            updateProgress()
        }
        val options = BitmapFactory.Options().apply {
            inBitmap = output
        }
        val top = (size - size) / 2f
        for (i in 0 until count) {
            // The !! throws if the provider returns no bitmap for an index below count.
            val bitmap = resourceProvider.getBitmap(i)!!
            asset = assetController.lockCanvas()
            // These frames are drawn on plain white, without the mask or the callbacks.
            asset.drawColor(Color.WHITE)
            asset.drawBitmap(
                bitmap,
                0f,
                top,
                null
            )
            assetController.unlockCanvas(asset)
            step++
            updateProgress()
        }
        // The writer is finished before the filler is released, and only after every frame has
        // been written.
        assetController.finish()
        filler.release()
    }

    @Throws(FileNotFoundException::class)
    fun renderColoredBitmap(
        context: Context,
        resourceProvider: StoreUtils,
        bgAntiAlias: Boolean
    ): Bitmap {
        // Regions whose size is not above this threshold are not looked up individually. A header
        // column 6 overrides the threshold, but only for non-remote providers.
        var scale = 4f
        val image = resourceProvider.colorStream

        val fillGridId = 1
        val enhanceContrast = true
        val bgEnhance = true
        val bgColor = -1

        // With a color image and bgAntiAlias, that image is the result and the CSV is never read.
        val result = if (image != null && bgAntiAlias) {
            image.use {
                decodeBitmap(context, it, BitmapFactory.Options().apply {
                    inMutable = true
                })
            }
        } else {

            val lookupMap = linkedMapOf<Int, LookupInfo>()
            val fillIgnoreSet = linkedSetOf<Int>()

            resourceProvider.csvStream.use {
                val grids = mutableMapOf<Int, Int>()
                val matrix = Matrix()
                var first = true
                // Grid ids are given out from 1 upwards, one per distinct region color.
                var nextGridId = fillGridId
                // The first line is a header, every other line describes one region.
                for (line in it.bufferedReader().lineSequence()) {
                    val spl = line.split(",")
                    if (first) {
                        val destSize = GridSize(spl[4].toFloat(), spl[5].toFloat())
                        val maxSize = GridSize(spl[2].toFloat(), spl[3].toFloat())
                        // The ratio is header column 2 over column 0. It scales the two float
                        // columns of every row.
                        val ratio = maxSize.width / spl[0].toFloat()
                        matrix.postScale(ratio, ratio)
                        first = false
                        if (spl.size > 6 && !resourceProvider.isRemote) {
                            scale = spl[6].toFloat()
                        }
                        continue
                    }
                    // Appending "00" before parsing as hex shifts the id left by 8 bits, so "1A"
                    // becomes 0x1A00 = 6656.
                    val id = spl[0] + "00"
                    val lookupSize = spl[4].toFloat()
                    if (lookupSize > scale) {
                        val lookupId = id.toInt(16)
                        // Forces full alpha onto the 24-bit hex color.
                        val color = spl[1].toInt(16) or 0xFF000000.toInt()
                        val gridColor = spl[2].toFloat()
                        val fillAlpha = spl[3].toFloat()
                        // The first new color gets nextGridId, which then advances. A repeated
                        // color reuses its earlier grid id.
                        val gridId = grids.run {
                            getOrPut(color) {
                                nextGridId
                            }.also {
                                if (it == nextGridId) nextGridId++
                            }
                        }
                        val floats = floatArrayOf(gridColor, fillAlpha)
                        // The two values are mapped as one point, so both are multiplied by the
                        // header ratio.
                        matrix.mapPoints(floats)
                        // Columns 5 to 8 are read as left, top, width and height.
                        val lookupBound = Rect(
                            spl[5].toInt(), spl[6].toInt(),
                            spl[5].toInt() + spl[7].toInt(), spl[6].toInt() + spl[8].toInt()
                        )
                        lookupMap[lookupId] =
                            LookupInfo(
                                floats[0],
                                floats[1],
                                lookupSize,
                                color,
                                gridId,
                                lookupBound
                            )
                    } else {
                        // Small regions are collected here and filled together after the filler is
                        // built.
                        fillIgnoreSet.add(id.toInt(16))
                    }

                }
            }

            val colorOverrides = resourceProvider.colorMap ?: emptyMap()
            for ((_, value) in lookupMap) {
                if (colorOverrides.containsKey(value.color)) {
                    // Overrides replace a region's color after parsing, so grid ids still group by
                    // the original CSV color.
                    value.color = colorOverrides[value.color]!!
                }
            }

            // The !! throws if colors is null or names an id missing from lookupMap, such as one
            // routed to the ignore set.
            resourceProvider.colors!!.forEach {
                lookupMap[it]!!.fill = true
            }

            val resourceBitmap = resourceProvider.webpStream.use {
                decodeIndexBitmap(context, it)
            }
            val result =
                Bitmap.createBitmap(resourceBitmap.width, resourceBitmap.height, Bitmap.Config.ARGB_8888)
            val image1 = image?.use {
                decodeIndexBitmap(context, it)
            }
            val filler = RsColorFiller(
                context, resourceBitmap, result, lookupMap, fillGridId, whitePixel, -1,
                enhanceContrast, bgEnhance, bgColor, image1, colorOverrides
            )
            if (fillIgnoreSet.isNotEmpty()) {
                filler.fillColors(fillIgnoreSet)
            }
            filler.release()
            // Only the index bitmap is recycled; result is returned to the caller.
            resourceBitmap.recycle()
            result
        }
        val restoredWidth = resourceProvider.maxSide
        // Rescales to maxSide width and keeps the aspect ratio: 1000x800 with maxSide 2000 becomes
        // 2000x1600.
        val output = if (restoredWidth != null && restoredWidth != result.width) {
            Bitmap.createScaledBitmap(
                result, restoredWidth,
                (restoredWidth * (result.height / result.width.toFloat())).toInt(), true
            )
        } else {
            result
        }
        resourceProvider.svgStream?.use {
            // The outline is drawn last, on top of the colors, stretched to the output size.
            val drawable = Sharp.loadInputStream(it).drawable
            drawable.setBounds(0, 0, output.width, output.height)
            drawable.draw(Canvas(output))
        }
        return output
    }
}
