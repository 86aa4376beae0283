/*
 * Helpers that link AppLovin MAX callbacks and remote config to the ads layer. toBundle packs
 * key/value pairs into a Bundle by runtime type, and toAd turns a MaxAd into the SDK's Ad model.
 * getAdUnitIds picks the video, interstitial, banner and optional splash unit ids from a config
 * rule string, choosing by device memory (loadRamAdIds, getTotalMemoryMb) or by predicted country.
 * It writes the chosen ids back with putConfig, or else falls back to the ids already stored.
 */
package com.ixtafen.ads

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.Serializable
import kotlin.math.roundToInt
import location.CountryCodeProvider

/**
 * Network names not listed here pass through toAd unchanged.
 */
private val adNameMap = mapOf(
    "Unity Ads" to "unityads",
    "Pangle" to "toutiao",
    "ironSource" to "ironsrc",
    "Mintegral" to "mobvista",
)

/**
 * A null value is stored as a null String, and unsupported types throw IllegalArgumentException.
 * Branch order matters: Bundle is tested before Parcelable, and CharSequence and arrays before
 * Serializable, because the later types would also match them.
 */
fun toBundle(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    pairs.forEach {
        val key = it.first
        when (val value = it.second) {
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)

            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)

            is Array<*> -> {
                // Arrays are dispatched on their declared element class, not their contents. An
                // Array<String> goes to putStringArray, since String is tested before
                // CharSequence. Other Serializable element types store the whole array with
                // putSerializable.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST")
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable?>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        putStringArray(key, value as Array<String?>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        putCharSequenceArray(key, value as Array<CharSequence?>)
                    }
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }

            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> putSize(key, value)
            is SizeF -> putSizeF(key, value)

            else -> {
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }
}

/**
 * Example: a REWARDED ad from "Pangle" with revenue 0.002 becomes Ad(VIDEO, "toutiao", unitId,
 * AdRevenue(0.002, "USD"), this). With the default revenue of 0.0 the revenue field is null.
 */
fun MaxAd.toAd(revenue: Double = 0.0): Ad {
    val adType = when (format) {
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.OTHER
    }
    val network = adNameMap[networkName] ?: networkName
    val id = adUnitId
    val adRevenue = if (revenue > 0) AdRevenue(revenue, "USD") else null
    return Ad(adType, network, id, adRevenue, this)
}

/**
 * totalMem is in bytes and is rounded to whole megabytes, e.g. 3,221,225,472 bytes gives 3072.
 */
private fun getTotalMemoryMb(context: Context): Int {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    am.getMemoryInfo(memoryInfo)
    return (memoryInfo.totalMem / 1024.0 / 1024.0).roundToInt()
}

/**
 * Multiplier for the backoff delay in retryLoad: 2 for codes -2051 and -1001, 1 for any other
 * code.
 */
fun getRetryFactor(error: MaxError): Int {
    return when(error.code) {
        -2051,
        -1001 -> 2
        else -> 1
    }
}

/**
 * VALUE_SOURCE_STATIC means neither a fetched value nor an in-app default exists, so null lets
 * callers tell an unset key from false.
 */
fun getRemoteBoolean(key: String): Boolean? {
    val value = FirebaseRemoteConfig.getInstance().getValue(key)
    return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
        null
    } else {
        value.asBoolean()
    }
}

fun getAdUnitIds(context: Context): MutableList<String>? {
    val adUnits = getConfig("sdkX_initAdUnitIds")
    // An invalid rule string makes the function return null at once, skipping the fallback.
    val unitAdIds = if (adUnits.isValidValue()) adUnits else null ?: return null
    // If no "ram" entry matches, control drops to the stored-config fallback below.
    if (unitAdIds.startsWith("ram")) {
        loadRamAdIds(context, unitAdIds)?.let { return it.toMutableList() }
    } else {
        val splashId = getConfig("sdkX_splashId")
        val countryCode =
            CountryCodeProvider.getPredictionLocationCountryCode(context).lowercase()
        // Entries look like "<countries>:<video>,<interstitial>,<banner>[,<splash>]" joined by
        // ';'. Matching is a substring test: with country "US", "us,ca:v1,i1,b1" yields [v1, i1,
        // b1] plus the configured splash id if valid. parts[1] and list[0..2] are indexed
        // directly.
        val items = unitAdIds.split(";")
        for (item in items) {
            val parts = item.split(":")
            val countries = parts[0].lowercase()
            if (countries.contains(countryCode)) {
                val list = parts[1].split(",").map { it.trim() }.toMutableList()
                putConfig("sdkX_videoId", list[0])
                putConfig("sdkX_interstitialId", list[1])
                putConfig("sdkX_bannerId", list[2])
                if (list.size > 3) {
                    putConfig("sdkX_splashId", list[3])
                } else if (splashId.isValidValue()) {
                    list.add(splashId)
                }
                return list
            }
        }
    }

    // Same order as the matched paths: video, interstitial, banner, then splash only if valid.
    val list = mutableListOf(
        getConfig("sdkX_videoId"),
        getConfig("sdkX_interstitialId"),
        getConfig("sdkX_bannerId"),
    )
    val splashId = getConfig("sdkX_splashId")
    if (splashId.isValidValue()) {
        list.add(splashId)
    }
    return list
}

/**
 * Picks the first "ram<limitMb>:<ids>" entry whose limit is above the device's total memory.
 */
private fun loadRamAdIds(context: Context, unitAdIds: String): List<String>? {
    val splashId = getConfig("sdkX_splashId")
    val totalRamMb = getTotalMemoryMb(context)
    val items = unitAdIds.split(";")
    // Example: with "ram4096:a,b,c;ram8192:d,e,f" and 6000 MB, the first entry fails (6000 < 4096
    // is false) and the second returns [d, e, f]. substring(3) drops the "ram" prefix.
    for (item in items) {
        val parts = item.split(":")
        val ram = parts[0].substring(3)
        if (totalRamMb < ram.toInt()) {
            val list = parts[1].split(",").map { it.trim() }.toMutableList()
            putConfig("sdkX_videoId", list[0])
            putConfig("sdkX_interstitialId", list[1])
            putConfig("sdkX_bannerId", list[2])
            if (list.size > 3) {
                putConfig("sdkX_splashId", list[3])
            } else if (splashId.isValidValue()) {
                list.add(splashId)
            }
            return list
        }
    }
    return null
}
