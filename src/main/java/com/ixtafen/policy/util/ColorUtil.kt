/*
 * Turns a color int into "#rrggbb" in lowercase hex, dropping the alpha byte.
 */
package com.ixtafen.policy.util

internal object ColorUtil {
    fun toHexColor(intColor: Int): String {
        return buildString {
            append('#')
            val hex = (intColor and 0xFFFFFF).toString(16) // 取最低24位
            if (hex.length < 6) {
                // Zero-pads short hex, e.g. 0xFF00 gives "ff00" and so "#00ff00".
                repeat(6 - hex.length) { append(0) }
            }
            append(hex)
        }
    }
}
