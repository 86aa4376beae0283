package app.storage

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

/**
 * Loads a Lottie composition from the assets (cached by asset name) and hands it to the callback.
 */
object LottieLoader {

    @JvmStatic
    fun load(context: Context, assetName: String, callback: CompositionCallback<LottieComposition>) {
        LottieCompositionFactory.fromAsset(context, assetName)
            .addListener { callback.onLoaded(it) }
            .addFailureListener { callback.onError(it) }
    }

    @JvmStatic
    fun loadComposition(context: Context, assetName: String, callback: CompositionCallback<LottieComposition>) {
        load(context, assetName, callback)
    }
}
