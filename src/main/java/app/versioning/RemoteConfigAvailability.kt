/*
 * Detects which remote-config libraries are present and exposes the results as read-only flags.
 * The checks run once in the object's initializer, so every flag is fixed for the process.
 * requireAvailable turns a missing Firebase, Umeng or Yifan library into an EwAnalyticsException,
 * and remoteSource picks a default source from the same flags.
 */
package app.versioning

import com.ixtafen.config.EwConfigSDK.RemoteSource
import com.ixtafen.event.exception.EwAnalyticsException
import com.ixtafen.sdkx.sdkX
import com.fineboost.sdk.cconfig.YFRemoteConfig
import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

internal object RemoteConfigAvailability {
    private val baseAvailable: Boolean
    private val coreAvailable: Boolean
    private val firebaseAvailable: Boolean
    private val umengAvailable: Boolean
    private val yifanAvailable: Boolean
    private val sdkxAvailable: Boolean

    init {
        // Firebase, core and base are set true without any classpath check; only Umeng, Yifan and
        // sdkx are probed.
        firebaseAvailable = true
        umengAvailable = checkUmeng()
        yifanAvailable = checkYifan()
        sdkxAvailable = checkSdkx()
        coreAvailable = true
        baseAvailable = true
    }

    /**
     * Throws an EwAnalyticsException whose message names the missing dependency; any other
     * RemoteSource value passes without a check.
     */
    fun requireAvailable(value: RemoteSource) {
        when (value) {
            RemoteSource.FIREBASE -> {
                if (!isFirebaseAvailable) {
                    throw EwAnalyticsException("未集成com.google.firebase:firebase-config依赖库")
                }
            }
            RemoteSource.UMENG -> {
                if (!isUmengAvailable) {
                    throw EwAnalyticsException("未集成com.umeng.umsdk:abtest依赖库")
                }
            }
            RemoteSource.YIFAN -> {
                if (!isYifanAvailable) {
                    throw EwAnalyticsException("未集成com.fineboost.sdk:adu-sdk依赖库")
                }
            }
            else -> {}
        }
    }

    val isBaseAvailable get() = baseAvailable
    val isCoreAvailable get() = coreAvailable
    val isFirebaseAvailable get() = firebaseAvailable

    val isUmengAvailable get() = umengAvailable

    val isYifanAvailable get() = yifanAvailable

    val isSdkxAvailable get() = sdkxAvailable

    val remoteSource: RemoteSource
        get() {
            // Precedence is Firebase, then Umeng, then Yifan; when none is flagged available the
            // result falls back to FIREBASE.
            return when {
                firebaseAvailable -> {
                    RemoteSource.FIREBASE
                }
                umengAvailable -> {
                    RemoteSource.UMENG
                }
                yifanAvailable -> {
                    RemoteSource.YIFAN
                }
                else -> RemoteSource.FIREBASE
            }
        }

    // Referencing the classes fails when the library is not on the classpath
    private fun checkUmeng() : Boolean {
        return try {
            RemoteConfigSettings::class.java
            UMRemoteConfig::class.java
            OnConfigStatusChangedListener::class.java
            true
        } catch (e : Throwable) {
            false
        }
    }

    private fun checkYifan() : Boolean {
        return try {
            com.fineboost.sdk.cconfig.RemoteConfigSettings::class.java
            YFRemoteConfig::class.java
            ConfigStatusChangedListener::class.java
            true
        } catch (e : Throwable) {
            false
        }
    }

    private fun checkSdkx() : Boolean {
        return try {
            // Reading sdkX forces its class to load, so a missing sdkx library lands in the catch
            // below.
            sdkX.javaClass
            true
        } catch (e : Throwable) {
            false
        }
    }
}
