/*
 * Tracks the host app's install and upgrade history across launches. initialize reads the version
 * from PackageManager and a channel from ewconfig.properties. It compares the version code with
 * the one stored under currentVersion and classifies the launch as a first run, an upgrade or a
 * repeat; first runs and upgrades also set the code's bit in the version_codes words. saveState
 * then writes only what that case requires. Reading a lateinit field before initialize throws
 * UninitializedPropertyAccessException.
 */
package app.versioning

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import com.ixtafen.config.shared_preferences.PrefsStore
import com.ixtafen.config.shared_preferences.PrefsStoreFactory
import java.io.InputStream
import java.util.Properties
import java.util.UUID

@Suppress("MemberVisibilityCanBePrivate")
object VersionTracker {
    private const val BIT = 64

    lateinit var applicationId: String
    /**
     * LibVersionTracker.init reads this flag, so it is only meaningful after initialize has run.
     */
    var isFirstRun = false
        private set
    lateinit var uuid: String
    lateinit var versionName: String
    var currentVersion = 0
        private set
    private var firstVersion = 0
    var lastVersion = 0
        private set
    lateinit var firstVersionName: String
    var channel: String? = null
        private set
    // Every seen version code sets one bit; the bits are persisted in 64-bit words
    private var versionBits = longArrayOf(0)
    private var initialized = false

    fun initialize(context: Context) {
        // Only the first call does any work; later calls return at once, even with a different
        // Context.
        if (initialized) return else initialized = true
        val packageName = context.packageName
        val info: PackageInfo = context.packageManager.getPackageInfo(packageName, 0)
        val vn: String = info.versionName
        val vc = info.versionCode
        this.applicationId = packageName
        this.currentVersion = vc
        this.versionName = vn
        val prop = loadConfigProperties()
        // Null when the properties resource is missing or has no channel key.
        this.channel = prop.getProperty("channel")
        val preferences = PrefsStoreFactory.create(context)
        val saveVersionCode = preferences.getInt("currentVersion", -1)
        val editor = preferences.edit()
        initVersionBits(preferences, editor)
        if (saveVersionCode == -1) {
            isFirstRun = true
            firstVersion = currentVersion
            firstVersionName = vn
            lastVersion = firstVersion
            saveVersionBit(editor)
            uuid = UUID.randomUUID().toString()
        } else if (saveVersionCode != currentVersion) {
            // Upgrade: lastVersion keeps the previously stored code, and the stored first-version
            // data is reused, with the current name or a fresh UUID as fallbacks.
            isFirstRun = false
            lastVersion = saveVersionCode
            firstVersion = preferences.getInt("firstVersion", saveVersionCode)
            firstVersionName = preferences.getString("firstVersionName", vn)
            uuid = preferences.getString("uuid", UUID.randomUUID().toString())
            saveVersionBit(editor)
        } else {
            isFirstRun = false
            lastVersion = currentVersion
            firstVersion = preferences.getInt("firstVersion", saveVersionCode)
            firstVersionName = preferences.getString("firstVersionName", vn)
            uuid = preferences.getString("uuid", UUID.randomUUID().toString())
        }
        saveState(context)
    }

    fun saveState(context: Context) {
        val preferences = PrefsStoreFactory.create(context)
        val editor = preferences.edit()
        if (isFirstRun) {
            editor.putString("firstVersionName", firstVersionName)
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", currentVersion)
            editor.putString("uuid", uuid)
        } else if (currentVersion == lastVersion) {
            // The version is the same as at the last launch, so no write is made.
            return
        } else {
            editor.putInt("currentVersion", currentVersion)
        }
        editor.apply()
    }

    private fun loadConfigProperties(): Properties {
        val prop = Properties()
        var input: InputStream? = null
        try {
            // Looked up on the classpath; a missing resource leaves prop empty, and any load error
            // is swallowed.
            input = VersionTracker::class.java.classLoader?.getResourceAsStream("ewconfig.properties")
            if (input != null) {
                prop.load(input)
            }
        } catch (e: Exception) {
            // ignore
        } finally {
            input?.close()
        }
        return prop
    }

    private fun initVersionBits(preferences: PrefsStore, editor: SharedPreferences.Editor) {
        // One 64-bit word per 64 codes, up to and including the word of the current code. For
        // example, version code 130 gives 130 / 64 + 1 = 3 words. Words not yet stored are written as 0.
        val len = currentVersion / BIT + 1
        this.versionBits = LongArray(len)
        for (i in 0 until len) {
            if (preferences.contains("version_codes$i")) {
                this.versionBits[i] = preferences.getLong("version_codes$i", 0)
            } else {
                // Queued on the editor; it reaches storage only when saveVersionBit applies the
                // editor.
                editor.putLong("version_codes$i", 0)
            }
        }
    }

    private fun saveVersionBit(editor: SharedPreferences.Editor) {
        val index = currentVersion / BIT
        val bit = currentVersion % BIT
        if (index < this.versionBits.size) {
            // For code 70: index 1 and bit 6, so 1L shl 5 sets bit 5 of word 1.
            this.versionBits[index] = this.versionBits[index] or (1L shl (bit - 1))
            editor.putLong("version_codes$index", this.versionBits[index])
        }
        editor.apply()
    }
}
