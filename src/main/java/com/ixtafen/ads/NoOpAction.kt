/*
 * Shared do-nothing function object, the default fallback for runSafely.
 */
package com.ixtafen.ads

internal object NoOpAction : () -> Unit { override fun invoke() {} }
