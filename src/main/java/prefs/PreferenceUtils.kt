package prefs

import android.content.Context

/**
 * Reads and writes one value of a SharedPreferences file; the type of the default value picks the
 * typed accessor, so a key is always read back as the type it was declared with.
 */
object PreferenceUtils {

    @JvmStatic
    fun getValue(context: Context, spName: String, key: String, def: Any?): Any? {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return when (def) {
            is Boolean -> sp.getBoolean(key, def)
            is Int -> sp.getInt(key, def)
            is Long -> sp.getLong(key, def)
            is Float -> sp.getFloat(key, def)
            is String -> sp.getString(key, def)
            else -> sp.getString(key, def?.toString())
        }
    }

    @JvmStatic
    fun putValue(context: Context, spName: String, key: String, value: Any?) {
        val editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }
}
