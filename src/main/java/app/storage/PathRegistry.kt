package app.storage

import android.content.Context
import java.io.File
import java.nio.charset.Charset

/**
 * File and asset access for the app's data directories: registers (creates) them, reads text from
 * assets and files, and copies assets out to files.
 */
object PathRegistry {

    /** Makes sure the directory exists. */
    @JvmStatic
    fun register(dir: String) {
        File(dir).mkdirs()
    }

    /** The asset's text, or null when it can't be read. */
    @JvmStatic
    @JvmOverloads
    fun readAsset(context: Context, path: String, charset: String = "UTF-8"): String? = try {
        context.assets.open(path).use { String(it.readBytes(), Charset.forName(charset)) }
    } catch (e: Exception) {
        LogUtils.logError("readAsset", path, e.message)
        null
    }

    /** The file's text, or null when it can't be read. */
    @JvmStatic
    fun readText(path: String, charset: String): String? = try {
        File(path).readText(Charset.forName(charset))
    } catch (e: Exception) {
        LogUtils.logError("readText", path, e.message)
        null
    }

    @JvmStatic
    fun readFile(path: String): String? = readText(path, "UTF-8")

    /**
     * Copies an asset to destPath. An existing file is kept unless overwrite is set; mkdirs creates
     * the missing parent directories first. Returns whether the file is there afterwards.
     */
    @JvmStatic
    fun copyAsset(context: Context, assetPath: String, destPath: String, overwrite: Boolean, mkdirs: Boolean): Boolean {
        val dest = File(destPath)
        if (dest.exists() && !overwrite) {
            return true
        }
        return try {
            if (mkdirs) {
                dest.parentFile?.mkdirs()
            }
            context.assets.open(assetPath).use { input -> dest.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            LogUtils.logError("copyAsset", assetPath, e.message)
            dest.delete()
            false
        }
    }

    /** Runs action on every file directly inside dir (none when dir is missing). */
    @JvmStatic
    fun forEachFile(dir: String, action: (File) -> Unit) {
        File(dir).listFiles()?.forEach { if (it.isFile) action(it) }
    }
}
