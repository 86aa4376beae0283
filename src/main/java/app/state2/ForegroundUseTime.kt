package app.state2

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

// --- ForegroundUseTime: 使用时长逻辑（前台时追加自 resumeTime 起的秒数）---
internal object ForegroundUseTime : ValueState() {
    fun flush() {
        // Version 400 clears the 200 that refresh pins after the first commit.
        setValue(computeUseTime(), 400)
        refresh()
    }

    override fun bind(stateValue: StateValue) {
        super.bind(stateValue)
        stateValue.addFlag(4)
    }

    override fun getValue(): Any? {
        return if (StatePool.getBoolean("foreground", true)) {
            computeUseTime()
        } else {
            super.getValue()
        }
    }

    /**
     * The millisecond gap is divided, then truncated to Int. For example, saved 60 plus 5500 ms
     * since resumeTime gives 60 + 5 = 65.
     */
    private fun computeUseTime(): Int {
        val saved = getCachedValue() as? Int ?: 0
        return saved + ((System.currentTimeMillis() - StatePool.getLong("resumeTime")) / 1000).toInt()
    }

}
