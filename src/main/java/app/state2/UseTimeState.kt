/*
 * Tracks a total use time in seconds: onLoad seeds it from the "useTime" preference, reads while
 * in the foreground add the seconds since resumeTime, flush commits that sum and onSave writes it
 * back as an Int. The foreground check defaults to true when the pool has no entry.
 */
package app.state2

import app.prefs.SharedPrefs
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

// --- UseTimeState: 总累计时长逻辑 ---
// 逻辑：SP(总时长) -> 前台时追加时长 -> onSave 时存回 SP
internal object UseTimeState : ValueState() {
    override fun onLoad() {
        // Flag 2 marks a finished load, so the preference is read only on the first call.
        if (stateValue.hasFlag(2)) return
        // 读取总时长
        val prefs = SharedPrefs.getPrefs(SharedPrefs.spfName)
        if(prefs != null && prefs.contains("useTime")) {
            val value = prefs.all["useTime"]
            // A Long is treated as milliseconds and an Int as seconds, so a stored 90000L loads as
            // 90.
            if(value is Long) setValue((value / 1000).toInt(), 400) else if(value is Int) setValue(value, 400)
        }
        stateValue.addFlag(2)
    }

    fun flush() {
        // Folds the elapsed time into the committed total; refresh then calls onSave, so the new
        // total is persisted.
        setValue(computeUseTime(), 400)
        refresh()
    }

    override fun onSave() {
        val editor = SharedPrefs.getPrefs(SharedPrefs.spfName)?.edit()
        editor?.putInt("useTime", getCachedValue() as? Int ?: 0)
        editor?.apply()
    }

    override fun bind(stateValue: StateValue) {
        super.bind(stateValue)
        stateValue.addFlag(4)
    }

    override fun getValue(): Any? {
        return if (StatePool.getBoolean("foreground", true)) {
            computeUseTime()
        }else {
            super.getValue()
        }
    }

    /**
     * Example: saved 120 and resumeTime 2999 ms ago gives 120 + 2 = 122, since the division
     * truncates.
     */
    private fun computeUseTime(): Int {
        val saved = getCachedValue() as? Int ?: 0
        return saved + ((System.currentTimeMillis() - StatePool.getLong("resumeTime")) / 1000).toInt()
    }

}
