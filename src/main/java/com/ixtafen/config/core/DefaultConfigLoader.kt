/*
 * Reads a raw JSON resource of packaged defaults on a background thread and fills two shared maps
 * from it. Entries under "config" become strings in configValues, and object entries under
 * "params" become bindings via PropertyBinding.parse in paramValues. SharedPrefsConfigCache reads
 * configValues as a fallback, so lookups made before parsing finishes may not see these defaults
 * yet.
 */
package com.ixtafen.config.core

import android.content.Context
import app.debugger.DebugUtils
import app.filter.PropertyBinding
import com.ixtafen.analytics.config.R
import org.json.JSONObject

internal object DefaultConfigLoader {
    val configValues = HashMap<String, String>()
    val paramValues = HashMap<String, PropertyBinding>()

    private fun parseDefaultConfig(context: Context) {
        // A null read leaves both maps untouched.
        val text = DebugUtils.readRawResource(context, R.raw.ew_default_config)
            ?: return
        try {
            val json = JSONObject(text)
            json.optJSONObject("config")?.run {
                for (key in keys()) {
                    // Entries whose opt result is null or JSON null are skipped.
                    configValues[key] = opt(key)?.takeIf { it != JSONObject.NULL }?.toString() ?: continue
                }
            }
            json.optJSONObject("params")?.run {
                for (key in keys()) {
                    // Entries under "params" that are not JSON objects are skipped.
                    val param = optJSONObject(key) ?: continue
                    paramValues[key] = PropertyBinding.parse(param)
                }
            }
        } catch (e: Exception) {

        }
    }

    fun loadAsync(context: Context) {
        // Each call starts a new thread, so calling twice parses twice and rewrites the same keys.
        Thread {
            parseDefaultConfig(context)
        }.start()
    }
}
