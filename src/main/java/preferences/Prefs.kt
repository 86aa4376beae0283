/*
 * Keeps one SharedPreferences file, "preferences", behind static boolean and string accessors.
 * init must run first, since every get and put dereferences prefs with !! and throws while it is
 * null; later init calls keep the first instance.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Small store ("preferences" file) of the library dialogs and the service config; init once with any context.
 */
object Prefs {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs!!.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // apply saves to disk in the background, and the next get sees the new value at once.
        prefs!!.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? =
        prefs!!.getString(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs!!.edit().putString(key, value).apply()
    }
}
