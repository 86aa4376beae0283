/*
 * Holds shared top-level helpers: running code with all throwables caught, linear range mapping,
 * reading a comma-separated colour table into a region-to-colour map plus a set of rejected
 * regions, version-aware vibration, bitmap decoding, and starting a background thread.
 */
package com.ixtafen.nopaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import java.io.InputStream
import kotlin.concurrent.thread

/**
 * Catches every Throwable, Errors included, prints it and returns Unit.
 */
inline fun runSafely(run: () -> Unit)=try{
    run()
}catch (throwable: Throwable) {

    throwable.printStackTrace()
}

/**
 * Unclamped linear map; 5 in 0..10 maps to 150 in 100..200.
 */
fun mapRange(value: Float, start1: Float, end1: Float, start2: Float, end2: Float) =
    start2 + (value - start1) / (end1 - start1) * (end2 - start2)

/**
 * The first line only sets the threshold (index 6, default 4). On each later line, column 0 with
 * "00" appended is the hex key, so "1a" becomes 0x1a00. Column 1 in hex becomes an opaque colour,
 * remapped through matchMap. A degree in column 4 above the threshold keeps the pair, later keys
 * overwriting earlier ones; otherwise the key goes to the returned set.
 */
fun parseColorMap(
    configStream: InputStream, matchMap: Map<Int, Int>?, defaultThreshold: Boolean
):Pair<Map<Int,Int>,Set<Int>> {
    val result = LinkedHashMap<Int, Int>()
    val matchMap = matchMap ?: emptyMap()
    val deleteFilterColors = mutableSetOf<Int>()
    configStream.use { input ->
        val reader = input.bufferedReader()
        var threshold = 4f
        var first = true
        reader.readLines().forEach { line ->
            val content = line.split(",")

            if (first) {
                first = false
                threshold = if (defaultThreshold) 4f
                else if (content.size > 6) content[6].toFloat() else 4f
            } else {
                val degree = content[4].toFloat()
                if (degree > threshold) {// filter degree
                    val r = (content[0] + "00").toInt(16)
                    var c = (0xff000000.toInt() or (content[1].toInt(16)))
                    c = matchMap[c] ?: c
                    result[r] = c
                } else {
                    deleteFilterColors += (content[0] + "00").toInt(16)
                }
            }
        }
    }
    return result to deleteFilterColors
}

fun Vibrator.vibrateCompat(milliseconds: Long) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // -1 is the platform's default amplitude.
            vibrate(VibrationEffect.createOneShot(milliseconds, -1))
        } else {
            vibrate(milliseconds)
        }
    } catch (e: SecurityException) {
        e.printStackTrace()
    }
}

/**
 * A stream that cannot be decoded makes decodeStream return null, so this throws
 * NullPointerException.
 */
fun decodeBitmap(context: Context, inputStream: InputStream, options: BitmapFactory.Options? = null): Bitmap =
    BitmapFactory.decodeStream(inputStream, null, options)!!

// Does nothing with the message.
fun requireMessage(msg: String) {}

/**
 * Decodes an index map exactly as stored: ARGB_8888 and never scaled for density, so every pixel
 * keeps its region id.
 */
fun decodeIndexBitmap(context: Context, inputStream: InputStream): Bitmap =
    decodeBitmap(context, inputStream, BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
        inScaled = false
    })

/**
 * Runs the block on a new background thread.
 */
fun runAsync(block: () -> Unit) {
    thread { block() }
}
