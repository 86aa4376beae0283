/*
 * Keeps a bit-flag Long in memory only, which copyFrom can take from another StateHolder.
 */
package app.state

class MemoryFlagState : StateHolder {
    private var flags: Long = 0L

    /**
     * 判断是否已经的标记位图位。
     */
    fun hasFlag(flag: Long, callback: (() -> Unit)?): Boolean {
        // True only if every bit of flag is set, e.g. flags 0b0110 with flag 0b0010 gives true and
        // with 0b0011 gives false.
        val result = (flags and flag) == flag
        if (result) {
            callback?.invoke()
        }
        return result
    }

    fun copyFrom(state: StateHolder) {
        flags = state.value().toLong()
    }

    override fun value(): Long {
        return flags
    }

    override fun hasState(flag: Number, callback: (() -> Unit)?): Boolean {
        return hasFlag(flag.toLong(), callback)
    }
}
