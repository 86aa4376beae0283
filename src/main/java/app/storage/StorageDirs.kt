package app.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import com.ixtafen.zaldelia.paint.MainApplication
import java.io.File

/**
 * Where the app keeps files: the shared public folders (Pictures, Movies) and its own folder.
 */
object StorageDirs {

    /**
     * The public folder of that type (e.g. Environment.DIRECTORY_PICTURES). From Android 10 an app
     * cannot write there itself: its own folder of that type, whose files it hands to the media
     * store.
     */
    @JvmStatic
    fun getPublicDir(type: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MainApplication.getContext().let { (it.getExternalFilesDir(type) ?: File(it.filesDir, type)).path }
        } else {
            Environment.getExternalStoragePublicDirectory(type).path
        }

    /** subPath under the app's files folder, created when missing. */
    @JvmStatic
    fun getAppDir(context: Context, subPath: String): String {
        val dir = File(context.filesDir, subPath)
        dir.mkdirs()
        return dir.path
    }
}
