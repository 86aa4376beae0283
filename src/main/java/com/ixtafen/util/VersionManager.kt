/*
 * Compares the installed app version with what shared preferences recorded on earlier launches.
 * init reads the package's version code and name and sets currentVersion before loadVersionCodes,
 * so that the bit array gets its size. It then classifies the launch as first install, upgrade or
 * unchanged, runs the matching callback and publishes the results to StatePool and the debugger
 * panel. saveVersion persists the new code; until it runs, the stored currentVersion still holds
 * the old code, so the next init classifies its launch the same way again.
 */
package com.ixtafen.util

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.debugger.DebuggerRegistry
import app.prefs.SharedPrefs
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.debugger.item.SimpleDebugItem
import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.glibrary.common.R
import com.ixtafen.pool.StatePool

object VersionManager {
    /**
     * Set by init; reading these before then throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var versionName: String
    @JvmStatic
    lateinit var flavor: String

    @JvmStatic
    lateinit var applicationId: String

    private var firstVersion: Int = 0
    private var currentVersion: Int = 0
    private var previousVersion: Int = 0

    private var versionCodesBits = longArrayOf(0)
    private var firstOpen: Boolean = false
    private var debugEnabled = true
    @JvmStatic
    val DEBUG: Boolean
        get() = debugEnabled

    /**
     * Changes DEBUG at once, but the logger is installed only in init.
     */
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun init(
        context: Context, debug: Boolean, flavor: String,
        saveNow: Boolean = true,
        onFirstInstall: ((currentCode: Int, currentName: String) -> Unit)? = null,
        onVersionUpdate: ((currentCode: Int, previousCode: Int) -> Unit)? = null,
    ) {
        debugEnabled = debug
        this.flavor = flavor
        val packageName = context.packageName
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        val newVersionName: String = packageInfo.versionName
        val newVersionCode: Int = packageInfo.versionCode
        applicationId = packageName
        currentVersion = newVersionCode
        versionName = newVersionName
        // The !! makes init throw when no preferences are available, while saveVersion returns
        // silently in that case.
        val prefs = SharedPrefs.getPrefs()!!
        // -1 means no version was ever stored, which is treated as a first install.
        val oldVersionCode: Int = prefs.getInt("currentVersion", -1)
        val editor: SharedPreferences.Editor = prefs.edit()
        loadVersionCodes(prefs, editor)
        if (oldVersionCode == -1) {
            firstOpen = true
            previousVersion = newVersionCode
            firstVersion = newVersionCode
            recordVersionCode(editor)
            onFirstInstall?.invoke(newVersionCode, newVersionName)
            // 首次安装
        } else if (oldVersionCode != newVersionCode) {
            firstOpen = false
            previousVersion = oldVersionCode
            // Falls back to the previous code when firstVersion was never written.
            firstVersion = prefs.getInt("firstVersion", oldVersionCode)
            recordVersionCode(editor)
            // 版本更新
            onVersionUpdate?.invoke(newVersionCode, oldVersionCode)
        } else {
            firstOpen = false
            previousVersion = newVersionCode
            firstVersion = prefs.getInt("firstVersion", oldVersionCode)
        }
        StatePool.setValue("firstVersionCode", firstVersion)
        StatePool.setValue("firstOpen", firstOpen)
        StatePool.setValue("channel", flavor)
        if (debugEnabled) {
            LogHelper.INSTANCE.setLogger(DebugLogger.TagLogger("appLog", "应用"))
        }
        if (saveNow) {
            saveVersion()
        }
        DebuggerRegistry.findItem("appInfo")?.apply {
            addItem(SimpleDebugItem("首装版本", firstVersion.toString()))
            addItem(BooleanItem("Debug开关", debugEnabled, onValueChanged = DebugToggleAction))
            // The edited value is stored only in the debugger pool under app_channel; flavor
            // itself is not changed here.
            addItem(SimpleDebugItem("变体", flavor, false, action = {
                val editText = LayoutInflater.from(it.context).inflate(R.layout.debugger_edit_dialog, null) as EditText
                editText.setText(flavor)
                AlertDialog.Builder(it.context)
                    .setTitle("修改变体-重启后生效")
                    .setView(editText)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("修改") { _, _ ->
                        DebuggerRegistry.pool.setValue("app_channel", editText.text.toString())
                    }
                    .show()
            }))
        }
    }

    @JvmStatic
    val isFirstOpen: Boolean
        get() = firstOpen

    /**
     * 记录依次版本号
     */
    private fun recordVersionCode(editor: SharedPreferences.Editor) {
        // Example: code 70 gives word 1 and offset 6, and sets bit 5 of version_codes1. At offset
        // 0, as for code 128, shl uses only the low six bits of -1, so bit 63 of word 2 is set.
        val idx = currentVersion / 64
        val byteOffset = currentVersion % 64
        if (idx < versionCodesBits.size) {
            versionCodesBits[idx] = versionCodesBits[idx] or (1L shl (byteOffset - 1))
            editor.putLong("version_codes" + idx, versionCodesBits[idx])
        }
        // Also commits the zero words that loadVersionCodes queued on the same editor.
        editor.apply()
    }

    /**
     * 保存版本信息
     */
    @JvmStatic
    fun saveVersion() {
        val editor = SharedPrefs.getPrefs()?.edit() ?: return
        if (firstOpen) {
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", currentVersion)
        } else {
            // When the code is unchanged there is nothing to write, and this return skips apply.
            if (currentVersion == previousVersion) return
            editor.putInt("currentVersion", currentVersion)
        }
        editor.apply()
    }

    /**
     * 规则：以bit位标记版本号是否出现过，每 64 个版本号占用一个 long。
     */
    private fun loadVersionCodes(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        // 计算需要的 long 数量
        val n = currentVersion / 64 + 1
        // Sized so that index currentVersion / 64 always exists, which recordVersionCode relies
        // on; words missing from storage start at 0 and are queued for writing.
        versionCodesBits = LongArray(n)
        for (i in 0 until n) {
            if (prefs.contains("version_codes" + i)) {
                versionCodesBits[i] = prefs.getLong("version_codes" + i, 0)
            } else {
                editor.putLong("version_codes" + i, 0)
            }
        }
    }
}
