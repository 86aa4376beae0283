package app.condition

/**
 * Comparisons between a state value and a rule value from a condition's JSON. Numbers compare by
 * value whatever their type (3 equals 3L and 3.0); anything else compares by its string form.
 */
internal object ValueComparator {

    fun isEqual(value: Any?, rule: Any): Boolean {
        if (value == null) return false
        if (value is Number && rule is Number) {
            return value.toDouble() == rule.toDouble()
        }
        return value.toString() == rule.toString()
    }

    /**
     * Negative, zero or positive as value is below, equal to or above rule. Numbers, including
     * numeric strings, compare by value; other values by string order. A null value is below
     * everything.
     */
    fun compare(value: Any?, rule: Any): Int {
        if (value == null) return -1
        val a = asDouble(value)
        val b = asDouble(rule)
        if (a != null && b != null) {
            return a.compareTo(b)
        }
        return value.toString().compareTo(rule.toString())
    }

    /**
     * A whole number as Long: Int, Long, a Double without fraction, or a string holding one. Null
     * for anything else.
     */
    fun asLong(value: Any?): Long? = when (value) {
        is Int -> value.toLong()
        is Long -> value
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Number -> value.toDouble().let { if (it % 1.0 == 0.0) it.toLong() else null }
        is String -> value.trim().toLongOrNull()
        else -> null
    }

    fun asInt(value: Any?): Int? = asLong(value)?.let {
        if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else null
    }

    private fun asDouble(value: Any): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }
}
