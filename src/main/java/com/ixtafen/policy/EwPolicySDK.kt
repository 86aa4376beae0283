/*
 * Runs a singleton policy SDK with three parts: a builder that restores saved policy and auth
 * state, static helpers that create policy dialogs, and queries about the user's age, sex and
 * allowed play time. PolicyBuilder.show() should run first, because it sets initialized; after
 * that, getAuthMode and isPolicyAccepted stop reloading from preferences. When a listener is
 * given, a main-thread Handler sends true at 20:00 and false at the next hour boundary, but only
 * for minors on Fridays or holidays in GMT+8. Lifecycle callbacks track the resumed Activity, so a
 * play-time notice can wait until one is in front.
 */
package com.ixtafen.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import callback.HealthTipsListener
import callback.PolicyStateListener
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.util.BootTimeTracker
import com.ixtafen.policy.util.HolidayManager
import com.ixtafen.policy.util.IdCardUtil
import com.ixtafen.policy.util.ListenerRegistry
import com.ixtafen.policy.util.PolicyDebug
import com.ixtafen.policy.util.PolicyHttpUtil
import com.ixtafen.policy.util.PolicyStateHolder
import com.ixtafen.policy.util.PrefsStore
import com.ixtafen.pool.StatePool
import app.state.PrefFlagState
import app.privacy.PrivacyTextBuilder
import app.state2.FunctionState
import app.state2.LazyState
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EwPolicySDK {
    /**
     * Holds the PolicyStateListener instances that notifyTrueListeners and notifyFalseListeners
     * call; the builder adds its own entry here.
     */
    private val listeners = ListenerRegistry()
    /**
     * Stops scheduleNotifyAtGameTime from posting a second pending callback; each notify method
     * clears it once it fires.
     */
    private var scheduled = false
    /**
     * Becomes true only in PolicyBuilder.show(); while it is false, getAuthMode and
     * isPolicyAccepted read their values from preferences on each call.
     */
    private var initialized = false
    var defaultAge = 2

    /**
     * Collects options, then show() applies them to the shared singleton state, so building twice
     * affects the same object.
     */
    class PolicyBuilder(private val application: Application) {
        private var listener: HealthTipsListener? = null
        private var minorMode = false
        private var showOnStart = false

        /**
         * Writes the singleton field directly and keeps no builder-local value; a later
         * withMinorMode() overwrites it with 1.
         */
        fun withDefaultAge(age: Int): PolicyBuilder = apply { EwPolicySDK.defaultAge = age }
        fun withMinorMode(): PolicyBuilder {
            EwPolicySDK.defaultAge = 1
            minorMode = true
            return this
        }

        /**
         * Setting a listener also turns on showOnStart, which is the only way show() installs the
         * scheduler and lifecycle callbacks.
         */
        fun withListener(listener: HealthTipsListener): PolicyBuilder {
            this.listener = listener
            this.showOnStart = true
            return this
        }

        /**
         * Weak so a finished Activity can still be collected; it is set on resume and cleared on
         * pause of that same Activity.
         */
        private var currentActivity: WeakReference<Activity>? = null
        /**
         * Set when a play-time change arrives while no Activity is resumed; the next eligible
         * resume shows the notice and clears it.
         */
        private var pendingActivityDialog = false

        /**
         * Runs on the caller's thread for the flag and preference restores, so these finish before
         * show() returns; network work goes to a worker thread.
         */
        fun show() {
            // Back the policy state flags with the stored "policy_state" value
            PolicyStateHolder.stateFlags.copyFrom(
                PrefFlagState(
                    application,
                    "policy_state"
                )
            )

            initialized = true

            // The saved auth mode is restored only in minor mode; a stored number that matches no
            // AuthMode leaves the current value unchanged.
            if (minorMode) {
                val savedMode = PrefsStore.getInt(
                    application,
                    "auth_state",
                    AuthMode.UnAuth._value
                )
                AuthMode.values()
                    .find { it._value == savedMode }?.let {
                        PolicyStateHolder.authMode = it
                    }
            }
            BootTimeTracker.restore(application)
            // A plain worker thread keeps the network calls off the main thread; nothing waits for
            // it, so the server time may still be unsynced right after show().
            Thread {
                loadPolicyData()
            }.start()
            if (showOnStart)
                registerLifecycleCallbacks()
        }

        /**
         * Registers the StatePool creators before the network check, so "isGameTime", "gender" and
         * "ageValue" resolve even offline; any other key yields null.
         */
        private fun loadPolicyData() {
            // Register StatePool creators
            StatePool.setCreator { key ->
                when (key) {
                    "isGameTime" -> FunctionState { ctx ->
                        ctx?.let { isPlayTimeAllowed(it) }
                    }

                    "gender" -> LazyState { ctx: Context? ->
                        when (ctx?.let { getUserSex(it) }) {
                            // Maps getUserSex: true gives "girl", false gives "boy", and null
                            // (flag 4 unset or no context) gives null.
                            true -> "girl"
                            false -> "boy"
                            else -> null
                        }
                    }

                    "ageValue" -> LazyState { ctx: Context? ->
                        ctx?.let { getUserAge(it) }
                    }

                    else -> null
                }
            }

            // When offline, the time sync and holiday update are both skipped, and nothing retries
            // them later here.
            if (!PolicyHttpUtil.isNetworkAvailable(application)) {
                return
            }
            PolicyHttpUtil.syncServerTime(
                "https://www.apple.com",
                3,
                application
            )
            // Holiday data is refreshed only in minor mode, which matches the play-time checks
            // that only matter for minors.
            if (minorMode) {
                HolidayManager.updateHolidays(application)
            }
        }

        /**
         * Starts the play-time scheduler and adds a listener that shows the notice on the tracked
         * Activity, or defers it until the next resume.
         */
        private fun registerLifecycleCallbacks() {
            scheduleNotifyAtGameTime(application)
            addListener(object : PolicyStateListener {
                override fun onPolicyStateChanged(isGameTime: Boolean) {
                    // No HealthTipsListener means no dialog, and the deferral flag stays
                    // unchanged.
                    val l = listener ?: return
                    val activity = currentActivity?.get()
                    if (activity != null) {
                        showPolicyDialogIfNeeded(activity, l)
                    } else {
                        pendingActivityDialog = true
                    }
                }
            })
            // The prefixes are matched with contains on the fully qualified class name, so a match
            // anywhere in the name excludes that Activity from tracking and from showing dialogs.
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // 包名包含其中任一前缀时不处理
                private val adPackagePrefixes = arrayOf(
                    "com.bytedance",
                    "com.mbridge",
                    "com.anythink",
                    "cn.com.chinatelecom",
                    "cn.m4399",
                    "com.kwad",
                    "com.qq",
                    "com.ss.android",
                    "com.tencent",
                    "com.huawei",
                    "com.baidu",
                    "com.google",
                    "com.android",
                    "com.applovin",
                    "com.chartboost",
                    "com.inmobi",
                    "com.facebook",
                    "com.vungle",
                    "com.smaato",
                    "com.adcolony",
                    "com.ironsource",
                    "com.fyber",
                    "com.unity3d",
                    "com.alxad",
                    "com.amazon",
                    "net.pubnative.lite"
                )

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    if (adPackagePrefixes.any {
                            activity.javaClass.name.contains(
                                it
                            )
                        }) {
                        return
                    }
                    // Replaces the reference only when a different Activity resumes, so repeated
                    // resumes of one Activity keep the same WeakReference.
                    if (currentActivity?.get() != activity) {
                        currentActivity = WeakReference(activity)
                    }
                    if (!pendingActivityDialog) return
                    val l = listener ?: return
                    // A FragmentActivity gets the activity-based builder; any other Activity goes
                    // through the Context-based one.
                    if (activity is FragmentActivity) {
                        showActivityPolicyDialogIfNeeded(activity, l)
                    } else {
                        showPolicyDialogIfNeeded(activity, l)
                    }
                    // Cleared even when the dialog was not shown, for example when play is allowed
                    // at that moment, so one deferred event causes at most one attempt.
                    pendingActivityDialog = false
                }

                // Only the tracked Activity clears the reference; pausing a different one, such as
                // an excluded one, leaves it in place.
                override fun onActivityPaused(activity: Activity) {
                    if (currentActivity?.get() == activity) {
                        currentActivity = null
                    }
                }

                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    /**
     * The web view finds entries by No_; GP_Hydodo and GP_HAPPY_DRAW share an accountName but have
     * distinct numbers.
     */
    enum class PolicyAccount(val accountName: String, val No_: Int) {
        MAINLAND_CHINA("示例网络工作室", 1),
        GP_FOCUS_APPS("Northwind Labs", 2),
        GP_IXTAFEN("Acme Studio", 3),
        GP_CREATIVE_APPS("Bright Tools", 4),
        GP_PUZZLE_GAME_FOR_FREE("Maple Softworks", 5),
        GP_HAPPY_COLORING("Sunny Crafts", 6),
        GP_COLOR_FIT("Tintwell", 7),
        GP_DRAW_APP("Sketchly", 8),
        GP_Hydodo("Pinebrook", 9),
        GP_COLOR_JOY("Hueberry", 10),
        GP_HUNDONG_SOULBOX("Lantern Works", 11),
        GP_HAPPY_DRAW("Pinebrook", 12)
    }

    /**
     * UnAuth (-1) is the default whenever nothing is stored under "auth_state".
     */
    enum class AuthMode(val _value: Int) {
        RealAuth(4),
        DatabaseCompareAuth(3),
        ServiceAutoPassAuth(2),
        LocalIDCardNoAuth(1),
        SkippedAuth(0),
        UnAuth(-1),
    }

    enum class DisagreeAction(val No_: Int) {
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        OnLineCtrl(4)
    }

    enum class DisagreeState(val No_: Int) {
        OnBottom(2),
        OnLeft(3),
        Invisible(1),
        OnLineCtrl(4)
    }

    /**
     * Returns BootTimeTracker's clock, which show() restores; the play-time checks use this
     * instead of the device clock.
     */
    @JvmStatic
    fun getServerTime(): Long {
        return BootTimeTracker.now()
    }

    @JvmStatic
    fun createActivityBuilder(activity: FragmentActivity): PrivacyPolicyDialog.PrivacyPolicyDialogBuilder {
        return PrivacyPolicyDialog.PrivacyPolicyDialogBuilder(activity)
    }

    @JvmStatic
    fun createContextPolicyDialog(
        context: Context,
        listener: HealthTipsListener,
    ): HealthTipsDialog.HealthTipsBuilder {
        return HealthTipsDialog.HealthTipsBuilder(context).setExitListener(listener)
    }

    @JvmStatic
    fun createActivityPolicyDialog(
        activity: FragmentActivity,
        listener: HealthTipsListener,
    ): HealthTipsDialog.HealthTipsBuilder {
        return HealthTipsDialog.HealthTipsBuilder(activity).setExitListener(listener)
    }

    @JvmStatic
    fun createDisagreeBuilder(context: Context): NetworkErrorDialog.NetworkErrorBuilder {
        return NetworkErrorDialog.NetworkErrorBuilder(context)
    }

    @JvmStatic
    fun createPolicyContentBuilder(context: Context): PrivacyTextBuilder {
        return PrivacyTextBuilder(context)
    }

    @JvmStatic
    fun createRealNameDialog(context: Context): RealNameAuthDialog.Builder {
        return RealNameAuthDialog.Builder(context)
    }

    @JvmStatic
    fun addListener(listener: PolicyStateListener) {
        listeners.addListener(listener)
    }

    /**
     * Before show() has run, each call reloads the stored mode into PolicyStateHolder; after that,
     * it returns the value held in memory.
     */
    @JvmStatic
    fun getAuthMode(context: Context): AuthMode {
        if (!initialized) {
            val savedMode = PrefsStore.getInt(
                context,
                "auth_state",
                AuthMode.UnAuth._value
            )
            AuthMode.values()
                .find { it._value == savedMode }?.let {
                    PolicyStateHolder.authMode = it
                }
        }
        return PolicyStateHolder.authMode
    }

    /**
     * Acceptance means bit 1L is set in the state flags; before show(), the flags are copied from
     * preferences on every call.
     */
    @JvmStatic
    fun isPolicyAccepted(context: Context): Boolean {
        if (!initialized) {
            PolicyStateHolder.stateFlags.copyFrom(
                PrefFlagState(
                    context,
                    "policy_state"
                )
            )
        }
        return PolicyStateHolder.stateFlags.hasState(1L, null)
    }

    /**
     * Returns null unless flag 4L is set; when set, a missing "user_sex" value reads as false.
     */
    @JvmStatic
    fun getUserSex(context: Context): Boolean? {
        return if (PolicyStateHolder.stateFlags.hasState(4L, null)) {
            PrefsStore.getBoolean(context, "user_sex", false)
        } else null
    }

    /**
     * A debug birth time overrides the stored one; with neither present, 0L is passed to
     * IdCardUtil.
     */
    @JvmStatic
    fun isMinor(context: Context): Boolean {
        val mockBirthTime = PolicyDebug.getAgeBirthTimeMillis()
        val birth = mockBirthTime ?: PrefsStore.getLong(context, "user_birthday", 0L)
        return IdCardUtil.isMinor(birth)
    }

    @JvmStatic
    fun getUserAge(context: Context): Int {
        val mockBirthTime = PolicyDebug.getAgeBirthTimeMillis()
        val birth = mockBirthTime ?: PrefsStore.getLong(context, "user_birthday", 0L)
        return IdCardUtil.getAge(birth)
    }

    /**
     * Adults are always allowed. Minors are allowed only during the 20:00 hour (GMT+8) on a Friday
     * or a HolidayManager holiday. For example, Friday 20:45 gives true, and Friday 21:05 or
     * Tuesday 20:10 gives false.
     */
    @JvmStatic
    fun isPlayTimeAllowed(context: Context): Boolean {
        if (!isMinor(context)) {
            return true // 不是未成年人，允许游戏
        }
        val calendar = Calendar.getInstance(
            TimeZone.getTimeZone("GMT+8"),
            Locale.CHINA
        )
        calendar.time = Date(getServerTime())

        // 获取当前时间
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val day = calendar.get(Calendar.DAY_OF_WEEK)

        // 检查是否是周五或者节假日
        if (day == Calendar.FRIDAY || HolidayManager.isHoliday(calendar)) {
            return hour == 20 // 20-21点允许游戏
        }
        return false // 默认不允许游戏
    }

    /**
     * Returns true only when it actually shows the notice; it returns false when
     * HealthTipsDialog.isEnabled() or play is allowed.
     */
    @JvmStatic
    fun showPolicyDialogIfNeeded(context: Context, listener: HealthTipsListener): Boolean {
        if (HealthTipsDialog.isEnabled() || isPlayTimeAllowed(context)) {
            return false
        }
        createContextPolicyDialog(context, listener).apply {
            show2()
        }
        return true
    }

    @JvmStatic
    fun showActivityPolicyDialogIfNeeded(
        context: FragmentActivity,
        listener: HealthTipsListener,
    ): Boolean {
        if (HealthTipsDialog.isEnabled() || isPlayTimeAllowed(context)) {
            return false
        }
        createActivityPolicyDialog(context, listener).apply {
            show2()
        }
        return true
    }

    /**
     * Runs only for minors on a Friday or holiday before 21:00. Because GMT+8 is a whole-hour
     * offset, the server time modulo one hour equals the time already spent in the current local
     * hour.
     */
    fun scheduleNotifyAtGameTime(context: Context) {
        if (scheduled) return
        if (!isMinor(context)) return
        val calendar = Calendar.getInstance(
            TimeZone.getTimeZone("GMT+8"),
            Locale.CHINA
        )
        calendar.time = Date(getServerTime())
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        if (day != Calendar.FRIDAY && !HolidayManager.isHoliday(calendar)) return
        if (hour >= 21) return
        scheduled = true
        if (hour == 20) {
            // Counts to the next hour boundary. For example, at 20:15:00 the delay is 45 minutes,
            // so false fires at 21:00.
            val fireDelay = 60 * 60 * 1000L - (getServerTime() % (60 * 60 * 1000L))
            Handler(Looper.getMainLooper()).postDelayed({ notifyFalseListeners() }, fireDelay)
        } else {
            // Counts to 20:00 today. For example, at 18:30 the delay is 20h − 18h − 30min = 1h30m.
            val fireDelay =
                20 * 60 * 60 * 1000L - getServerTime() % (60 * 60 * 1000L) - hour * 60 * 60 * 1000L
            Handler(Looper.getMainLooper()).postDelayed({
                notifyTrueListeners()
                // notifyTrueListeners has already cleared scheduled, so this call, running at
                // 20:00, takes the hour == 20 branch and queues the 21:00 false notification.
                scheduleNotifyAtGameTime(context)
            }, fireDelay)
        }
    }

    /**
     * Passes true to every registered listener, then frees the scheduler for the next call.
     */
    private fun notifyTrueListeners() {
        listeners.notifyListeners { (it as PolicyStateListener).onPolicyStateChanged(true) }
        scheduled = false
    }

    private fun notifyFalseListeners() {
        listeners.notifyListeners { (it as PolicyStateListener).onPolicyStateChanged(false) }
        scheduled = false
    }

    @JvmStatic
    fun getSdkVersion(): String {
        return "1.7.53"
    }
}
