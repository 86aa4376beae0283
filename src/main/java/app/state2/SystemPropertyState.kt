/*
 * Reads an Android system property by reflection, using the bound StateValue's value as the
 * property name, and keeps the result as a string that the typed getters parse.
 */
package app.state2

import com.ixtafen.pool.StateValue

// 通过反射读取 android.os.SystemProperties，值以字符串形式保存
internal class SystemPropertyState : ValueState() {
    override fun bind(stateValue: StateValue) {
        super.bind(stateValue)
        stateValue.addFlag(8)
    }

    /**
     * Each typed getter parses the string and gives null on failure; getBoolean maps only a
     * case-insensitive "true" to true, so "1" becomes false.
     */
    override fun getString(): String? = getValue() as? String
    override fun getBoolean(): Boolean? = (getValue() as? String)?.toBoolean()
    override fun getFloat(): Float? = (getValue() as? String)?.toFloatOrNull()
    override fun getDouble(): Double? = (getValue() as? String)?.toDoubleOrNull()
    override fun getInt(): Int? = (getValue() as? String)?.toIntOrNull()
    override fun getLong(): Long? = (getValue() as? String)?.toLongOrNull()

    override fun onLoad() {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java).apply {
                isAccessible = true
            }
            val value = getMethod.invoke(null, stateValue.value)?.toString()
            // Staged at version 500, so it beats lower versions but is seen only after refresh; on
            // an exception nothing is staged.
            setValue(value, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
