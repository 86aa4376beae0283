package com.ixtafen.nopaint

import java.io.InputStream

/**
 * The sources of a fill replay: the picture's files and the player's fills in order.
 */
interface BitmapSourceBase {
    /** Keys of the filled regions, in fill order. */
    val operateColors: List<Int>

    /** The largest side the replay bitmaps are drawn at. */
    val canvasSize: Int

    /** Original colour to the player's colour. */
    val changeColorMap: Map<Int, Int>

    /** True keeps the default label radius threshold instead of the csv header's. */
    val isTransparent: Boolean

    /** The outline (svg). */
    fun openSvgStream(): InputStream

    /** The index map (webp). */
    fun openWebpStream(): InputStream

    /** The region table (csv). */
    fun openCsvStream(): InputStream

    /** The optional full-colour picture, or null. */
    fun openColorWebpStream(): InputStream?

    object BitmapSourceImpl {
        @JvmStatic
        fun countOf(resource: BitmapSource): Int = resource.count
    }
}
