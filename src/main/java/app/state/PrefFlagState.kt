/*
 * Keeps a bit-flag Long in shared preferences through PrefValue, reading the stored value on each
 * check and ORing new bits into it. addFlagIfUnset calls its callback only when none of the given
 * bits are set and saves them only when the callback returns true.
 */
package app.state

import android.content.Context

/**
 * 以位图长整形存储到磁盘中的状态持有者。
 * 同时可以使用[addFlagIfUnset]函数方便地添加一个状态，并执行后续操作。
 */
class PrefFlagState(context: Context, spName: String, initValue: Long = 0L) : StateHolder {
    private val pref: PrefValue = PrefValue(context, spName, initValue)

    /**
     * 判断是否已经的标记位图位。
     */
    fun hasFlag(flag: Long, callback: (() -> Unit)?): Boolean {
        val value = pref.getValue() as Long
        val result = (value and flag) == flag
        if (result) {
            callback?.invoke()
        }
        return result
    }

    /**
     * 添加一个标记位图位。
     */
    fun addFlag(flag: Long) {
        val value = pref.getValue() as Long
        val newValue = value or flag
        pref.saveValue(newValue)
    }

    /**
     * 当指定的状态位均未设置时，进行调用，并在回调返回true时添加该状态位
     */
    fun addFlagIfUnset(flag: Long, callback: (() -> Boolean)?): Boolean {
        val value = pref.getValue() as Long
        // No overlap means none of the bits are set, e.g. stored 0b0100 passes for flag 0b0011 but
        // not for 0b0110; the return reports this check, not whether the bits were saved.
        val result = (value and flag) == 0L
        if (result && callback?.invoke() == true) {
            addFlag(flag)
        }
        return result
    }

    /**
     * 返回当前存储的位图状态
     */
    override fun value(): Long {
        return pref.getValue() as Long
    }

    override fun hasState(flag: Number, callback: (() -> Unit)?): Boolean {
        return hasFlag(flag.toLong(), callback)
    }
}
