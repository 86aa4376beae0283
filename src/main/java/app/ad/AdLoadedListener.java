package app.ad;

import com.ixtafen.ad.base.AdType;

/**
 * Told when an ad of the given type has filled.
 */
public interface AdLoadedListener {
    void onAdLoaded(AdType adType);
}
