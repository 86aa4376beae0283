package app.storage

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a bitmap to a file.
 */
object BitmapSaver {

    /**
     * Compresses the bitmap into the file at path, creating its folder first. An existing file is
     * overwritten.
     */
    @JvmStatic
    fun save(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }
}
