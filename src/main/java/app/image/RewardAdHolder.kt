package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.function.OnFunctionListener
import app.function.OnListener

/**
 * One ImageLoader request: the source (asset path when isAsset, resource id, Uri or file path),
 * its cache-key function, post-processor, result handler, decode options and requested size.
 */
class RewardAdHolder {
    var source: Any? = null
    var isAsset: Boolean = false
    var keyFunction: OnFunctionListener<Any, Any>? = null
    var postProcessor: OnListener<Any, Bitmap?>? = null
    var loadResultHandler: ((Any, Bitmap?) -> Unit)? = null
    var decodeOptions: BitmapFactory.Options? = null
    var width: Int? = null
    var height: Int? = null
}
