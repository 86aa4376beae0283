package com.ixtafen.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HotSplashLifecycleObserver: LifecycleEventObserver {
    private var wasStopped = false
    private var initialized = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Shows only on a resume that follows a stop, so the first resume after launch
                // never shows it.
                // hotSplash is null until loadAds runs (and without a hot interstitial id), so the
                // calls here are null-safe.
                if (wasStopped) AdManager.hotSplash?.show()
                wasStopped = false
            }
            Lifecycle.Event.ON_STOP -> {
                wasStopped = true
                if (!initialized) {
                    // Loads only once, on the first stop.
                    initialized = true
                    AdManager.hotSplash?.load()
                }
            }
            else -> {}
        }
    }

}
