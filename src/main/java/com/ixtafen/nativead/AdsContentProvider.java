package com.ixtafen.nativead;

import java.util.Collections;
import java.util.Set;

/**
 * House-ad images bundled with the app: the ad ids that have one and the asset path they live
 * under. This build bundles none.
 */
final class AdsContentProvider {
    static final Set<String> pendingAds = Collections.emptySet();
    static final String assetDir = "file:///android_asset/native_ads/";

    private AdsContentProvider() {
    }
}
