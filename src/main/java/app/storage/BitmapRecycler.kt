/*
 * Recycles bitmaps only when they are non-null and not yet recycled, so repeated calls skip
 * finished ones.
 */
package app.storage

import android.graphics.Bitmap

object BitmapRecycler {
    /**
     * Bitmap是否可用
     */
    fun isUsable(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * 回收多个Bitmap
     */
    fun recycleAll(vararg bitmaps: Bitmap) {
        for (bitmap in bitmaps) {
            if (isUsable(bitmap)) {
                bitmap.recycle()
            }
        }
    }
}
