/*
 * Reads Android system properties by reflection on android.os.SystemProperties, with a Boolean
 * parser over the String reader.
 */
package com.ixtafen.util

import java.lang.reflect.Method

object SystemProp {

    /**
     * 判断对Java反射的使用功能是否开启，如不开启 getBoolean 会直接返回默认值
     */
    private var enabled = true

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return if (!enabled) default else {
            try {
                // Blank values use default; "true" in any case or "1" is true, and anything else
                // is false.
                getString(key)?.trim()?.takeIf { it.isNotEmpty() }?.let { valueStr ->
                    "true".equals(valueStr, ignoreCase = true) || "1" == valueStr
                } ?: default
            } catch (e: Exception) {
                default
            }
        }
    }

    @JvmStatic
    fun getString(key: String): String? {
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get: Method? = c.getMethod("get", String::class.java)?.apply {
                this.isAccessible = true
            }
            // SystemProperties.get is static, hence the null receiver; any failure prints a stack
            // trace and returns null.
            get?.invoke(null, key)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
