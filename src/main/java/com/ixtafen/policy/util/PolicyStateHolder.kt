/*
 * The SDK's in-memory policy flags and auth mode, which start unauthenticated.
 */
package com.ixtafen.policy.util

import com.ixtafen.policy.EwPolicySDK
import app.state.MemoryFlagState

internal object PolicyStateHolder {
    val stateFlags = MemoryFlagState()
    var authMode: EwPolicySDK.AuthMode = EwPolicySDK.AuthMode.UnAuth
}
