/*
 * Holds a committed value and a pending one: setValue stages a value under a version, and refresh
 * commits it, calls onSave and notifies the StateValue's observers. Subclasses hook in through
 * bind, onLoad, onSave and by overriding getValue; the typed getters cast whatever getValue
 * returns and give null on a type mismatch.
 */
package app.state2

import com.ixtafen.pool.StateValue

open class ValueState {
    private var value: Any? = null
    private lateinit var _stateValue: StateValue
    private var lastValue: Any? = null

    val stateValue: StateValue
        get() = _stateValue

    protected fun getCachedValue(): Any? = value

    /**
     * A call whose version is lower than the stored one is ignored, while an equal or higher one
     * replaces the pending value, so 150 after 200 is dropped.
     */
    open fun setValue(newValue: Any?, version: Int) {
        if (version < stateValue.version) return
        stateValue.version = version
        lastValue = newValue
        stateValue.isEnabled = true
    }

    open fun getValue(): Any? = value

    open fun getString(): String? {
        return getValue() as? String
    }

    open fun getBoolean(): Boolean? {
        return getValue() as? Boolean
    }

    open fun getInt(): Int? {
        return getValue() as? Int
    }

    open fun getFloat(): Float? {
        return getValue() as? Float
    }

    open fun getLong(): Long? {
        return getValue() as? Long
    }

    open fun getDouble(): Double? {
        return getValue() as? Double
    }

    /**
     * Copies both the committed and pending values, but not the bound StateValue or its version.
     */
    open fun copyFrom(vh: ValueState) {
        value = vh.value
        lastValue = vh.lastValue
    }

    open fun bind(stateValue: StateValue) {
        this._stateValue = stateValue
    }

    open fun onSave() {}
    open fun onLoad() {}

    open fun refresh(): Boolean {
        // Without a staged setValue there is nothing to commit, so refresh returns true at once.
        if (!stateValue.isEnabled) return true

        val lastVal = lastValue
        val ver = stateValue.version
        val val0 = value

        // A null pending value clears the committed value and saves, without notifying observers.
        if (lastVal == null) {
            // 没有待提交的值：清空当前值并保存
            stateValue.tag = ver
            value = null
            onSave()
            stateValue.isEnabled = false
            return true
        }

        // 首次提交（tag <= 100 且 version < 200）时通知 init
        if (stateValue.tag <= 100 && ver < 200) {
            stateValue.markChanged()
            stateValue.tag = ver
            value = lastVal  // 使用本次加载的值
            lastValue = lastVal
            onSave()

            stateValue.observers?.onInit(stateValue, lastVal)
            stateValue.tag = 200
            stateValue.version = 200
            stateValue.isEnabled = false
            return true

        } else if (val0 != lastVal) {
            // 后续检查，值不同则通知 change
            stateValue.markChanged()
            stateValue.tag = ver
            value = lastVal
            lastValue = lastVal
            onSave()
            stateValue.observers?.onChange(stateValue, lastVal, val0)
            stateValue.isEnabled = false
            return true

        } else {
            // Equal value: nothing is saved or notified, and this is the only path that returns
            // false.
            stateValue.tag = ver
            stateValue.isEnabled = false
            return false
        }
    }
}
