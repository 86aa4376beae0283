/*
 * Evaluates a configured boolean condition and stores the result as this state's value. On load it
 * reads a config string for the key and accepts true/false, 1/0 or a JSON rule tree.
 * matchCondition walks the tree's logical keys ($and, $or, $nor, $not, $null), and matchRule
 * resolves each named field from StatePool or SharedPreferences. evalOperator then applies
 * comparison, set, bit, range and regex operators to that field. While matching, the shared
 * listener is attached to the field states, so a later change re-enables this object and the next
 * onLoad evaluates again; flag 2 on stateValue records that a result has been stored.
 */
package app.condition

import app.listener.ValueListener
import app.logging3.AppLogger
import app.prefs.SharedPrefs
import app.state2.ValueState
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import org.json.JSONArray
import org.json.JSONObject

class RuleCondition(key: String) : ValueState() {

    /**
     * Config lookups use the key with every "$ft_" removed, e.g. "$ft_show_ad" becomes "show_ad".
     */
    private val key = key.replace("\$ft_", "")

    /**
     * Shared by every matchRule call and attached as an observer to the field states a rule reads,
     * so a change to any of them sets isEnabled and lets onLoad's guard pass again.
     */
    private val listener = object : ValueListener {
        override fun onValueChanged(target: StateValue, value: Any, oldValue: Any?) {
            AppLogger.logger?.log(target.value as String, "ValueChanged", value)
            stateValue.isEnabled = true
        }
    }

    override fun onLoad() {
        // Evaluates on the first load, while flag 2 is not yet set, or again after the listener
        // has set isEnabled; otherwise the stored result is kept.
        if (stateValue.hasNoFlag(2) || stateValue.isEnabled) {
            val conditionKey = EwConfigSDK.getString(key).trim()
            // A blank entry returns before setValue and before flag 2 is set, so the next onLoad
            // tries again.
            if (conditionKey.isEmpty()) {
                AppLogger.logger?.log("条件解析失败[$key]=>[$conditionKey]")
                return
            }
            // true and false are compared case-insensitively, so "TRUE" or "False" work, while "1"
            // and "0" must match exactly; any other text must be a JSON object.
            val enabled = if (conditionKey.equals("true", true) || conditionKey == "1") {
                true
            } else if (conditionKey.equals("false", true) || conditionKey == "0") {
                false
            } else {
                // Malformed JSON, or a JSON array such as "[1]", throws here and returns without a
                // value or flag 2, so it is retried on every load.
                val obj: JSONObject = try {
                    JSONObject(conditionKey)
                } catch (e: Exception) {
                    AppLogger.logger?.log("条件解析错误[$key]=>[$conditionKey]")
                    return
                }
                // skip starts false, so a field with no value fails its rule unless it is wrapped
                // in $null.
                matchCondition(obj, listener, false)
            }
            AppLogger.logger?.log((if (enabled) "" else "不") + "满足条件[$key]=>$conditionKey")
            // Flag 2 is set only after the value is stored, so a failed parse above never marks
            // the condition as loaded.
            setValue(enabled, 400)
            stateValue.addFlag(2)
        }
    }

    /**
     * Interprets one node of the rule tree under a logical key; any other key is a field name
     * passed to matchRule. Inside an object, each entry's own key becomes the operator for its
     * value, while array elements are always evaluated as $and. Example:
     * {"level":{"$gte":5},"$or":[{"vip":true},{"coins":{"$gt":100}}]} is an implicit $and of the
     * level rule and an $or of the two array objects.
     */
    private fun matchCondition(
        any: Any,
        listener: ValueListener?,
        skip: Boolean,
        key: String = "\$and"
    ): Boolean {
        return when (key) {
            // Same rule, but a missing value counts as a match
            "\$null" -> matchCondition(any, listener, true)
            "\$or" -> {
                when (any) {
                    is JSONObject -> {
                        // Stops at the first true entry; an empty object, or one whose entries all
                        // fail, yields false.
                        for (realKey in any.keys()) {
                            val value = any[realKey] ?: continue
                            if (matchCondition(value, listener, skip, realKey)) {
                                return true
                            }
                        }
                        false
                    }
                    is JSONArray -> {
                        // Each array element is evaluated as its own $and group, so
                        // [{"a":1},{"b":2}] is true when a equals 1 or b equals 2.
                        for (index in 0 until any.length()) {
                            val value = any[index] ?: continue
                            if (matchCondition(value, listener, skip)) {
                                return true
                            }
                        }
                        false
                    }
                    else -> {
                        // A scalar under $or cannot be matched, so it counts as false.
                        false
                    }
                }
            }
            "\$and" -> {
                when (any) {
                    is JSONObject -> {
                        // Starts false, so an empty object or array is not a match; the first
                        // failing entry returns false at once.
                        var result = false
                        for (realKey in any.keys()) {
                            val value = any[realKey] ?: continue
                            val flag = matchCondition(value, listener, skip, realKey)
                            result = if (flag) {
                                true
                            } else {
                                return false
                            }
                        }
                        return result
                    }
                    is JSONArray -> {
                        var result = false
                        for (index in 0 until any.length()) {
                            val value = any[index] ?: continue
                            val flag = matchCondition(value, listener, skip)
                            result = if (flag) {
                                true
                            } else {
                                return false
                            }
                        }
                        return result
                    }
                    else -> false
                }
            }
            "\$nor" -> {
                // Because an empty $or is false, an empty $nor is true.
                !matchCondition(any, listener, skip, "\$or")
            }
            "\$not" -> {
                // {"$not":{"vip":true}} matches when vip is not true or has no value; an empty
                // $not is true because an empty $and is false.
                !matchCondition(any, listener, skip)
            }
            else -> {
                // skip is passed on as the result to use when this field has no value.
                matchRule(key, any, listener, skip)
            }
        }
    }

    /**
     * Resolves the field named key, subscribes the listener to it and tests it against rule. An
     * object rule goes through evalOperator as an implicit $and; any other rule is a plain
     * equality test.
     */
    private fun matchRule(key: String, rule: Any, listener: ValueListener?, defValue: Boolean): Boolean {
        if (key == "\$log_event") {
            // $log_event is not a field: its object goes to parseEvent, a null result counts as no
            // match, and a non-object rule is false.
            return if (rule is JSONObject) {
                val it = parseEvent(rule)
                it ?: false
            } else {
                false
            }
        }
        var value: Any?
        val state = StatePool.getValue(key, true)
        // Observers are added only while this condition lacks flag 4 and the field state lacks
        // flag 8. Once a field state carrying flag 4 is met, flag 4 is copied onto stateValue, and
        // no further observers are added for any field, in this or later evaluations.
        if (stateValue.hasNoFlag(4) && state.hasNoFlag(8)) {
            if (state.hasFlag(4)) {
                stateValue.addFlag(4)
            } else {
                listener?.let { state.addObserver(it) }
            }
        }
        // The pool value wins; SharedPrefs is read only when the pool holds null.
        value = state.getRawValue()
        if (value == null) {
            value = SharedPrefs.getPrefs()?.all?.get(key)
            // "name-key" looks the key up in the named preferences file
            if (value == null && key.contains('-')) {
                // Only a split into exactly two non-empty parts is used: "user-level" reads
                // "level" from the "user" file, while "a-b-c" and "-level" stay unresolved.
                val split = key.split('-')
                if (split.size == 2 && split[0].isNotEmpty() && split[1].isNotEmpty()) {
                    value = SharedPrefs.getPrefs(split[0])?.all?.get(split[1])
                }
            }
        }
        AppLogger.logger?.log("开始匹配[$key:$value]->[$rule]")
        // A field found nowhere yields defValue, which is false normally and true under $null.
        return if (value == null) {
            defValue
        } else {
            // A null from evalOperator, as for {"unknownOp":1} where no known operator applied,
            // counts as no match.
            val result = if (rule is JSONObject) {
                val it = evalOperator("\$and", value, rule)
                val end = it ?: false
                AppLogger.logger?.log((if (end) "" else "不") + "满足匹配规则[$key:$value]->[$rule]")
                end
            } else {
                // For {"vip":true}, rule is the literal true and is compared directly with the
                // field value.
                val end = ValueComparator.isEqual(value, rule)
                AppLogger.logger?.log((if (end) "" else "不") + "满足匹配规则[$key:$value]->[$rule]")
                end
            }
            result
        }
    }

    /**
     * Applies operator to value and rule, and returns null when the operator is unknown or the
     * rule or value has an unsuitable shape. The $and and $or groups skip null results, so an
     * inapplicable entry neither passes nor fails its group, and a group whose entries are all
     * null returns null itself.
     */
    @Suppress("SpellCheckingInspection")
    private fun evalOperator(operator: String, value: Any?, rule: Any): Boolean? {
        when (operator) {
            "\$and" -> {
                when (rule) {
                    is JSONObject -> {
                        var result: Boolean? = null
                        // Object keys are operators here, so {"$gte":5,"$lt":10} needs both; a
                        // false returns at once, and result stays null unless some entry returned
                        // true.
                        for (key in rule.keys()) {
                            val curRule = rule[key] ?: continue
                            val it = evalOperator(key, value, curRule)
                            result = when (it) {
                                true -> {
                                    true
                                }
                                false -> {
                                    return false
                                }
                                null -> {
                                    continue
                                }
                            }
                        }
                        return result
                    }
                    is JSONArray -> {
                        var result: Boolean? = null
                        // Each array element is its own $and group; a scalar element reaches $and
                        // with a rule that is neither object nor array, yields null and is
                        // skipped.
                        for (index in 0 until rule.length()) {
                            val curRule = rule[index] ?: continue
                            val it = evalOperator("\$and", value, curRule)
                            result = when (it) {
                                true -> {
                                    true
                                }
                                false -> {
                                    return false
                                }
                                null -> {
                                    continue
                                }
                            }
                        }
                        return result
                    }
                }
            }
            "\$or" -> {
                when (rule) {
                    is JSONObject -> {
                        var result: Boolean? = null
                        // Returns true on the first passing entry; the result is false only if
                        // some entry returned false and none passed, and null if every entry was
                        // inapplicable.
                        for (key in rule.keys()) {
                            val curRule = rule[key] ?: continue
                            val it = evalOperator(key, value, curRule)
                            result = when (it) {
                                true -> {
                                    return true
                                }
                                false -> {
                                    false
                                }
                                null -> {
                                    continue
                                }
                            }
                        }
                        return result
                    }
                    is JSONArray -> {
                        var result: Boolean? = null
                        for (index in 0 until rule.length()) {
                            val curRule = rule[index] ?: continue
                            val it = evalOperator("\$and", value, curRule)
                            result = when (it) {
                                true -> {
                                    return true
                                }
                                false -> {
                                    false
                                }
                                null -> {
                                    continue
                                }
                            }
                        }
                        return result
                    }
                }
            }
            "\$nor" -> {
                // The negation keeps null: a null inner result returns null from this call instead
                // of being negated.
                return !(evalOperator("\$or", value, rule) ?: return null)
            }
            "\$not" -> {
                return !(evalOperator("\$and", value, rule) ?: return null)
            }
            "\$eq" -> {
                return ValueComparator.isEqual(value, rule)
            }
            "\$lt" -> {
                // All four ordering operators use only the sign of ValueComparator.compare(value,
                // rule): $lt needs a negative result, $lte a non-positive one, $gt a positive one
                // and $gte a non-negative one.
                val compare = ValueComparator.compare(value, rule)
                return compare < 0
            }
            "\$lte" -> {
                val compare = ValueComparator.compare(value, rule)
                return compare <= 0
            }
            "\$gt" -> {
                val compare = ValueComparator.compare(value, rule)
                return compare > 0
            }
            "\$ne" -> {
                return !ValueComparator.isEqual(value, rule)
            }
            "\$gte" -> {
                val compare = ValueComparator.compare(value, rule)
                return compare >= 0
            }
            "\$in" -> {
                // $in needs an array rule: it is true if any element equals value and false for an
                // empty array, and a non-array rule falls through to null.
                if (rule is JSONArray) {
                    for (index in 0 until rule.length()) {
                        val curRule = rule.opt(index) ?: continue
                        if (ValueComparator.isEqual(value, curRule)) {
                            return true
                        }
                    }
                    return false
                }
            }
            "\$nin", "\$notIn" -> {
                // The inverse of $in, with the same null for a non-array rule.
                if (rule is JSONArray) {
                    for (index in 0 until rule.length()) {
                        val curRule = rule.opt(index) ?: continue
                        if (ValueComparator.isEqual(value, curRule)) {
                            return false
                        }
                    }
                    return true
                }
            }
            "\$all" -> {
                when (rule) {
                    is JSONArray -> {
                        // The rule lists bit positions: value 5 (binary 101) with [0,2] is true,
                        // and with [0,1] it is false because bit 1 is clear. Negative or
                        // non-numeric entries are skipped, an array with none left returns null,
                        // and so does a value asLong cannot convert.
                        val longValue = ValueComparator.asLong(value) ?: return null
                        var result: Boolean? = null
                        for (index in 0 until rule.length()) {
                            val bit = rule.optInt(index, -1)
                            if (bit < 0) {
                                continue
                            }
                            val has = ((1L shl bit) and longValue) != 0L
                            if (!has) {
                                return false
                            }
                            result = true
                        }
                        return result
                    }
                    else -> {
                        // A non-array rule is a single bit position, tested by $has.
                        return evalOperator("\$has", value, rule)
                    }
                }
            }
            "\$any" -> {
                when (rule) {
                    is JSONArray -> {
                        // Value 5 with [1,2] is true through bit 2; the result is false only when
                        // at least one valid position was checked and none was set.
                        val longValue = ValueComparator.asLong(value) ?: return null
                        var result: Boolean? = null
                        for (index in 0 until rule.length()) {
                            val bit = rule.optInt(index, -1)
                            if (bit < 0) {
                                continue
                            }
                            val has = (longValue and (1L shl bit)) != 0L
                            if (has) {
                                return true
                            }
                            result = false
                        }
                        return result
                    }
                    else -> {
                        return evalOperator("\$has", value, rule)
                    }
                }
            }
            "\$none" -> {
                // True when the single bit is clear, and null when $has cannot decide.
                val has = evalOperator("\$has", value, rule) ?: return null
                return !has
            }
            "\$has" -> {
                // Only Int and Long values are tested, without conversion, so a String or Double
                // value returns null. Positions of 32 or more for Int, or 64 or more for Long,
                // return null; Int 8 with rule 3 tests bit 3 and is true.
                return when (value) {
                    is Int -> {
                        val intValue = ValueComparator.asInt(rule) ?: return null
                        if (intValue >= 32) {
                            null
                        } else {
                            ((1 shl intValue) and value) != 0
                        }
                    }
                    is Long -> {
                        val intValue = ValueComparator.asInt(rule) ?: return null
                        if (intValue >= 64) {
                            null
                        } else {
                            (value and (1L shl intValue)) != 0L
                        }
                    }
                    else -> {
                        null
                    }
                }
            }
            "\$allNot", "\$notAny" -> {
                // These negate $any and $all and keep a null result.
                val any = evalOperator("\$any", value, rule) ?: return null
                return !any
            }
            "\$anyNot", "\$notAll" -> {
                val all = evalOperator("\$all", value, rule) ?: return null
                return !all
            }

            "\$bitsAny" -> {
                // Here the rule is a mask, not a position: value 6 (110) with mask 3 (011) gives 6
                // and 3 = 2, which is non-zero, so the result is true. A mask of 0 is always
                // false.
                return when (value) {
                    is Int -> {
                        val intValue = ValueComparator.asInt(rule) ?: return null
                        (intValue and value) != 0
                    }
                    is Long -> {
                        val longValue = ValueComparator.asLong(rule) ?: return null
                        (value and longValue) != 0L
                    }
                    else -> {
                        null
                    }
                }
            }
            "\$bitsAll" -> {
                // Every mask bit must be set: 6 and 3 = 2, which is not 3, so the result is false,
                // while mask 2 gives true. A mask of 0 is always true.
                return when (value) {
                    is Int -> {
                        val intValue = ValueComparator.asInt(rule) ?: return null
                        (value and intValue) == intValue
                    }
                    is Long -> {
                        val longValue = ValueComparator.asLong(rule) ?: return null
                        (value and longValue) == longValue
                    }
                    else -> {
                        null
                    }
                }
            }
            "\$bitsAnyNot", "\$bitsNotAll" -> {
                // Negations of the mask operators, keeping null.
                val bitsAll = evalOperator("\$bitsAll", value, rule) ?: return null
                return !bitsAll
            }
            "\$bitsAllNot", "\$bitsNotAny", "\$bitsNone" -> {
                val bitsAny = evalOperator("\$bitsAny", value, rule) ?: return null
                return !bitsAny
            }

            "\$between" -> {
                // Both ends are exclusive: with [1,10], values 2 through 9 pass and 1 or 10 do
                // not; anything but a two-element array returns null.
                if (rule !is JSONArray || rule.length() != 2) {
                    return null
                }
                val min = rule.opt(0) ?: return null
                val max = rule.opt(1) ?: return null
                val compareMin = ValueComparator.compare(value, min)
                val compareMax = ValueComparator.compare(value, max)
                return compareMin > 0 && compareMax < 0
            }
            "\$reg" -> {
                // Kotlin's matches needs the whole string to match, so pattern "a.*" matches "abc"
                // but "b" does not. Both sides are stringified, so a null value is tested as
                // "null", and an invalid pattern throws from the Regex constructor.
                return Regex(rule.toString()).matches(value.toString())
            }
            else -> {
            }
        }
        // Reached by unknown operators and by $and, $or, $in or $nin with a rule of the wrong
        // type.
        return null
    }

    /**
     * Reads an event rule: $count and $eventName must both be present, otherwise it returns null.
     * $eventParams may be a single {"name","value"} object or an array of them, and pairs with an
     * empty name or value are dropped.
     */
    private fun parseEvent(rule: JSONObject): Boolean? {
        val numRule = rule.opt("\$count")
        if (numRule == null) {
            return null
        }
        val nameRule = rule.opt("\$eventName")
        if (nameRule == null) {
            return null
        }
        val paramRule = rule.opt("\$eventParams")
        val paramsPair = mutableListOf<Pair<String, String>>()
        if (paramRule is JSONObject) {
            val name = paramRule.optString("name")
            val value = paramRule.optString("value")
            if (name.isNotEmpty() && value.isNotEmpty()) {
                paramsPair.add(Pair(name, value))
            }
        } else if (paramRule is JSONArray) {
            for (index in 0 until paramRule.length()) {
                // Array entries that are not objects are skipped.
                val paramJson = paramRule.optJSONObject(index) ?: continue
                val name = paramJson.optString("name")
                val value = paramJson.optString("value")
                if (name.isNotEmpty() && value.isNotEmpty()) {
                    paramsPair.add(Pair(name, value))
                }
            }
        }
        return null
    }
}
