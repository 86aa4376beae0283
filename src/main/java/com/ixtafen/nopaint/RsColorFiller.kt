/*
 * Colors a paint-by-number picture: each pixel of an index bitmap names a region, and a
 * ColorFillScript paints the regions marked in a shared 65536-entry marks array into an output
 * bitmap with a color, a texture or an image. Each fill follows the same steps: clear marks, set
 * the keys of the chosen regions, set the script's color and fill type, then run fillRegions.
 * colorMap ties each index color to a group number and a filled flag that the group methods read
 * and update. pendingColors records the regions of the current group drawn as pending, so they can
 * be repainted with fillColor when the group changes. The second constructor serves a replay mode,
 * in which advanceOperate draws one region of operateOrder at a time into resultBitmap.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.renderscript.Short4
import renderer.ColorFillScript

// RenderScript has no runtime here (and is deprecated): ColorFillScript runs the fill kernel on the
// CPU straight on the bitmaps, so the Allocations that carried them in and out are gone.
class RsColorFiller {
    /**
     * Holds its own size, marks, color, fill type, texture and image between calls, so every
     * setter must run before prepare and fillRegions.
     */
    private val script: ColorFillScript
    private var imageBitmap: Bitmap? = null
    val resultBitmap: Bitmap
    /**
     * Its values are colors. A region whose color appears among them is drawn with plain COLOR
     * rather than the image fill.
     */
    private var changeColors: Map<Int, Int>? = null
    /**
     * Position in operateOrder of the next region advanceOperate draws. It wraps back to 0 after
     * the last one.
     */
    private var operateIndex = 0
    private var operateOrder: List<Int>? = null
    /**
     * Only the replay constructor sets this. It sends fillWithColor's output to resultBitmap
     * instead of outBitmap.
     */
    private var useResultBitmap = false

    /**
     * Keys are index colors without alpha, which is why lookups mask the pixel with 0xFFFFFF. Only
     * the first constructor sets colorMap, and the group methods need it.
     */
    lateinit var colorMap: Map<Int, LookupInfo>
    lateinit var simpleColorMap:Map<Int,Int>
    private var callback: FillCallback? = null
    var selectedColor: Int = Color.TRANSPARENT
        private set
    lateinit var outBitmap: Bitmap
    private var fillType = FillType.COLOR

    // Indexed by (red shl 8) or green of an index color
    private val marks = IntArray(65536)
    /**
     * Marks keys of the current group's unfilled regions drawn as pending. fillAt removes a key
     * once its region is filled.
     */
    private val pendingColors = ArrayList<Int>()
    private var groupId = 1
    private var pendingGroup = -1
    private val textureSize = Point()
    var fillColor = Color.WHITE
        private set
    private var selectedColors: Set<Int> = emptySet()

    private val indexBitmap: Bitmap
    /**
     * Volatile so that a release on one thread stops fill calls on another.
     */
    @Volatile
    private var destroyed = false


    constructor(context: Context,
                indexBitmap: Bitmap,
                outBitmap: Bitmap,
                colorMap: Map<Int, LookupInfo>,
                groupId: Int,
                texture: Bitmap,
                pendingGroup: Int,
                recovery: Boolean,
                pxlSize: Boolean,
                fillColor: Int,
                imageOut: Bitmap?,
                changeColors: Map<Int, Int>) {
        this.indexBitmap = indexBitmap
        this.outBitmap = outBitmap
        this.colorMap = colorMap
        this.groupId = groupId
        this.pendingGroup = pendingGroup
        this.fillColor = fillColor
        val w: Int
        val h: Int
        if (pxlSize) {
            w = 1
            h = 1
        } else {
            w = outBitmap.width
            h = outBitmap.height
        }
        // With pxlSize, resultBitmap is only 1x1.
        resultBitmap = Bitmap.createBitmap(w, h, outBitmap.config)

        script = ColorFillScript()
        // Every bitmap the script writes into must match indexBitmap's size.
        script.setSize(indexBitmap.width, indexBitmap.height)
        if (imageOut != null) {
            // An image of a different size is scaled to match the index, so a 512x512 image over a
            // 1024x1024 index becomes 1024x1024.
            val bitmap = if (imageOut.width != indexBitmap.width || imageOut.height != indexBitmap.height) {
                Bitmap.createScaledBitmap(imageOut, indexBitmap.width, indexBitmap.height, true)
            } else {
                imageOut
            }
            imageBitmap = bitmap
            script.setImage(bitmap)
            fillType = FillType.IMAGE
        }

        this.changeColors = changeColors
        // Redraws regions already marked filled before the first group is shown.
        if (recovery) {
            recoverChanges(changeColors)
        }

        uploadTexture(texture)

        fillCurrentGroup()
    }


    /**
     * Replay mode: regions are drawn one by one from operateOrder using the colors in
     * simpleColorMap.
     */
    constructor(context: Context,
                indexBitmap: Bitmap,
                operateOrder: List<Int>,
                simpleColorMap: Map<Int,Int>,
                imageOut: Bitmap?,
                changeColors: Map<Int,Int>?){
        this.indexBitmap = indexBitmap
        this.operateOrder = operateOrder
        this.simpleColorMap = simpleColorMap
        resultBitmap = Bitmap.createBitmap(indexBitmap.width,indexBitmap.height, indexBitmap.config)
        useResultBitmap = true

        script = ColorFillScript()
        script.setSize(indexBitmap.width, indexBitmap.height)
        if (imageOut != null){
            // Unlike the first constructor, this one throws on a size mismatch instead of scaling.
            if (imageOut.width != indexBitmap.width || imageOut.height != indexBitmap.height){
                throw IllegalArgumentException("size not the same")
            }
            imageBitmap = imageOut
            script.setImage(imageOut)
            fillType = FillType.IMAGE
        }
        this.changeColors = changeColors
    }

    private fun uploadTexture(bitmap: Bitmap) {
        textureSize.set(bitmap.width, bitmap.height)
        script.setTexture(bitmap, bitmap.width, bitmap.height)
    }

    private fun fillWithColor(color: Int) {
        script.setMarks(marks)
        script.setColor(Short4(Color.red(color).toShort(),
                Color.green(color).toShort(), Color.blue(color).toShort(), Color.alpha(color).toShort()))

        val out = if (useResultBitmap) resultBitmap else outBitmap
        // The script writes into out itself, so existing output pixels outside the marked regions
        // are kept.
        script.prepare()
        script.fillRegions(indexBitmap, out)

    }

    /**
     * Groups filled regions by their target color and makes one script pass per color.
     * pendingColors is cleared after each pass.
     */
    private fun recoverChanges(changeColors: Map<Int, Int>) {
        val startTime = System.currentTimeMillis()
        val map = colorMap
                .filterValues { it.fill }
                .entries
                .groupBy { it.value.color }

        map.forEach { entry ->
            val pixels = entry.value.map { it.key }

            marks.fill(0)
            pixels.forEach { pixel ->
                val key = (Color.red(pixel) shl 8) or Color.green(pixel)
                marks[key] = 1
            }

            script.setFillType(if (entry.key in changeColors.values) FillType.COLOR.value else fillType.value)
            fillWithColor(entry.key)

            pendingColors.clear()
        }
        requireMessage("recover cause ${System.currentTimeMillis() - startTime}, changeSize: ${changeColors.size}")
    }

    /**
     * Pending regions of the previous group are repainted first, so only the current group shows
     * the texture.
     */
    fun fillCurrentGroup() {
        if (destroyed) {
            return
        }
        repaintPending()

        marks.fill(0)

        colorMap.filterValues { !it.fill && it.number == groupId }
                .map { it.key }.forEach { pixel ->
            val key = (Color.red(pixel) shl 8) or Color.green(pixel)
            marks[key] = 1
            pendingColors += key
        }
        if (pendingColors.isNotEmpty()) {
            script.setFillType(FillType.TEXTURE.value)
            // This runs only when the group has unfilled regions, and uses the TEXTURE fill type.
            fillWithColor(pendingGroup)
        }
    }

    /**
     * Repaints pending regions in plain fillColor, then restores the script's fill type to the
     * current one.
     */
    fun repaintPending() {
        if (!destroyed && pendingColors.isNotEmpty()) {
            marks.fill(0)
            pendingColors.forEach {
                marks[it] = fillType.value
            }
            val fillType = fillType
            script.setFillType(FillType.COLOR.value)
            fillWithColor(fillColor)
            pendingColors.clear()
            script.setFillType(fillType.value)
        }
    }

    /**
     * Clears resultBitmap, then draws only the region at this index of operateOrder. It needs the
     * replay constructor, since operateOrder and simpleColorMap are used with !!.
     */
    fun fillOperateAt(index:Int){
        marks.fill(0)
        val colorIndex = operateOrder!![index]
        val key = (Color.red(colorIndex) shl 8) or Color.green(colorIndex)
        marks[key] = 1

        val color = simpleColorMap[colorIndex]!!
        script.setMarks(marks)
        script.setColor(Short4(Color.red(color).toShort(),Color.green(color).toShort(),Color.blue(color).toShort(),
            Color.alpha(color).toShort()))

        val useColor = changeColors?.containsValue(color) ?: false
        script.setFillType((if(useColor) FillType.COLOR else fillType).value)

        val out = resultBitmap
        out.eraseColor(Color.TRANSPARENT)
        script.prepare()
        script.fillRegions(indexBitmap, out)
    }

    /**
     * With three entries, calls draw indexes 0, 1 and 2. The third call returns true and resets
     * the index to 0.
     */
    fun advanceOperate():Boolean{
        fillOperateAt(operateIndex++)
        val end = operateIndex >= operateOrder!!.size
        if (end){
            operateIndex = 0
        }
        return end
    }

    /**
     * Returns false outside the bitmap, after release, for an unknown color, for a region of
     * another group, or for a region already filled. The float coordinates are truncated to a
     * pixel.
     */
    fun fillAt(x: Float, y: Float,clear:Boolean = false): Boolean {
        if(destroyed || x < 0 || y < 0 || x >= indexBitmap.width || y >= indexBitmap.height){
            return false
        }
        val colorIndex = indexBitmap.getPixel(x.toInt(), y.toInt())
        val lookupInfo = colorMap[colorIndex and 0xFFFFFF] ?: return false
        if (lookupInfo.number != groupId || lookupInfo.fill) {
            return false
        }
        selectedColor = colorIndex
        val color = lookupInfo.color

        marks.fill(0)
        val key = (Color.red(colorIndex) shl 8) or Color.green(colorIndex)
        pendingColors -= key
        marks[key] = 1
        script.setMarks(marks)
        script.setColor(Short4(Color.red(color).toShort(),
                Color.green(color).toShort(), Color.blue(color).toShort(), Color.alpha(color).toShort()))
        script.setFillType(fillType.value)

        // With clear, only this region ends up in the emptied resultBitmap. Otherwise it is drawn
        // over outBitmap.
        val out = if (clear) {
            resultBitmap.eraseColor(Color.TRANSPARENT)
            resultBitmap
        } else {
            outBitmap
        }
        script.prepare()
        script.fillRegions(indexBitmap, out)
        lookupInfo.fill = true
        // The callback fires only when no pending regions of the group remain.
        if (pendingColors.isEmpty()) {
            callback?.onGroupFilled(lookupInfo.number)
        }
        return true
    }

    /**
     * Defaults to the set given to setSelectedColors. Nothing happens on an empty set.
     */
    fun fillColors(set: Set<Int> = selectedColors) {
        if (destroyed || set.isEmpty()) {
            return
        }

        // Without color changes the image is copied as a whole
        if (imageBitmap != null && changeColors.isNullOrEmpty()) {
            val out = if (useResultBitmap) resultBitmap else outBitmap
            script.copyImage(out)
            return
        }

        val fillType = fillType

        marks.fill(0)
        set.forEach { pixel ->
            val key = (Color.red(pixel) shl 8) or Color.green(pixel)
            marks[key] = 1
        }
        script.setFillType(this.fillType.value)
        // Black is passed as the color and the current fill type is used.
        fillWithColor(Color.BLACK)
        script.setFillType(fillType.value)
    }

    fun release() {
        // Setting the flag first makes later fillAt, fillGroup and similar calls return early
        // instead of touching the recycled bitmap.
        destroyed = true
        resultBitmap.recycle()
        script.destroy()
    }

    // Nullable so ColorView can drop its callback with setCallback(null) once the picture is done.
    fun setCallback(callback: FillCallback?) {
        this.callback = callback
    }

    fun setChangeColors(changeColors: Map<Int, Int>) {
        this.changeColors = changeColors
    }

    fun setSelectedColors(set: Set<Int>) {
        selectedColors = set
    }

    /**
     * The map step also sets fill to true on each unfilled region of the current group. Their
     * index colors are returned, and the list is empty when nothing was left to fill.
     */
    fun fillGroup(color: Int): List<Int> {
        if (destroyed) {
            return emptyList()
        }

        val pixels = colorMap
                .filterValues { it.number == groupId && !it.fill }
                .map {
                    it.value.fill = true
                    it.key
                }

        if (pixels.isNotEmpty()) {
            marks.fill(0)
            pixels.forEach { pixel ->
                val key = (Color.red(pixel) shl 8) or Color.green(pixel)
                marks[key] = 1
            }
            script.setFillType(fillType.value)
            fillWithColor(color)
            pendingColors.clear()
            callback?.onGroupFilled(groupId)
        }
        return pixels
    }

    /**
     * Repaints the group's already filled regions. With paint the current fill type is used,
     * otherwise plain COLOR. Returns whether any region was repainted.
     */
    fun fillGroupWithColor(color: Int, paint: Boolean): Boolean {
        if (destroyed) {
            return false
        }

        val fillColors = colorMap
                .filterValues { it.number == groupId && it.fill }
                .map { it.key }
        if (fillColors.isNotEmpty()) {
            marks.fill(0)
            fillColors.forEach { pixel ->
                val key = (Color.red(pixel) shl 8) or Color.green(pixel)
                marks[key] = 1
            }
            script.setFillType((if (paint) fillType else FillType.COLOR).value)
            fillWithColor(color)
        }
        return fillColors.isNotEmpty()
    }

    fun updateTexture(texture: Bitmap?, group: Int) {
        if (texture != null) {
            // The script reads the texture's pixels again whatever its size; there is no
            // allocation to keep.
            uploadTexture(texture)
        }
        // Redraws the current group right away with the new pending state.
        pendingGroup = group
        fillCurrentGroup()
    }

    /**
     * Only changes which group later calls act on; nothing is redrawn here.
     */
    fun setGroupId(groupId: Int) {
        this.groupId = groupId
    }

    /**
     * Returns -1 outside the bitmap, after release, or for a pixel whose color has no colorMap
     * entry.
     */
    fun getGroupAt(x: Float, y: Float): Int {
        if (destroyed || x < 0 || y < 0 || x >= indexBitmap.width || y >= indexBitmap.height) {
            return -1
        }

        val colorIndex = indexBitmap.getPixel(x.toInt(), y.toInt())
        return colorMap[colorIndex and 0xFFFFFF]?.number ?: -1
    }

    interface FillCallback {
        fun onGroupFilled(group: Int)
    }

    /**
     * The values are the numbers handed to the script's setFillType.
     */
    enum class FillType(val value: Int) {
        COLOR(1),
        TEXTURE(5),
        IMAGE(6)
    }
}
