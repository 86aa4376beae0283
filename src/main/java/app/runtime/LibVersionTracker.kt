/*
 * Records which library version an app first integrated and which it last ran, in a private
 * SharedPreferences file. init must run first: it fixes the version number and name, reads the
 * stored current version, loads the per-version bit words, and sorts the launch into first,
 * upgrade or unchanged. saveVersionInfo then writes the first and current version from that state.
 * init itself never writes libCurrentVersion, so until saveVersionInfo runs, each init still sees
 * a first launch.
 */
package app.runtime

import android.content.Context
import android.content.SharedPreferences

object LibVersionTracker {

    /**
     * 当前库的版本名
     */
    lateinit var sdkVersion: String

    /**
     * 当前库的版本序号
     */
    private var versionCount = 0

    /**
     * 集成使用的第一个版本号
     */
    private var firstVersion = 0

    /**
     * 存放到SharedPreferences中的版本号
     */
    private var storedVersion = 0

    /**
     * 是否首次启动
     */
    private var isFirstLaunch = false

    /**
     * 存储版本号位置的状态,每个bit存储一个版本号
     */
    private var versionBits = longArrayOf(0)

    /**
     * Marks the current version in its bit word. For versionCount 63, index is 0 and offset is 63,
     * so bit 62 (1L shl 62) is set and word 0 is written. The final apply also commits any default
     * words that loadVersionBits queued on the same editor.
     */
    private fun saveVersionBits(editor: SharedPreferences.Editor) {
        val index = versionCount / 64
        val offset = versionCount % 64
        if (index < versionBits.size) {
            versionBits[index] = versionBits[index] or (1L shl (offset - 1))
            editor.putLong("lib_version_codes$index", versionBits[index])
        }
        editor.apply()
    }

    private fun loadVersionBits(sp: SharedPreferences, editor: SharedPreferences.Editor) {
        // Rounds up to whole 64-bit words, so a versionCount of 63 gives one word.
        val num = (versionCount + 63) / 64
        versionBits = LongArray(num)
        for (i in 0 until num) {
            versionBits[i] = if (sp.contains(
                    "lib_version_codes$i")) {
                sp.getLong("lib_version_codes$i", 0)
            } else {
                // A missing word is queued as 0 on the editor and only reaches storage when a
                // later apply runs on it.
                editor.putLong("lib_version_codes$i", 0L)
                0L
            }
        }
    }

    fun saveVersionInfo(context: Context) {
        val editor: SharedPreferences.Editor = context.getSharedPreferences(
            "ew_analytics_event",
            Context.MODE_PRIVATE
        ).edit()
        if (isFirstLaunch) {
            editor.putInt("libFirstVersion", firstVersion)
            editor.putInt("libCurrentVersion", versionCount)
        } else if (versionCount != storedVersion) {
            editor.putInt("libCurrentVersion", versionCount)
        } else {
            // An unchanged, non-first launch leaves storage as it is.
            return
        }
        editor.apply()
    }

    fun init(context: Context) {
        versionCount = 63
        sdkVersion = "2.1.8"

        val sp: SharedPreferences = context.getSharedPreferences(
            "ew_analytics_event",
            Context.MODE_PRIVATE
        )
        val currentVersion = sp.getInt("libCurrentVersion", -1)
        val editor: SharedPreferences.Editor = sp.edit()
        loadVersionBits(sp, editor)

        if (currentVersion == -1) {
            isFirstLaunch = true
            firstVersion = versionCount
            storedVersion = versionCount
            saveVersionBits(editor)
        } else if (currentVersion != versionCount) {
            isFirstLaunch = false
            storedVersion = currentVersion
            // After an upgrade the earlier first version is kept, and the stored current version
            // stands in when none was recorded.
            firstVersion = sp.getInt("libFirstVersion", currentVersion)
            saveVersionBits(editor)
        } else {
            isFirstLaunch = false
            storedVersion = versionCount
            firstVersion = sp.getInt("libFirstVersion", currentVersion)
        }
    }
}
