/*
 * Provides a debug-only monitor for analytics events and properties, built only when
 * DebuggerRegistry reports the debugger as enabled. On first use of the object, init builds a root
 * item group, registers it under "app_event", and adds a switch for recording all calls and an
 * input item for adding tracked names. trackEvent and trackProperty show a toast on the main
 * looper when a name has been tracked. When the switch is on, they also append timestamped entries
 * to groups that are created on first use. addYiFanInfo and addUmengInfo add SDK info groups and
 * log toggles to the shared DebugItems lists.
 */
package com.ixtafen.event.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.debugger.DebugUtils
import app.debugger.DebuggerRegistry
import app.platform.PlatformLogger
import com.ixtafen.analytics.event.R
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.debugger.item.EditableDebugItem
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.SimpleDebugItem
import com.ixtafen.debugger.util.DebugItems
import com.ixtafen.debugger.util.DebugLogger
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.umeng.commonsdk.UMConfigure
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

object EventDebugger {

    private val enabled = true

    /**
     * Names entered through the tracking dialog are added here and read by every track call, so
     * the set is wrapped as a synchronized set.
     */
    private val trackedNames: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * Becomes true after the first non-blank name is added and is never set back to false here, so
     * it acts as a cheap check before the set lookup.
     */
    private var trackingEnabled: Boolean = false

    /**
     * Stays null unless the debugger was enabled during init, and then both track methods skip
     * recording entirely.
     */
    private var trackSwitch: EditableDebugItem<Boolean>? = null
    private var eventGroup: ItemGroup? = null
    private var propertyGroup: ItemGroup? = null
    /**
     * Maps each event name to its own subgroup, so repeated events collect under one title. Reads
     * and writes happen only inside trackEvent's synchronized(this) block.
     */
    private val eventGroups = HashMap<String, ItemGroup>()
    private val groupCache = HashMap<String, ItemGroup>()
    private var rootGroup: ItemGroup? = null

    /**
     * The init block runs once, on the first access to the object. If the debugger is disabled at
     * that moment, rootGroup stays null and nothing is ever built, even if it is enabled later.
     */
    init {
        if (DebuggerRegistry.isDebuggerEnabled) {
            PlatformLogger.setLogger(DebugLogger("EwAnalyticsLog-Event", "埋点"))
            rootGroup = ItemGroup("监控埋点").also { group ->
                DebuggerRegistry.register("app_event", group)

                // Adds the logger's item only when the logger exposes one.
                PlatformLogger.getLogger()?.item?.let { group.addItem(it) }

                // The switch starts on only if the system property reads exactly "true". A missing
                // property or a failed read gives null, so the switch starts off.
                trackSwitch = BooleanItem(
                    "监控所有埋点",
                    "true" == getSystemProperty("debug.gproperty.debugger.track_event"),
                    "event_switch",
                    { view ->
                        AlertDialog.Builder(view.context)
                            .setMessage("可以通过运行\"adb shell setprop debug.gproperty.debugger.track_event true\"开启默认追踪\n(已复制)")
                            .show();
                        // The same click that shows the hint also copies the setprop command to
                        // the clipboard.
                        val clipboard =
                            view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(
                            null,
                            "adb shell setprop debug.gproperty.debugger.track_event true"
                        )
                        clipboard.setPrimaryClip(clip)
                    }
                ).also { item ->
                    group.addItem(item)
                }

                // Its clickAction opens an input dialog, and the positive button hands the typed
                // text to addTrackedName.
                group.addItem(
                    SimpleDebugItem(
                        "跟踪埋点",
                        action = { view ->
                            AlertDialog.Builder(view.context).setMessage("点击输入参数，即可在触发时弹出提醒")
                                .show()
                        },
                        clickAction = { context ->
                            val contentView = LayoutInflater.from(context)
                                .inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText
                            AlertDialog.Builder(context)
                                .setTitle("输入需要追踪的参数")
                                .setView(contentView)
                                .setNegativeButton("取消", null)
                                .setPositiveButton("追踪") { di, i ->
                                    addTrackedName(contentView, di, i)
                                }
                                .show()
                        })
                )
            }
        }
    }

    fun addYiFanInfo(context: Context) {
        if (enabled && DebuggerRegistry.isDebuggerEnabled) {
            // Returns without adding anything if the meta-data key is missing or no agent instance
            // is available.
            val appKey = DebugUtils.readMetaData(context, "EAS_APP_ID") ?: return
            val dataAgent = YFDataAgent.sharedInstance(appKey) ?: return
            val group = ItemGroup("一帆--" + dataAgent.version)
            group.addItem(SimpleDebugItem("appID", appKey, true))
            DebugItems.INSTANCE.libInfo?.addItem(group)

            // The toggle forwards the new value to the SDK log switch and returns that same value.
            val item = BooleanItem("一帆日志", false, "yiFanLog", null, { _, value, _ ->
                YFDataAgent.setLogSwitch(value)
                value
            })
            group.addItem(item)
            // The one item is added both to this SDK's group and to the shared log list, so both
            // places show the same toggle.
            DebugItems.INSTANCE.logInfo?.addItem(item)
        }
    }

    fun addUmengInfo() {
        if (enabled && DebuggerRegistry.isDebuggerEnabled) {
            val group = ItemGroup("友盟")
            group.addItem(SimpleDebugItem("appKey", UMConfigure.sAppkey, true))
            DebugItems.INSTANCE.libInfo?.addItem(group)

            val item = BooleanItem("友盟日志", false, "umengLog", null, { _, value, _ ->
                UMConfigure.setLogEnabled(value)
                value
            })
            group.addItem(item)
            DebugItems.INSTANCE.logInfo?.addItem(item)
        }
    }

    /**
     * The dialog and which arguments are not used. Input is trimmed, so "  login " is stored as
     * "login". A duplicate leaves the set unchanged.
     */
    private fun addTrackedName(contentView: EditText, dialog: DialogInterface, which: Int) {
        val name = contentView.text.toString().trim()
        if (!name.isBlank()) {
            trackedNames.add(name)
            trackingEnabled = true
        }
    }

    private fun showEventToast(context: Context, name: String) {
        Toast.makeText(context, "触发事件:$name", Toast.LENGTH_LONG).show()
    }

    private fun showPropertyToast(context: Context, key: String, value: String) {
        Toast.makeText(context, "触发属性:$key--${value}", Toast.LENGTH_LONG).show()
    }

    /**
     * SimpleDateFormat is not thread-safe, which is why every format call below locks on this
     * instance.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    fun trackProperty(context: Context, key: String, value: String) {
        if (enabled) {
            val isTarget = trackingEnabled && trackedNames.contains(key)
            if (isTarget) {
                // The toast is posted to the main looper because a track call can arrive on any
                // thread.
                Handler(Looper.getMainLooper()).post { showPropertyToast(context, key, value) }
            }

            if (trackSwitch?.value == true) {
                var group = propertyGroup
                if (group == null) {
                    group = ItemGroup("属性监控")
                    propertyGroup = group
                    rootGroup?.addItem(group)
                }
                // The time is captured at the moment of recording, so the dialog later shows when
                // the property fired, not when the entry was clicked.
                val time = synchronized(timeFormat) { timeFormat.format(Date()) }
                // Each call appends a new entry. Entries are never deduplicated, capped or
                // removed.
                group.addItem(
                    SimpleDebugItem(
                        key + if (isTarget) "(追踪)" else "", value,
                        clickAction = { context ->
                            AlertDialog.Builder(context)
                                .setTitle(key)
                                .setMessage("时间--" + time + "\n" + "值--" + value)
                                .show()
                        })
                )
            }
        }
    }

    fun trackEvent(context: Context, name: String, params: Map<String, Any?>?) {
        if (enabled) {
            val isTarget = trackingEnabled && trackedNames.contains(name)
            if (isTarget) {
                Handler(Looper.getMainLooper()).post { showEventToast(context, name) }
            }

            // The lock covers the lazy creation of eventGroup and access to the eventGroups
            // HashMap, so two calls for a new name cannot create two subgroups.
            if (trackSwitch?.value == true) synchronized(this) {
                var group = eventGroup
                if (group == null) {
                    group = ItemGroup("事件监控")
                    eventGroup = group
                    rootGroup?.addItem(group)
                }
                var subGroup = eventGroups[name]
                if (subGroup == null) {
                    subGroup = ItemGroup(name + "--" + 1)
                    group.addItem(subGroup)
                    eventGroups[name] = subGroup
                } else {
                    // The count comes from subGroup.size before this call's item is added. If
                    // "login" already holds one entry, the title becomes "login--2".
                    subGroup.title = name + "--" + (subGroup.size + 1)
                }

                val time = synchronized(timeFormat) { timeFormat.format(Date()) }
                // The label is the time, plus a tracked marker when the name is one being tracked.
                subGroup.addItem(SimpleDebugItem(time + (if (isTarget) "(追踪)" else ""), clickAction = { context ->
                    val sb = StringBuilder()
                    sb.append("时间--").append(time).append('\n').append('\n')
                    params?.also {
                        it.forEach { entry ->
                            val key = entry.key
                            val value = entry.value
                            // Values are appended through StringBuilder.append(Any?), so a null
                            // value is printed as "null".
                            sb.append(key).append(":").append(value).append('\n')
                        }
                        sb.append("(参数已复制)")
                    }
                    AlertDialog.Builder(context)
                        .setTitle(name + (if (isTarget) "(追踪)" else ""))
                        .setMessage(sb.toString())
                        .show()
                }))
            }
        }
    }

    // Reads a system property through the hidden android.os.SystemProperties API
    private fun getSystemProperty(name: String): String? {
        // The getter is looked up by reflection on each call. Any exception, such as the class or
        // method not being found, is printed and turns into null.
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method = systemProperties.getMethod("get", String::class.java)
            method.isAccessible = true
            method.invoke(null, name)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
