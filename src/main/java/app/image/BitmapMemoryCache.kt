/*
 * Holds decoded bitmaps in one process-wide LRU cache that is sized by bitmap bytes, and passes
 * the cleared entries to BitmapRecycler.
 */
package app.image

import android.graphics.Bitmap
import android.util.LruCache
import app.storage.BitmapRecycler

class BitmapMemoryCache {

    class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(
        maxSize
    ) {
        override fun sizeOf(key: String, value: Bitmap) = bitmapSize(key, value)
        protected fun bitmapSize(key: String, value: Bitmap) = value.byteCount
    }

    companion object {
        private val maxCacheSize = Runtime.getRuntime().maxMemory().toInt()
        /**
         * The budget is an eighth of the maximum heap, counted in bytes because sizeOf returns
         * byteCount; a 256 MB heap gives 32 MB.
         */
        private val cache = BitmapLruCache(maxCacheSize / 8)
    }

    fun clear() {
        val bitmaps = ArrayList<Bitmap>()
        // The snapshot is copied before evictAll, so the evicted bitmaps can still be handed on.
        bitmaps.addAll(cache.snapshot().values.toList())
        cache.evictAll()
        for (bitmap in bitmaps) {
            BitmapRecycler.recycleAll(bitmap)
        }
    }

    fun putBitmap(key: String, bitmap: Bitmap) {
        // An existing entry wins, and a second put under the same key is ignored.
        if (getBitmap(key) == null) {
            cache.put(key, bitmap)
        }
    }

    fun getBitmap(key: String): Bitmap? = cache.get(key)
}
