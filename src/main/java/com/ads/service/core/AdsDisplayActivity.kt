/*
 * Shows a debug screen that lists the items held by DebuggerRegistry in a RecyclerView, redrawn on
 * pull-to-refresh and on restart. On creation the shared DebugHelper first reads the launch
 * intent's query parameters, which can switch on the debugger and the debug items, and only then
 * does showAppInfo fill the "appInfo" group, so that order matters. Once items are enabled, a
 * background thread parses a raw JSON resource into a nested item group, registers it and has the
 * activity redraw on the main thread. The helper also opens dialogs that show a state value's raw
 * value and tag and let the user lock or change it.
 */
package com.ads.service.core

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.debugger.DebugUtils
import app.debugger.DebuggerRegistry
import app.debugger.ui.DebuggerAdapter
import app.prefs.SharedPrefs
import app.state2.PrefsState
import app.state2.ValueState
import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.BaseItem
import com.ixtafen.debugger.item.CopyValueItem
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.item.SimpleDebugItem
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import org.json.JSONObject
import java.nio.ByteBuffer
import java.security.MessageDigest

class AdsDisplayActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Kept in the companion object, so every instance of the activity shares one helper; the
         * helper has no fields of its own.
         */
        private val debugHelper = DebugHelper()
    }

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: DebuggerAdapter
    /**
     * Set only by checkQueryParams when it switches the debugger on; showAppInfo reads it to add
     * two extra entries, so it must be set first.
     */
    private var advancedEnabled = false

    /**
     * Sets the action bar title and icon, puts package name, version name and version code at the
     * top of the "appInfo" group, then appends tools for clearing debug preferences, viewing or
     * editing a value by key, and copying every registered item as JSON. Does nothing when debug
     * items are disabled or no "appInfo" group is found.
     */
    private fun showAppInfo() {
        val pm = packageManager
        val packageName = packageName
        val applicationInfo = applicationInfo
        if (!DebuggerRegistry.isItemsEnabled) {
            return
        }
        supportActionBar?.let { it.title = pm.getApplicationLabel(applicationInfo).toString() + "——调试" }
        supportActionBar?.let { it.setIcon(pm.getApplicationIcon(applicationInfo)) }
        val appInfoGroup = DebuggerRegistry.findItem("appInfo") ?: return
        // If the package-name entry ("包名") is already present, the group was filled earlier, and
        // returning here keeps a new activity instance from adding every entry a second time.
        if (appInfoGroup.containsItemNamed("包名")) {
            return
        }
        appInfoGroup.addItemAt(0, SimpleDebugItem("包名", packageName))
        val pi = pm.getPackageInfo(packageName, 0)
        appInfoGroup.addItemAt(1, SimpleDebugItem("版本名称", pi.versionName))
        // longVersionCode exists only from API 28, so older devices read the deprecated int
        // versionCode.
        if (Build.VERSION.SDK_INT < 28) {
            // noinspection deprecation
            appInfoGroup.addItemAt(2, SimpleDebugItem("版本号", pi.versionCode.toString()))
        } else {
            appInfoGroup.addItemAt(2, SimpleDebugItem("版本号", java.lang.Long.toString(pi.longVersionCode)))
        }
        appInfoGroup.addItem(SimpleDebugItem("清除所有调试配置") {
            DebuggerRegistry.clearPreferences()
            Toast.makeText(it, "重启后生效", Toast.LENGTH_SHORT).show()
        })
        appInfoGroup.addItem(SimpleDebugItem("查看/修改 参数") { ctx ->
            val inputView = DebugUtils.createInputField(ctx)
            AlertDialog.Builder(ctx).setTitle("输入需要查看的参数")
                    .setView(inputView)
                    .setNegativeButton("取消", null)
                    .setNeutralButton("修改") { _, _ ->
                        val key = inputView.text.toString().trim()
                        // Blank input opens nothing; the "修改" (modify) button opens the value
                        // dialog with edit controls, while "查看" (view) opens it read-only.
                        if (key.isNotEmpty()) {
                            debugHelper.openValueDialog(ctx, key, true)
                        }
                    }
                    .setPositiveButton("查看") { _, _ ->
                        val key = inputView.text.toString().trim()
                        if (key.isNotEmpty()) {
                            debugHelper.openValueDialog(ctx, key, false)
                        }
                    }.show()
        })
        appInfoGroup.addItem(SimpleDebugItem("复制配置json") {
            val json = JSONObject()
            // Every registered key is looked up, and each item found writes into the same JSON
            // object, which is then copied to the clipboard as one string.
            DebuggerRegistry.keys.forEach {
                DebuggerRegistry.findItem(it)?.toJson(json)
            }
            DebugUtils.copyToClipboard(it, json.toString())
            Toast.makeText(it, "已复制", Toast.LENGTH_SHORT).show()
        })
        if (advancedEnabled) {
            appInfoGroup.addItem(SimpleDebugItem("重进应用激活所有调试配置"))
            appInfoGroup.addItem(
                SimpleDebugItem("复制运行的adb命令，将设备标记为调试设备(长按复制)", action = {
                    DebugUtils.copyToClipboard(it.context, "adb shell setprop debug.ixtafen.debugger true")
                    Toast.makeText(it.context, "已复制", Toast.LENGTH_SHORT).show()
                })
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_display)
        refreshLayout = findViewById(R.id.refresh)
        refreshLayout.setOnRefreshListener(this)
        // Must run before showAppInfo, because it may enable the items and set advancedEnabled,
        // and showAppInfo reads both.
        debugHelper.handleIntent(this)
        showAppInfo()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = DebuggerAdapter(DebuggerRegistry.visibleItems)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Also called by DebugHelper after the raw info loads; nothing is fetched asynchronously, so
     * the spinner is hidden right after the redraw.
     */
    override fun onRefresh() {
        adapter.notifyDataSetChanged()
        refreshLayout.isRefreshing = false
    }

    override fun onRestart() {
        super.onRestart()
        adapter.notifyDataSetChanged()
    }

    internal class DebugHelper {
        fun openValueDialog(context: Context, key: String, hasEdit: Boolean) {
            showValueDialog(context, key, hasEdit)
        }

        /**
         * Adapter updates belong on the main thread; called from a worker thread, the refresh is
         * posted through the refresh layout instead of run directly.
         */
        private fun refreshSafely(activity: AdsDisplayActivity) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                activity.onRefresh()
            } else {
                activity.refreshLayout.post { refreshFromPost(activity) }
            }
        }

        /**
         * Looks up the value in two ways: a key holding a space is split, and with exactly two
         * words, "a b" becomes SharedPrefs.getEntry("b", null, "a"). If that finds nothing, or the
         * key has no space or three or more words, StatePool.getValue is asked with the whole key.
         */
        private fun showValueDialog(context: Context, key: String, hasEdit: Boolean) {
            var value: StateValue? = null
            if (key.contains(" ")) {
                val param = key.split(' ')
                if (param.size == 2) {
                    value = SharedPrefs.getEntry(param[1], null, param[0])
                }
            }
            if (value == null) {
                value = StatePool.getValue(key, true)
            }
            val message = StringBuilder()
            message.append("值:").append(value.getRawValue()?.toString()).append('\n')
            // Maps known tags to labels (100 default, 400 newly set, 300 updated, 200 saved, 0
            // empty); any other tag is shown as its number, e.g. "(700)".
            when (value.tag) {
                100 -> message.append("(默认值)")
                400 -> message.append("(新设定值)")
                300 -> message.append("(更新值)")
                200 -> message.append("(保存值)")
                0 -> message.append("(空值)")
                else -> message.append("(${value.tag})")
            }
            val b = AlertDialog.Builder(context).setTitle(key).setMessage(message.toString())
            // Only edit mode inflates the input layout; both buttons read the text field and type
            // spinner from that same view.
            if (hasEdit) {
                val inflate = LayoutInflater.from(context).inflate(R.layout.edit_pool_value, null, false)
                b.setView(inflate).setNeutralButton("锁定值") { _, _ ->
                    lockValue(value, inflate)
                }.setPositiveButton("修改值") { _, _ ->
                    updateValue(value, key, inflate)
                }
            }
            b.show()
        }

        /**
         * Returns at once when items are already enabled. Otherwise, if the debugger was off, it
         * is switched on and the advanced entries are unlocked. Each non-null query parameter of
         * the intent's URI is then checked against a digest, and a match enables the items.
         */
        private fun checkQueryParams(activity: AdsDisplayActivity) {
            if (DebuggerRegistry.isItemsEnabled) {
                return
            }
            if (!DebuggerRegistry.isDebuggerEnabled) {
                activity.advancedEnabled = true
                DebuggerRegistry.setDebuggerEnabled(true)
            }
            val uri = activity.intent.data
            if (uri != null) {
                val names = uri.queryParameterNames
                if (names != null) {
                    for (key in names) {
                        val query = uri.getQueryParameter(key)
                        if (query != null) {
                            // A parameter whose MD5 digest matches the expected value enables the debug items
                            val enabled = if (!DebuggerRegistry.isItemsEnabled) {
                                val messageDigest = MessageDigest.getInstance("MD5")
                                val digest = messageDigest.digest(query.toByteArray())
                                val buffer = ByteBuffer.wrap(digest)
                                buffer.long + buffer.long == -8755770524369021651L
                            } else {
                                true
                            }
                            DebuggerRegistry.isItemsEnabled = enabled
                        }
                    }
                    // Reading and parsing the raw resource runs on a new thread, so onCreate is
                    // not held up by it.
                    if (DebuggerRegistry.isItemsEnabled) {
                        Thread(
                            object : Runnable {
                                override fun run() {
                                    loadRawDebugInfo(activity)
                                }
                            }).start()
                    }
                }
            }
        }

        /**
         * Builds an item tree from a JSON object. The keys "value", "toastTip" and "dialogMessage"
         * fill one copy item, and every other key becomes a child, recursing for nested objects.
         * Example: {"value":"x"} yields a single CopyValueItem(name, "x", null, null).
         */
        private fun parseJsonItem(name: String, jsonObject: JSONObject): BaseItem {
            val iterator = jsonObject.keys()
            var group: ItemGroup? = null
            var root: BaseItem? = null
            var copyValue: String? = null
            var toastTip: String? = null
            var dialogMessage: String? = null
            while (iterator.hasNext()) {
                when (val key = iterator.next()) {
                    "value" -> copyValue = jsonObject.optString(key)
                    "toastTip" -> toastTip = jsonObject.optString("toastTip")
                    "dialogMessage" -> dialogMessage = jsonObject.optString("dialogMessage")
                    else -> {
                        val value = jsonObject.opt(key) ?: continue
                        // The group is created only when the first child key appears, so an object
                        // holding only the special keys stays a leaf.
                        if (root == null) {
                            group = ItemGroup(name)
                            root = group
                        }
                        if (value is JSONObject) {
                            group!!.addItem(parseJsonItem(key, value))
                        } else {
                            group!!.addItem(CopyValueItem(key, value.toString()))
                        }
                    }
                }
            }
            when {
                root != null -> {
                    // With children, the special keys become a copy item at index 0; e.g.
                    // {"a":1,"toastTip":"t"} yields a group holding CopyValueItem(name, null, "t",
                    // null) and then CopyValueItem("a", "1").
                    if (copyValue != null || toastTip != null || dialogMessage != null) {
                        group!!.addItemAt(0, CopyValueItem(name, copyValue, toastTip, dialogMessage))
                    }
                }
                else -> root = CopyValueItem(name, copyValue, toastTip, dialogMessage)
            }
            return root
        }

        /**
         * Gives the value a new ValueState handler, then stores the typed input with flag 600.
         * Unparsable numbers fall back to zero, so "abc" typed as Int stores 0; Boolean is true
         * only for "true", in any case.
         */
        private fun lockValue(value: StateValue, view: View) {
            value.setHandler(ValueState())
            val inputView = view.findViewById<AppCompatEditText>(R.id.edittext)
            val content = inputView.text.toString().trim()
            val type = view.findViewById<AppCompatSpinner>(R.id.spinner).selectedItem
            when (type) {
                "Int" -> value.setValueWithFlag(content.toIntOrNull() ?: 0, 600, true)
                "Long" -> value.setValueWithFlag(content.toLongOrNull() ?: 0L, 600, true)
                "Boolean" -> value.setValueWithFlag(content.toBoolean(), 600, true)
                "Float" -> value.setValueWithFlag(content.toFloatOrNull() ?: 0f, 600, true)
                "Double" -> value.setValueWithFlag(content.toDoubleOrNull() ?: 0.0, 600, true)
                else -> value.setValueWithFlag(content, 600, true)
            }
        }

        private fun updateValue(value: StateValue, key: String, view: View) {
            // A value lacking flag 1 first gets a PrefsState for this key under
            // SharedPrefs.spfName, and only then is the new value set. The parse rules and zero
            // fallbacks are those of lockValue.
            if (value.hasNoFlag(1)) {
                SharedPrefs.putTyped(key, PrefsState.create(key, SharedPrefs.spfName))
            }
            val inputView = view.findViewById<AppCompatEditText>(R.id.edittext)
            val content = inputView.text.toString().trim()
            val type = view.findViewById<AppCompatSpinner>(R.id.spinner).selectedItem
            when (type) {
                "Int" -> value.setValueDeferred(content.toIntOrNull() ?: 0)
                "Long" -> value.setValueDeferred(content.toLongOrNull() ?: 0L)
                "Boolean" -> value.setValueDeferred(content.toBoolean())
                "Float" -> value.setValueDeferred(content.toFloatOrNull() ?: 0f)
                "Double" -> value.setValueDeferred(content.toDoubleOrNull() ?: 0.0)
                else -> value.setValueDeferred(content)
            }
        }

        private fun loadRawDebugInfo(activity: AdsDisplayActivity) {
            // A missing resource or text that is not valid JSON ends the load silently, and no
            // group is registered.
            val json = DebugUtils.readRawResource(activity, R.raw.debugger_display) ?: return
            var jsonObj = try {
                JSONObject(json)
            } catch (e: Exception) {
                return
            }
            // If the top level holds a "其他说明" object, only that object's keys are used; otherwise
            // the whole top-level object is used.
            jsonObj.optJSONObject("其他说明")?.also {
                jsonObj = it
            }
            val group = ItemGroup("其他说明")
            val iterator = jsonObj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObj.opt(key) ?: continue
                if (value is JSONObject) {
                    group.addItem(debugHelper.parseJsonItem(key, value))
                } else {
                    group.addItem(CopyValueItem(key, value.toString()))
                }
            }
            // Registered under "raw_info", then redrawn through refreshSafely, since this runs on
            // the worker thread.
            DebuggerRegistry.register("raw_info", group)
            debugHelper.refreshSafely(activity)
        }

        /**
         * Called from onCreate; all intent handling goes through the query-parameter check.
         */
        fun handleIntent(activity: AdsDisplayActivity) {
            checkQueryParams(activity)
        }

        companion object {
            private fun refreshFromPost(activity: AdsDisplayActivity) {
                activity.onRefresh()
            }
        }
    }
}
