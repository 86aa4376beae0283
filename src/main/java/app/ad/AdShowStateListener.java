package app.ad;

import com.ixtafen.ad.base.AdType;

/**
 * Told when a full-screen ad of the given type starts or stops showing.
 */
public interface AdShowStateListener {
    void onShowingChanged(AdType adType, boolean showing);
}
