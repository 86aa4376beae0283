/*
 * Provides a config source that yields nothing: every lookup and flag returns null and updates are
 * ignored, under the cache key "empty_config_data".
 */
package com.ixtafen.config.platform

import app.config.value.ChainedConfigValue
import app.config.value.ConfigValueBase

internal class EmptyConfigSource : ConfigSource() {
    override fun getCacheKey() = "empty_config_data"
    override fun updateValue(key: String, value: ConfigValueBase, force: Boolean) = Unit
    override fun getConfigValue(key: String): ChainedConfigValue? = null
    override fun getParamFlag(key: String): Boolean? = null
    override fun getSourceName() = "empty"
}
