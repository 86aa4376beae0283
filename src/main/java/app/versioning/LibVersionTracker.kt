/*
 * Records which versions of the library itself have run on this device, in the preferences file
 * ew_analytics_config. init compares the stored libCurrentVersion with the built-in code 69, marks
 * that code's bit in the lib_version_codes words, and then saveLibState persists the first and
 * current codes. init reads VersionTracker.isFirstRun, so VersionTracker.initialize should run
 * before it.
 */
package app.versioning

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.config.shared_preferences.PrefsStore

object LibVersionTracker {
    private const val BIT = 64
    lateinit var libVersionName: String
    var libCurrentVersion = 0
        private set
    private var libFirstVersion = 0
    private var libVersion = 0
    // Every seen library version code sets one bit; the bits are persisted in 64-bit words
    private var libVersionBits = longArrayOf(0)
    private var initialized = false

    fun init(context: Context) {
        libVersion = 69
        libVersionName = "2.1.7"
        val sp = context.getSharedPreferences("ew_analytics_config", Context.MODE_PRIVATE)
        val preferences = PrefsStore(sp)
        var saveVersionCode = preferences.getInt("libCurrentVersion", -1)
        // A missing stored value while the host app is not on its first run is treated as an
        // upgrade from code 1. Before VersionTracker.initialize runs, isFirstRun is still false,
        // so this substitution happens for every missing value.
        if (saveVersionCode == -1 && !VersionTracker.isFirstRun) {
            saveVersionCode = 1
        }
        val editor = preferences.edit()
        initLibVersionBits(preferences, editor)
        if (saveVersionCode == -1) {
            initialized = true
            libFirstVersion = 69
            libCurrentVersion = libFirstVersion
            saveLibVersionBit(editor)
        } else if (saveVersionCode != 69) {
            initialized = false
            // libCurrentVersion holds the previously stored code here, not 69, and saveLibState
            // relies on that mismatch to write 69.
            libCurrentVersion = saveVersionCode
            libFirstVersion = preferences.getInt("libFirstVersion", saveVersionCode)
            saveLibVersionBit(editor)
        } else {
            initialized = false
            libCurrentVersion = 69
            libFirstVersion = preferences.getInt("libFirstVersion", saveVersionCode)
        }
        saveLibState(context)
    }

    private fun initLibVersionBits(preferences: PrefsStore, editor: SharedPreferences.Editor) {
        // Ceiling division: (69 + 63) / 64 = 2 words, under the keys lib_version_codes0 and
        // lib_version_codes1.
        val len = (libVersion + BIT - 1) / BIT
        libVersionBits = LongArray(len)
        for (i in 0 until len) {
            if (preferences.contains("lib_version_codes$i")) {
                libVersionBits[i] = preferences.getLong("lib_version_codes$i", 0)
            } else {
                editor.putLong("lib_version_codes$i", 0)
            }
        }
    }

    private fun saveLibVersionBit(editor: SharedPreferences.Editor) {
        val index = libVersion / BIT
        val bit = libVersion % BIT
        if (index < libVersionBits.size) {
            // For code 69: index 1 and bit 5, so 1L shl 4 sets bit 4 of word 1.
            libVersionBits[index] = libVersionBits[index] or (1L shl (bit - 1))
            editor.putLong("lib_version_codes$index", libVersionBits[index])
        }
        editor.apply()
    }

    fun saveLibState(context: Context) {
        val sp = context.getSharedPreferences("ew_analytics_config", Context.MODE_PRIVATE)
        val editor = sp.edit()
        if (initialized) {
            editor.putInt("libFirstVersion", libFirstVersion)
            editor.putInt("libCurrentVersion", libVersion)
        } else if (libVersion == libCurrentVersion) {
            return
        } else {
            editor.putInt("libCurrentVersion", libVersion)
        }
        editor.apply()
    }
}
