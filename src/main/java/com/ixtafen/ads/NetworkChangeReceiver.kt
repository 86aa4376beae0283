/*
 * Broadcast receiver that, for an intent whose action ends with the expected action, recomputes
 * networkConnected from the active network info and passes the new state to every registered
 * network listener.
 */
package com.ixtafen.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

private class NetworkChangeReceiver(
    private val expectedAction: String,
    private val manager: ConnectivityManager
) : BroadcastReceiver() {
    @Suppress("deprecation")
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action?.endsWith(expectedAction) == true) {
            val activeNetworkInfo = manager.activeNetworkInfo
            networkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
            networkListeners.forEach { it(networkConnected) }
        }
    }
}
