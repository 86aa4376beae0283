/*
 * Builds the debugger panel for online parameters in the object's initializer, but only when the
 * remote config core is available and the debugger is enabled. The panel holds a log item, an edit
 * switch, a dialog that looks up one key either straight from Firebase or through EwConfigSDK, and
 * a bulk JSON editor added to the "appInfo" group. SharedPrefsConfigCache calls updateItem after
 * each resolution, which keeps one ConfigItem per key current. When the conditions fail,
 * configGroup stays null and switchItem stays unset, so updateItem does nothing and
 * isSwitchEnabled reports false.
 */
package com.ixtafen.config.debugger

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.config.value.ConfigValueBase
import app.debugger.DebugUtils
import app.debugger.DebuggerRegistry
import app.logging3.AppLogger
import app.versioning.RemoteConfigAvailability
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.SimpleDebugItem
import com.ixtafen.debugger.util.DebugItems
import com.ixtafen.debugger.util.DebugLogger
import com.fineboost.sdk.cconfig.YFRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.umeng.cconfig.UMRemoteConfig
import org.json.JSONException
import org.json.JSONObject

internal object ConfigDebugger {
    val debugValues = HashMap<String, ParamDesc>()

    /**
     * Null until the initializer registers the group; updateItem returns early while it is null.
     */
    private var configGroup: ItemGroup? = null
    /**
     * Readable from outside but assigned only by this object's initializer.
     */
    var switchItem: BooleanItem? = null
        private set

    /**
     * False whenever the core is unavailable or the switch was never created; otherwise the
     * switch's current value.
     */
    val isSwitchEnabled: Boolean
        get () {
            return if (RemoteConfigAvailability.isCoreAvailable) {
                switchItem?.value ?: false
            } else {
                false
            }
        }

    init {
        if (RemoteConfigAvailability.isCoreAvailable) {
            if (DebuggerRegistry.isDebuggerEnabled) {
                // The sink is replaced first so its item can be added as the group's first entry
                // below.
                AppLogger.sink = DebugLogger("EwAnalyticsLog-Config", "在线参数")

                val configGroup = ItemGroup("在线参数")
                DebuggerRegistry.register("app_config", configGroup)
                AppLogger.sink?.item?.let {
                    configGroup.addItem(it)
                }

                // Starts unchecked; the bulk editor below turns it on after applying values.
                val switchItem = BooleanItem("修改在线参数", false, "config_switch")
                configGroup.addItem(switchItem)
                // The lookup dialog offers two reads of the same trimmed key: the negative button
                // reads Firebase directly, and the positive button goes through
                // EwConfigSDK.getParam. Each shows the source and value in a toast, and a blank
                // key shows an error toast instead.
                configGroup.addItem(
                    SimpleDebugItem(
                        title = "获取指定参数",
                        clickAction = {
                            val editText = DebugUtils.createInputField(it)
                            AlertDialog.Builder(it)
                                .setTitle("输入需要获取的参数key")
                                .setView(editText)
                                .setNegativeButton("firebase直取") { _, _ ->
                                    val key = editText.text.toString().trim()
                                    if (key.isNotBlank()) {
                                        // Firebase's three source constants get labels, and any
                                        // other source shows a generic label.
                                        val value = FirebaseRemoteConfig.getInstance().getValue(key)
                                        Toast.makeText(it,
                                                "${when(value.source) {
                                                    FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> "系统默认值"
                                                    FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> "应用内默认值"
                                                    FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> "服务器返回值"
                                                    else -> "未知"
                                                }} --> ${value.asString()}",
                                                Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(it, "无效key", Toast.LENGTH_SHORT).show()
                                    }
                                }
                                .setPositiveButton("获取") { _, _ ->
                                    val key = editText.text.toString().trim()
                                    if (key.isNotBlank()) {
                                        // The when over ValueSource covers every constant, so
                                        // adding a constant requires a label here.
                                        val value = EwConfigSDK.getParam(key)
                                        Toast.makeText(it,
                                                "${when(value.source) {
                                                    EwConfigSDK.ValueSource.STATIC -> "应用内默认值"
                                                    EwConfigSDK.ValueSource.STATIC_FOR_USE -> "应用内默认使用值"
                                                    EwConfigSDK.ValueSource.LOCAL_CONFIG -> "本地配置值"
                                                    EwConfigSDK.ValueSource.LOCAL_SAVED -> "上次使用值"
                                                    EwConfigSDK.ValueSource.REMOTE -> "服务器返回值"
                                                    EwConfigSDK.ValueSource.CONDITION -> "服务器条件匹配"
                                                    EwConfigSDK.ValueSource.FORCE_APP -> "应用内限定值"
                                                    EwConfigSDK.ValueSource.FORCE_REMOTE -> "服务器限定值"
                                                    EwConfigSDK.ValueSource.FORCE_ADB -> "ADB限定值"
                                                    EwConfigSDK.ValueSource.FORCE_DEBUG -> "调试限定值"
                                                }} --> ${value.string}",
                                                Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(it, "无效key", Toast.LENGTH_SHORT).show()
                                    }
                                }
                                .show()
                        }
                    )
                )

                // Assigned only after all items are added; the local vals shadow these properties
                // until this point.
                this.configGroup = configGroup
                this.switchItem = switchItem

                // The bulk editor is attached only if an "appInfo" group exists; otherwise it is
                // silently omitted.
                DebuggerRegistry.findItem("appInfo")?.addItem(
                    SimpleDebugItem(
                        title = "批量修改在线参数(ABTest)",
                        clickAction = {
                            val editText = DebugUtils.createInputField(it)
                            AlertDialog.Builder(it)
                                .setTitle("输入配置的json")
                                .setView(editText)
                                .setNegativeButton("取消", null)
                                .setPositiveButton("配置") { _, _ ->
                                    val value = editText.text.toString().trim()
                                    if(value.isNotBlank()) {
                                        // Invalid JSON shows a toast and returns from the button
                                        // handler without changing anything.
                                        val json = try {
                                            JSONObject(value)
                                        } catch (e: JSONException) {
                                            Toast.makeText(it, "无效json", Toast.LENGTH_SHORT).show()
                                            return@setPositiveButton
                                        }
                                        // Each key is stored in the pool as "config_" plus the
                                        // key, holding the value's toString(). A JSON null becomes
                                        // the text "null", and a nested object becomes its JSON
                                        // text.
                                        for (key in json.keys()) {
                                            json.opt(key)?.run {
                                                DebuggerRegistry.pool.setValue(
                                                    "config_$key",
                                                    toString()
                                                )
                                                // Turned on per applied entry, so an empty JSON
                                                // object leaves the switch unchanged.
                                                ConfigDebugger.switchItem?.setValue(true)
                                            }
                                        }
                                    }
                                }
                                .show()
                        }
                    )
                )
            }
        }
    }

    /**
     * Items are matched by their key (ConfigItem equals its bare key). An existing ConfigItem is
     * updated in place, and otherwise a new item is appended.
     */
    fun updateItem(key: String, value: ConfigValueBase) {
        // Items are only maintained when the core is available and the panel was built.
        if (!RemoteConfigAvailability.isCoreAvailable) return
        val configGroup = configGroup ?: return
        val item = configGroup.find { with(it) { equals(key) } }
        // A match that is not a ConfigItem is not replaced, so a new ConfigItem is appended beside
        // it.
        if (item != null && item is ConfigItem) {
            item.value = value
        } else {
            configGroup.addItem(ConfigItem(key, value))
        }
    }

    /**
     * Each call appends another version line to libInfo when the flags hold and libInfo exists, so
     * repeated calls add duplicate lines.
     */
    fun appendYifanVersion() {
        if (RemoteConfigAvailability.isCoreAvailable && DebuggerRegistry.isDebuggerEnabled) {
            DebugItems.INSTANCE.libInfo?.addItem(SimpleDebugItem(title = "一帆在线参数--${YFRemoteConfig.getVersion()}"))
        }
    }

    /**
     * Same conditions and duplication behavior as appendYifanVersion, using the Umeng library's
     * version.
     */
    fun appendUmengVersion() {
        if (RemoteConfigAvailability.isCoreAvailable && DebuggerRegistry.isDebuggerEnabled) {
            DebugItems.INSTANCE.libInfo?.addItem(SimpleDebugItem(title = "友盟在线参数(abtest)--${UMRemoteConfig.getVersion()}"))
        }
    }
}
