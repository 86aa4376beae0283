/*
 * Holds one binding rule parsed from JSON: an optional value-change flag, the property it binds
 * to, two behaviour flags, and a list of filter-to-value pairs. The parser reads each key only
 * when it is present and not null, so keys that are absent keep their defaults. Conditional values
 * may be given as one object or as an array of objects. Each of them is expanded into one pair per
 * filter name.
 */
package app.filter

import org.json.JSONArray
import org.json.JSONObject

/**
 * changeValue and conditionalValues stay null when their keys are absent, so callers can tell a
 * missing setting from an explicit false or an empty list.
 */
class PropertyBinding (
    private val changeValue: Boolean?,
    private val bindProperty: String?,
    private val bindOnlyFirst: Boolean,
    private val appendAbTest: Boolean,
    private val conditionalValues: ArrayList<Pair<String, String>>?
) {

    fun isAppendAbTest(): Boolean {
        return appendAbTest;
    }

    fun getBindProperty(): String? {
        return bindProperty;
    }

    fun isBindOnlyFirst(): Boolean {
        return bindOnlyFirst;
    }

    fun getChangeValue(): Boolean? {
        return changeValue;
    }

    fun getConditionalValues(): ArrayList<Pair<String, String>>? {
        return conditionalValues;
    }

    companion object PropertyBindingParser {

        /**
         * Parse errors are never thrown. A binding is always returned, built from whatever fields
         * were read.
         */
        fun parse(jsonObject: JSONObject): PropertyBinding {
            var bindProperty: String? = null;
            var bindOnlyFirst = false
            var changeValue: Boolean? = null;
            var appendAbTest = false;
            var conditionalValues: ArrayList<Pair<String, String>>? = null

            // the first failure stops parsing; fields read so far are kept
            try {
                if (!jsonObject.isNull("change_value")) {
                    // isNull is true both for a missing key and for JSON null, so changeValue is
                    // set only when the key holds a real value.
                    changeValue = jsonObject.optBoolean("change_value", false)
                }
                if (!jsonObject.isNull("bind_property")) {
                    bindProperty = jsonObject.optString("bind_property")
                }
                if (!jsonObject.isNull("bind_OnlyFirst")) {
                    bindOnlyFirst = jsonObject.optBoolean("bind_OnlyFirst")
                }
                if (!jsonObject.isNull("append_AbTest")) {
                    appendAbTest = jsonObject.optBoolean("append_AbTest")
                }
                // Only an array or a single object is accepted. Any other type, or a missing key,
                // leaves conditionalValues null.
                val conditionalValuesValue = jsonObject.opt("conditional_Values")
                if (conditionalValuesValue is JSONArray) {
                    conditionalValues = ArrayList(2)
                    var i = 0
                    val len = conditionalValuesValue.length()
                    while (i < len) {
                        // Array entries that are not objects are skipped.
                        conditionalValuesValue.optJSONObject(i)?.let { addFilters(it, conditionalValues!!) }
                        i++
                    }
                } else if (conditionalValuesValue is JSONObject) {
                    conditionalValues = ArrayList(1)
                    addFilters(conditionalValuesValue, conditionalValues)
                }
            } catch (e: Exception) {}
            return PropertyBinding(changeValue, bindProperty, bindOnlyFirst, appendAbTest, conditionalValues)
        }

        /**
         * Pairs every filter name with the same value, converted to a string. For example,
         * {"value":5,"filters":["a","b"]} adds ("a","5") and ("b","5"). If value or filters is
         * missing, nothing is added.
         */
        private fun addFilters(json: JSONObject, filters: ArrayList<Pair<String, String>>): Unit {
            val value = json.opt("value") ?: return
            val filtersValue = json.opt("filters") ?: return
            if (filtersValue is JSONArray) {
                var i = 0
                val len = filtersValue.length()
                while (i < len) {
                    val filter = filtersValue.getString(i)
                    if (filter != null) {
                        filters.add(filter to value.toString())
                    }
                    i++
                }
            } else if (filtersValue is String) {
                // A single filter given as a plain string adds exactly one pair. A filters value
                // of any other type adds nothing.
                filters.add(filtersValue to value.toString())
            }
        }
    }
}
