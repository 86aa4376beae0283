package app.storage

import android.graphics.Bitmap

/**
 * Bitmap checks: a bitmap is valid when it exists and has not been recycled.
 */
object BitmapUtils {

    @JvmStatic
    fun isValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (isValid(bitmap)) bitmap!!.recycle()
    }
}

val Bitmap?.isValid: Boolean
    get() = BitmapUtils.isValid(this)
