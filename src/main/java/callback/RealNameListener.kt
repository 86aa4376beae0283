package callback

import com.ixtafen.policy.EwPolicySDK

/**
 * Told the auth mode the real-name dialog recorded once the user passed it.
 */
interface RealNameListener {
    fun onAuthenticated(authMode: EwPolicySDK.AuthMode)
}
