/*
 * Stateless Android helpers for a debugging screen: copy text to the clipboard, read a manifest
 * meta-data string, build a one-line centered input field and read a raw resource as text. Each
 * call takes the caller's Context and keeps nothing between calls.
 */
package app.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import java.io.BufferedReader
import java.io.InputStreamReader

object DebugUtils {
    fun copyToClipboard(context: Context, s: String?) {
        // Null, empty or whitespace-only text is ignored, so the clipboard keeps its previous
        // content.
        if (!s.isNullOrBlank()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText(null, s)
            clipboard.setPrimaryClip(clip)
        }
    }

    fun readMetaData(context: Context, key: String): String? {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return applicationInfo.metaData.getString(key)
    }

    fun createInputField(context: Context): AppCompatEditText = AppCompatEditText(context).apply {
        val density = context.resources.displayMetrics.density
        val size = ViewGroup.LayoutParams.MATCH_PARENT
        // Sizes are dp scaled to pixels: at density 2.0 the field is 96 px high with 40 px side
        // margins.
        val height = (48 * density).toInt()
        val margin = (20 * density).toInt()
        layoutParams = FrameLayout.LayoutParams(size, height).apply {
            setMargins(margin, 0, margin, 0)
        }
        gravity = Gravity.CENTER
        imeOptions = EditorInfo.IME_ACTION_DONE
        setLines(1)
        maxLines = 1
        setSingleLine()
        setTextColor(Color.BLACK)
    }

    fun readRawResource(context: Context, id: Int): String? {
        return try {
            context.resources.openRawResource(id).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
                    buildString {
                        // forEachLine strips line endings and each line gets a newline back, so a
                        // non-empty result always ends with a newline.
                        reader.forEachLine {
                            append(it)
                            append("\n")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as an unknown resource id, is printed and returned as null rather
            // than thrown.
            e.printStackTrace()
            null
        }
    }

}
