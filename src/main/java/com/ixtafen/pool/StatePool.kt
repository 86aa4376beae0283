/*
 * Holds process-wide app state as a singleton StateStore that must be set up once through init
 * before it is used. init stores the version, then registers activity and process lifecycle
 * listeners that keep writing the current activity, pause flag, foreground flag and resumeTime
 * through setValue. It also records locale values and updates per-day usage counters in
 * SharedPrefs. The createHandle override routes a few keys to special ValueState handlers, and
 * getValueHolder gives any other key a SystemPropertyState handler.
 */
package com.ixtafen.pool

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.prefs.SharedPrefs
import app.state2.ForegroundUseTime
import app.state2.FunctionState
import app.state2.SystemPropertyState
import app.state2.UseTimeState
import app.state2.ValueState
import time.DateHelper
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * 状态池：管理应用级状态键值和各种动态计算属性。
 *
 * 统一管理应用内的各种状态信息，包括：
 * - 应用版本（`versionCode`、`versionName`）
 * - 时间状态（`useTime`、`sessionTime`、`resumeTime`）
 * - 前后台状态（`foreground`、`activityPausing`）
 * - 用户统计（`first_enter_Time`、`useDaysCount`）
 * - 地区和语言（`region`、`language`）
 * - 系统属性（通过 [SystemPropertyState] 桥接）
 *
 * 使用前需先调用 [init] 初始化。
 */
object StatePool : StateStore() {

    /**
     * A weak reference, so getApplication returns null both before init and after the Application
     * has been collected; UseDaysCounter depends on this.
     */
    private var applicationRef: WeakReference<Application>? = null

    private val stateStore = StateStore()
    private val tempStore = StateStore()


    /**
     * 初始化状态池。
     *
     * 注册 Activity 生命周期回调、应用前后台监听、使用时长追踪等。
     *
     * @param application 应用实例
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun init(application: Application) {
        applicationRef = WeakReference(application)

        val app = application

        val packageName = app.packageName
        // getPackageInfo can throw NameNotFoundException, which @Throws declares for Java callers.
        val info = application.packageManager.getPackageInfo(packageName, 0)
        val versionName = info.versionName
        val versionCode = info.versionCode

        setValue("versionCode", versionCode)
        setValue("versionName", versionName)

        // 记录当前 Activity 及其暂停状态

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Tracks the last resumed activity so that destroying an older or background activity
            // does not clear curActivity.
            private var resumedActivity: Activity? = null

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            /**
             * Activity界面可见
             */
            override fun onActivityResumed(activity: Activity) {
                setValue("activityPausing", false)
                resumedActivity = activity
                setValue("curActivity", activity)
            }

            /**
             * Activity将要暂停
             */
            override fun onActivityPaused(activity: Activity) {
                // curActivity is left set here; it is only replaced by the next resume or cleared
                // when this same activity is destroyed.
                setValue("activityPausing", true)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Identity check, so only the activity currently held as curActivity is cleared.
                if (activity === resumedActivity) {
                    resumedActivity = null
                    setValue("curActivity", null)
                }
            }
        })

        // Seeds resumeTime so it has a value before the first process ON_RESUME arrives.
        setValue("resumeTime", System.currentTimeMillis())
        // bindHandle goes through setHandler, which sets flag 1, so getValueHolder keeps these
        // handlers and does not replace them with SystemPropertyState.
        bindHandle("useTime", UseTimeState)
        bindHandle("sessionTime", ForegroundUseTime)
        // 监听应用切换前后台
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    setValue("resumeTime", System.currentTimeMillis())
                    setValue("foreground", true)
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    // Both counters are flushed before foreground turns false. resumeTime is reset
                    // on both ON_RESUME and ON_PAUSE, so it marks the start of the current
                    // foreground or background span.
                    UseTimeState.flush()
                    ForegroundUseTime.flush()
                    setValue("resumeTime", System.currentTimeMillis())
                    setValue("foreground", false)
                }
            }
        }
        // Process-level lifecycle, so switching between the app's own activities does not toggle
        // foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)

        // 应用地区
        val locale = Locale.getDefault()
        // Locale.ROOT keeps case mapping independent of the user's language; for example "us"
        // becomes "US".
        val region = locale.country.uppercase(Locale.ROOT)
        setValue("region", region)

        // 语言
        val language = locale.language.lowercase(Locale.ROOT)
        setValue("language", language)

        val keyFirstDate = "first_date"
        // A first_date of 0 means no first-use day has been recorded yet.
        val firstDate = SharedPrefs.getInt(keyFirstDate)
        val lastUseDay = SharedPrefs.getInt("lastUseDay")
        val today = DateHelper.getDayNumber(application)
        // Runs once per new day number. For example, with lastUseDay 500 and today 501,
        // useDaysCount is incremented and isNewDay becomes true; a second launch on day 501 only
        // sets isNewDay to false.
        if (lastUseDay != today) {
            if (firstDate == 0) {
                // Written only on the very first day, when first_date is still 0; UseDaysCounter
                // later reads first_date.
                SharedPrefs.putDefault("first_enter_Time", System.currentTimeMillis())
                SharedPrefs.putDefault(keyFirstDate, today)
            }
            SharedPrefs.putDefault("useDaysCount", SharedPrefs.getInt("useDaysCount").plus(1))
            SharedPrefs.putDefault("lastUseDay", today)
            SharedPrefs.putDefault("isNewDay", true)
        } else {
            SharedPrefs.putDefault("isNewDay", false)
        }
    }

    /**
     * 获取初始化时传入的 Application，未初始化或已被回收时为 `null`。
     */
    @JvmStatic
    fun getApplication(): Application? {
        return applicationRef?.get()
    }

    /**
     * StatePool keys must be Strings, because a key of any other type fails this cast with
     * ClassCastException.
     */
    override fun createHandle(key: Any): ValueState = createHandle(key as String)

    private fun createHandle(key: String): ValueState {
        // "useDays" is computed on each read through UseDaysCounter; unmatched keys get the plain
        // base handler.
        return when (key) {
            "useDays" -> FunctionState(UseDaysCounter)
            "sessionTime" -> ForegroundUseTime
            "useTime" -> UseTimeState
            else -> super.createHandle(key)
        }
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        // The default is stored with flag 100 only when the entry is first created. It is also
        // returned whenever the handler yields null.
        return getEntryWithDefault(key, defValue).getBoolean() ?: defValue
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long = 0L): Long {
        return getEntryWithDefault(key, defValue).getLong() ?: defValue
    }

    /**
     * 获取指定键的 [StateValue] 持有者对象。
     *
     * 若该键尚未绑定处理器，会自动绑定 [SystemPropertyState]。
     *
     * @param key 状态键名
     * @return 对应的 [StateValue]，若不存在则自动创建
     */
    @JvmStatic
    fun getValueHolder(key: String): StateValue {
        // Flag 1 means a handler was already bound. Without it, the key falls back to being read
        // as a system property, and then it is refreshed and notified.
        val holder = getValue(key)
        if (holder.hasNoFlag(1)) {
            holder.setHandler(SystemPropertyState())
        }
        holder.refresh()
        holder.notifyObservers()
        return holder
    }


}
