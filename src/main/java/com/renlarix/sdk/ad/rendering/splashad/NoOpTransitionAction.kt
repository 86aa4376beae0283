/*
 * A single shared no-argument callback whose invocation does nothing.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object NoOpTransitionAction : () -> Unit {

    override fun invoke() = Unit
}
