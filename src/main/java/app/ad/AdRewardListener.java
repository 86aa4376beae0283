/*
 * Single callback that passes an AdType together with a boolean result.
 */
package app.ad;

import com.ixtafen.ad.base.AdType;

public interface AdRewardListener {
    void onRewardResult(AdType adType, boolean result);
}
