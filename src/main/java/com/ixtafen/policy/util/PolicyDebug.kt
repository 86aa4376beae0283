package com.ixtafen.policy.util

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.debugger.DebuggerRegistry
import app.log.DebugLog
import debugview.ViewItem
import com.ixtafen.debugger.item.BooleanItem
import com.ixtafen.debugger.item.EditableDebugItem
import com.ixtafen.debugger.item.ItemGroup
import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import java.util.Calendar

internal object PolicyDebug {
    private val debugEnabled = true
    private val localTimeEnabled: Boolean
    private val skipAuthEnabled: Boolean
    private val ageBirthTimeMillis: Long?

    private var localTimeItem: BooleanItem? = null
    private var ageItem: EditableDebugItem<Int>? = null
    private var skipAuthItem: BooleanItem? = null

    fun getAgeItem() = ageItem
    /**
     * Once the debugger items exist their toggles override the system property; before that, or
     * with the debugger off, the property decides.
     */
    fun isLocalTimeEnabled(): Boolean = localTimeItem?.value ?: localTimeEnabled
    fun isSkipAuthEnabled(): Boolean = skipAuthItem?.value ?: skipAuthEnabled

    init {
        // Properties are read either way; the debug panel is only built when the debugger is on.
        val isDebuggerEnabled = debugEnabled && DebuggerRegistry.isDebuggerEnabled
        localTimeEnabled = readBooleanProperty("debug.ewpolicy.localTime")
        skipAuthEnabled = readBooleanProperty("debug.ewpolicy.skipAuth")
        // The property holds an age in years, converted once here to a birth timestamp; unset or
        // non-numeric gives null.
        ageBirthTimeMillis = readIntProperty("debug.ewpolicy.age")?.let { year ->
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -year)
            calendar.time.time
        }
        if (isDebuggerEnabled) {
            DebugLog.logger = DebugLogger("policyLog", "实名/隐私")
            val item = ItemGroup("隐私/实名组件")
            DebuggerRegistry.register("app_policy", item)
            val policyItem = ViewItem({ view ->
                val isPolicyAccepted = EwPolicySDK.isPolicyAccepted(view.context)
                view.findViewById<TextView>(R.id.content).text = "隐私条款"
                view.findViewById<TextView>(R.id.value).text = if (isPolicyAccepted) "已同意" else "暂未同意"
            })

            val authItem = ViewItem({ view ->
                val authMode = EwPolicySDK.getAuthMode(view.context)
                view.findViewById<TextView>(R.id.content).text = "实名认证(点击调用)"
                view.findViewById<TextView>(R.id.value).text = when (authMode) {
                    EwPolicySDK.AuthMode.UnAuth -> "未认证"
                    EwPolicySDK.AuthMode.SkippedAuth -> "已跳过认证"
                    EwPolicySDK.AuthMode.LocalIDCardNoAuth -> "身份证简单校验"
                    EwPolicySDK.AuthMode.ServiceAutoPassAuth -> "服务器假验证"
                    EwPolicySDK.AuthMode.DatabaseCompareAuth -> "数据库对比验证"
                    EwPolicySDK.AuthMode.RealAuth -> "已联网实名验证"
                }
            }, click = { context ->
                val builder = EwPolicySDK.createRealNameDialog(context)
                val appId = PolicyHttpUtil2.getAppId(context) ?: "YOUR_APP_ID"
                builder.setAppId(appId)
                builder.buildDialog().show()
            })
            val gameItem = ViewItem({ view ->
                view.findViewById<TextView>(R.id.content).text = "处于可游戏时间(仅国内)"
                view.findViewById<TextView>(R.id.value).text =
                    if (EwPolicySDK.isPlayTimeAllowed(view.context)) "是" else "否"
            })
            item.addItem(policyItem)
            item.addItem(authItem)
            item.addItem(gameItem)
            DebugLog.logger?.item?.let { log ->
                item.addItem(log)
            }


            val addTime = BooleanItem("允许修改本地时间", localTimeEnabled, "policy_localTime", { view ->
                AlertDialog.Builder(view.context)
                    .setMessage("开启后，可修改本地时间，进行签到，获取体力，提前更新素材等")
                    .show()
            })
            val skipAuth = BooleanItem("允许跳过实名认证", skipAuthEnabled, "policy_skipAuth", { view ->
                AlertDialog.Builder(view.context)
                    .setMessage("开启后，可以关闭实名认证窗口，不强制认证")
                    .show()
            })
            val editAge = object : EditableDebugItem<Int>("修改用户年龄", -1, {
                it.toInt()
            }, "policy_age", { view ->
                if (getAgeItem()!!.value <= 0) {
                    AlertDialog.Builder(view.context)
                        .setMessage("未认证身份信息")
                        .show()
                } else {
                    AlertDialog.Builder(view.context)
                        .setMessage("修改用户当前年龄")
                        .show()
                }
            }), View.OnClickListener {
                // Tapping the row is wired here: EditableDebugItem has no click handling of its own
                override fun bindView(view: View) {
                    super.bindView(view)
                    view.setOnClickListener(this)
                }

                // Fills in the age from the authenticated identity when none has been set yet
                override fun onClick(view: View) {
                    // A value of zero or below (the default is -1) means no age has been set yet.
                    if (getAgeItem()!!.value <= 0) {
                        // Only an auth mode ranked above SkippedAuth carries an identity, so only
                        // then is the SDK's user age copied in.
                        if (EwPolicySDK.getAuthMode(view.context)._value > EwPolicySDK.AuthMode.SkippedAuth._value) {
                            getAgeItem()!!.setValue(EwPolicySDK.getUserAge(view.context))
                        }
                    }
                }
            }
            item.addItem(addTime)
            item.addItem(skipAuth)
            item.addItem(editAge)
            // Assigned only after the group is built; the getters fall back to the property values
            // until then.
            ageItem = editAge
            localTimeItem = addTime
            skipAuthItem = skipAuth
        }
    }

    /**
     * A positive debugger age wins and is turned into a birth time, e.g. 18 gives now minus 18
     * years in millis. Zero or negative falls back to the value read from the property at startup.
     */
    fun getAgeBirthTimeMillis() = ageItem?.value?.let {
        if (it > 0) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -it)
            calendar.time.time
        } else null
    } ?: ageBirthTimeMillis


    fun readIntProperty(key: String): Int? {
        try {
            // SystemProperties is reached by reflection because it is not a public API; any
            // failure is logged and gives the default.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(null, key).toString()
            // An empty result means the property is unset.
            if (value.isNotEmpty()) {
                return value.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun readBooleanProperty(key: String): Boolean {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            // Only "true" in any case or "1" counts as enabled; any other value gives false.
            get.invoke(null, key).toString().let { return  it.equals( "true", ignoreCase = true) || "1" == it }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
