/*
 * Single-method callback that hands an AdType to onAdFilled.
 */
package app.ad;

import com.ixtafen.ad.base.AdType;

public interface AdDismissListener {

    void onAdFilled(AdType adType);
}
