/*
 * Reveals the controller's web view and then detaches the image view from its parent, as a
 * no-argument callback; a null image or one without a ViewGroup parent is left alone.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

internal class ShowWebViewAndDetachImage(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : () -> Unit {

    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            controller.webView.visibility = View.VISIBLE

            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            // Since strategy is set to LogAndIgnore above, every caught throwable is logged and
            // the callback still returns normally.
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
