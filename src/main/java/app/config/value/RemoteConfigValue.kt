/*
 * Adapts a Firebase remote config value to the typed reads of ChainedConfigValue by passing each
 * read straight to the wrapped value.
 */
package app.config.value

import com.ixtafen.config.EwConfigSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

class RemoteConfigValue(
    private val proxy: FirebaseRemoteConfigValue
) : ChainedConfigValue() {

    override fun readFloat(): Float = proxy.asDouble().toFloat()

    /**
     * Narrows the long by keeping its low 32 bits, so 4294967297 reads as 1.
     */
    override fun readInt(): Int = proxy.asLong().toInt()

    override fun readLong(): Long = proxy.asLong()

    override fun readString(): String = proxy.asString()

    override fun readBoolean(): Boolean = proxy.asBoolean()

    /**
     * Firebase's default source maps to LOCAL_SAVED, as does any source code not listed here.
     */
    override fun readSource(): EwConfigSDK.ValueSource = when (proxy.source) {
        FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> EwConfigSDK.ValueSource.STATIC
        FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> EwConfigSDK.ValueSource.LOCAL_SAVED
        FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> EwConfigSDK.ValueSource.REMOTE
        else -> EwConfigSDK.ValueSource.LOCAL_SAVED
    }

    override fun readDouble(): Double {
        return proxy.asDouble()
    }
}
