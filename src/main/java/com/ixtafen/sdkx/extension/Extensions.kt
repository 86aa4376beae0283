/*
 * Offers static helpers that read and write values in the app-private ".ads" SharedPreferences
 * file and read two switches from the global sdkX online parameters. Preference helpers open the
 * file from the passed Context on every call. The switch helpers depend on whichever sdkX
 * component was injected before its first access, and only a parameter equal to "true", ignoring
 * case, turns a switch on.
 */
package com.ixtafen.sdkx.extension

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.ixtafen.sdkx.sdkX

object Extensions {
    private const val SDKX_ACCOUNT_OPENID = "sdkx_account_openid"
    private const val SDKX_EXTRA_FEATURE = "sdkx_extra_feature"
    private const val SDKX_ECPM_1 = "sdkx_ecpm_1"
    private const val SDKXINTERNAL_IS_HIGH_VALUE_INTERSTITIAL_REPLACE_VIDEO = "sdkXInternal_isHighValueInterstitialReplaceVideo"
    private const val SDKXINTERNAL_IS_REPLACE_NOT_FILL_VIDEO_TO_INTERSTITIAL = "sdkXInternal_isReplaceNotFillVideoToInterstitial"

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(".ads", Context.MODE_PRIVATE)

    /**
     * 设置额外的特性参数
     */
    @JvmStatic
    fun setExtraFeature(context: Context, feature: String) {
        // The edit extension applies by default, so memory updates at once while the disk write
        // happens later.
        prefs(context).edit {
            putString(SDKX_EXTRA_FEATURE, feature)
        }
    }

    /**
     * 获取首次广告加载的ECPM
     */
    @JvmStatic
    fun getFirstECPM(context: Context): Float {
        // Yields 0 when no ECPM has been stored; this object never writes that key.
        return prefs(context).getFloat(SDKX_ECPM_1, 0f)
    }

    /**
     * 获取AccountOpenId
     */
    @JvmStatic
    fun getAccountOpenId(context: Context): String? {
        return prefs(context).getString(SDKX_ACCOUNT_OPENID, null)
    }

    /**
     * 是否用高价值插屏广告替换视频广告
     */
    @JvmStatic
    fun isHighValueInterstitialReplaceVideo() =
        sdkX.getOnlineParam(SDKXINTERNAL_IS_HIGH_VALUE_INTERSTITIAL_REPLACE_VIDEO).toBoolean()

    /**
     * 是否把无填充的视频广告替换为插屏广告
     */
    @JvmStatic
    fun isReplaceNotFillVideoToInterstitial() =
        sdkX.getOnlineParam(SDKXINTERNAL_IS_REPLACE_NOT_FILL_VIDEO_TO_INTERSTITIAL).toBoolean()

}
