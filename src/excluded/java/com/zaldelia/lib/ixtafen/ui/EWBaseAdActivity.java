/*
 * Base activity that, on creation, asks AdManager for a native ad when the app config allows ads
 * and the subclass agrees, with hooks to prepare before loading and to react to dismissal.
 */
package com.zaldelia.lib.ixtafen.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zaldelia.lib.ixtafen.IxtafenApplication;
import com.zaldelia.lib.ixtafen.ad.AdConfig;
import com.zaldelia.lib.ixtafen.ad.AdManager;
import com.zaldelia.lib.ixtafen.callback.AdListener;

public abstract class EWBaseAdActivity extends EWDefaultActivity {

    protected void loadAd() {
        // The hook runs before the load request is sent, so subclasses can set up state first.
        onBeforeAdLoad();
        AdManager.loadNative(this, new AdLoadCallback(this));
    }

    protected void showAd(@Nullable AdListener listener) {
        // This flag is separate from the config checked in onCreate, so a loaded ad may still go
        // unshown.
        if (AdConfig.enabled.isEnabled()) {
            AdManager.show(listener);
        }
    }

    /**
     * Subclasses return false to skip loading entirely.
     */
    public boolean shouldShowAd() {
        return true;
    }

    public void onAdDismissed() {}

    public void onBeforeAdLoad() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IxtafenApplication.config.isAdEnabled()) {
            if (shouldShowAd()) {
                loadAd();
            }
        }
    }

    private Void notifyAdDismissed() {
        onAdDismissed();
        return null;
    }

    /**
     * Runs the onAdDismissed hook and always returns null.
     */
    public Void dismissAd() {
        return notifyAdDismissed();
    }
}
