package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Small boolean store ("preferences" file) of the library dialogs; init once with any context.
 */
object Prefs {
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs!!.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs!!.edit().putBoolean(key, value).apply()
    }
}
