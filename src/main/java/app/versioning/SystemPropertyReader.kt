/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, returning null or a default instead of throwing.
 */
package app.versioning

object SystemPropertyReader {
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            // Null or empty gives defaultValue; otherwise only a case-insensitive "true" yields
            // true, so "1" gives false.
            return getSystemProperty(key)?.takeIf { it.isNotEmpty() }?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getSystemProperty(key: String): String? {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            method?.isAccessible = true
            val value = method?.invoke(null, key)
            return value?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
