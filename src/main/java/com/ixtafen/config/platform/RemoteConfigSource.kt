/*
 * Adds conditional values and A/B reporting on top of a backend's raw lookups. loadParams parses
 * the params_config JSON into PropertyBinding entries. getConfigValue first checks each binding's
 * conditional values against "$ft_<filter>" flags in StatePool, and only otherwise asks the
 * subclass's fetchRemoteValue. updateValue uses the same bindings to report a remote value as an
 * A/B user property on the key it is bound to. Subclasses call loadParams, directly or through
 * fetchSucceed, once their remote data is ready.
 */
package com.ixtafen.config.platform

import android.app.Application
import app.config.value.ChainedConfigValue
import app.events.ListenerSet
import app.versioning.MainThreadHandler
import callback.OnParamsLoadedListener
import app.config.value.ConfigValueBase
import app.config.value.StaticConfigValue
import app.filter.PropertyBinding
import app.logging3.AppLogger

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.ConfigProxy
import com.ixtafen.config.core.DefaultConfigLoader
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool

import org.json.JSONObject

internal abstract class RemoteConfigSource : ConfigSource() {

    /**
     * Holds the bindings from the last parsed params_config; entries are added or replaced but
     * never removed.
     */
    private val configParams = HashMap<String, PropertyBinding>()
    private var multiAbTestJson: JSONObject? = null

    private fun findFilterValue(key: String): String? {
        val param: PropertyBinding = findParam(key) ?: return null
        val conditionValues = param.getConditionalValues() ?: return null
        // The first filter whose flag is true wins. With conditional values {vip → "5"} and
        // StatePool "$ft_vip" true, the result is "5".
        for ((filter, value) in conditionValues) {
            if (StatePool.getBoolean("\$ft_$filter")) {
                AppLogger.logger?.log("参数${key}匹配过滤器[$filter]成功，值=$value")
                return value
            }
        }

        return null
    }

    /**
     * Listeners told when params have loaded; kept from initialize for sources whose fetch
     * reports back later (fetchSucceed).
     */
    private var paramsListener: ListenerSet? = null

    override fun initialize(application: Application, listener: ListenerSet) {
        super.initialize(application, listener)
        paramsListener = listener
    }

    /**
     * Called once a fetched config is active: loads params_config, marks the source loaded
     * (stage 2) and tells the listeners on the main thread.
     */
    protected fun fetchSucceed(success: Boolean) {
        // A failed fetch leaves the stage and bindings unchanged.
        if (!success) return
        loadParams()
        stage = 2
        MainThreadHandler.postOnMain {
            paramsListener?.dispatch { (it as OnParamsLoadedListener).run() }
            EwConfigSDK.onConfigLoaded()
        }
    }

    protected fun loadParams() {
        // The shared param source takes precedence. This source's own lookup, which itself applies
        // filters, is the fallback.
        val paramConfig = ConfigProxy.paramConfigSource.getConfigValue("params_config") ?: getConfigValue("params_config")
        val json = paramConfig?.string
        if (json != null && json.isNotEmpty()) {
            val root: JSONObject
            try {
                root = JSONObject(json)
                multiAbTestJson = root.optJSONObject("multi_abTest")
            } catch (exception: Exception) {
                // Unparseable JSON leaves the existing bindings and multiAbTestJson as they were.
                return
            }
            val it = root.keys()
            while (it.hasNext()) {
                val key = it.next()
                // Top-level values that are not JSON objects are skipped.
                val def = root.optJSONObject(key) ?: continue
                configParams[key] = PropertyBinding.parse(def)
            }
        }
    }

    /**
     * Keys missing from the parsed config fall back to DefaultConfigLoader's bindings for filter
     * lookup only; updateValue and getParamFlag read configParams alone.
     */
    private fun findParam(key: String): PropertyBinding? = configParams[key] ?: DefaultConfigLoader.paramValues[key]

    override fun updateValue(key: String, value: ConfigValueBase, force: Boolean) {
        // Only remote values are reported. A filter match built by getConfigValue carries
        // CONDITION and is ignored here.
        if (value.source.value != EwConfigSDK.ValueSource.REMOTE.value) {
            return
        }
        val sourceInfo: PropertyBinding = configParams[key] ?: return
        val propertyName = sourceInfo.getBindProperty()
        if (propertyName != null) {
            if (propertyName == key) {
                return
            }
            val parentValue = ConfigProxy.paramConfigSource.getConfigValue(propertyName) ?: getConfigValue(propertyName) ?:

            return
            val abtestValue = parentValue.string
            // isBindOnlyFirst blocks reporting unless force is set.
            if (abtestValue != null && abtestValue.isNotEmpty() && (force || !sourceInfo.isBindOnlyFirst())) {
                val multi = multiAbTestJson
                val builder = StringBuilder()
                // Builds the multi string. With multi_abTest {exp_a: "a_", exp_b: "b_"}, property
                // exp_a, value "a_2" and user property exp_b = "b_1", it becomes "a_2,b_1".
                // Without an entry for the property it stays empty.
                if (multi != null && multi.has(propertyName)) {
                    builder.append(abtestValue)
                    val it: Iterator<String> = multi.keys()
                    while (it.hasNext()) {
                        val name = it.next()
                        if (name != propertyName) {
                            val multiValue: String = multi.optString(name)
                            val userProp: String? = EwEventSDK.getUserProperty(name)
                            if (userProp != null && userProp.startsWith(multiValue)) {
                                builder.append(',').append(userProp)
                            }
                        }
                    }
                }

                reportAbTestProperty(propertyName, abtestValue, sourceInfo.isAppendAbTest(), builder.toString())
            }
        }
    }

    abstract fun fetchRemoteValue(key: String): ChainedConfigValue?
    final override fun getConfigValue(key: String): ChainedConfigValue? {
        val filterValue = findFilterValue(key)
        return if (filterValue != null) StaticConfigValue(EwConfigSDK.ValueSource.CONDITION, filterValue) else fetchRemoteValue(key)
    }

    /**
     * Returns null for keys that are not in the parsed config.
     */
    override fun getParamFlag(key: String) = configParams[key]?.getChangeValue()

}
