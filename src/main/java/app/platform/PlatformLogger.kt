package app.platform

import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.event.EwEventSDK

object PlatformLogger {
    /**
     * Labels are cached per bitmask, so each distinct combination of platform flags is built only
     * once.
     */
    private val platformNames = HashMap<Int, String>(8)

    private var logger: DebugLogger? = null

    /**
     * Returns this object only while the logger has an output attached. Otherwise it returns null,
     * so callers can skip building log arguments.
     */
    val loggerIfEnabled: PlatformLogger?
        get() = if (logger?.currentLogger != null) this else null

    fun getLogger(): DebugLogger? {
        return logger
    }

    /**
     * Appends one label for each SDK platform flag set in the mask. A mask with no known flags
     * still yields the prefix with empty brackets.
     */
    fun platformName(platform: Int): String {
        var value = platformNames[platform]
        if (value == null) {
            val sb = StringBuilder("平台:[")
            if ((EwEventSDK.firebasePlatform.value and platform) != 0) {
                sb.append("firebase,")
            }
            if ((EwEventSDK.umengPlatform.value and platform) != 0) {
                sb.append("友盟,")
            }
            if ((EwEventSDK.yifanPlatform.value and platform) != 0) {
                sb.append("一帆")
            }
            value = sb.append("]").toString()
            platformNames[platform] = value
        }
        return value
    }

    fun log(msg: String, vararg outs: Any?) {
        logger?.info(msg, *outs)
    }

    fun setLogger(logger: DebugLogger?) {
        this.logger = logger
    }
}
