package app.storage

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Where the app keeps files: the shared public folders (Pictures, Movies) and its own folder.
 */
object StorageDirs {

    /** The public folder of that type (e.g. Environment.DIRECTORY_PICTURES). */
    @JvmStatic
    fun getPublicDir(type: String): String = Environment.getExternalStoragePublicDirectory(type).path

    /** subPath under the app's files folder, created when missing. */
    @JvmStatic
    fun getAppDir(context: Context, subPath: String): String {
        val dir = File(context.filesDir, subPath)
        dir.mkdirs()
        return dir.path
    }
}
