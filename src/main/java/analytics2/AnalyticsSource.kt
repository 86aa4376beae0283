/*
 * Reads its value through SharedPrefs on every getValue call and never caches it.
 */
package analytics2

import app.prefs.SharedPrefs
import app.state2.ValueState

class AnalyticsSource(private val key: String) : ValueState() {
    override fun getValue(): String? =
        SharedPrefs.getString(key, "ew_analytics")
}
