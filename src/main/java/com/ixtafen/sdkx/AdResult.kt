package com.ixtafen.sdkx

/**
 * Result of showAd: REWARD only for a rewarded ad watched to its end, COMPLETE for an ad shown and
 * closed without a reward, FAIL when nothing was shown.
 */
enum class AdResult {
    FAIL, COMPLETE, REWARD
}
