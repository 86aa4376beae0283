/*
 * Holds process-wide ad state: a duplicate-free list of callbacks that AdEventForwarder notifies
 * on each ad load, and the last full-screen close time. Neither changes until installAdListener
 * has run.
 */
package app.util

import com.ixtafen.sdkx.ads

object AdListenerRegistry {
    private var lastAdClosedTime = 0L
    private val listeners = ArrayList<AdLoadCallback>()
    
    private var enabled = true
    
    
    /**
     * Returns the live list, not a copy, so callers can change the registry.
     */
    fun getListeners(): ArrayList<AdLoadCallback> {
        return this.listeners
    }
    
    
    fun installAdListener() {
        ads.setAdListener(AdEventForwarder())
    }
    
    
    fun addListener(listener: AdLoadCallback) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }
    
    fun removeListener(listener: AdLoadCallback) {
        if (!listeners.contains(listener)) return
        listeners.remove(listener)
    }
    
    fun recordAdClosedTime() {
        lastAdClosedTime = System.currentTimeMillis()
    }
}
