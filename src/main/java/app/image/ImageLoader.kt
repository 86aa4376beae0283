/*
 * Loads bitmaps from assets, resource ids, content Uris or file paths, with an optional downscale,
 * key function, post-processor and result handler, all set through chained setters on a per-loader
 * request holder. loadInto and loadSync first look in a memory cache shared by every loader under
 * a resolved key. On a miss, loadInto decodes and post-processes a detached copy off the main
 * thread, and its observer caches the result and calls the handler on the main thread. loadSync
 * does the same work on the calling thread. A source must be set before either load call.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import app.function.OnFunctionListener
import app.function.OnListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.storage.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ImageLoader(
    private val context: Context
) {

    companion object {
        /**
         * One cache instance serves all loaders, so keys from different loaders share one
         * namespace.
         */
        private val memoryCache = BitmapMemoryCache()

        fun getMemoryCache(): BitmapMemoryCache {
            return memoryCache
        }

        fun clear() {
            getMemoryCache().clear()
        }

        fun from(context: Context): ImageLoader {
            return ImageLoader(context.applicationContext)
        }
    }


    /**
     * Setters mutate this holder and return the loader, so one loader reused for several loads
     * carries over every field not reset.
     */
    private var request = RewardAdHolder()

    private fun decodeStream(stream: InputStream, options: BitmapFactory.Options?): Bitmap {
        val bitmap = BitmapFactory.decodeStream(stream, null, options)
        stream.close()
        // A stream that cannot be decoded yields null here, and the !! turns it into a
        // NullPointerException.
        return bitmap!!
    }

    private fun decode(
        source: Any,
        isAsset: Boolean,
        options: BitmapFactory.Options?
    ): Bitmap? {
        val bitmap: Bitmap?
        if (isAsset && source is String) {
            val stream = context.assets.open(source)
            bitmap = decodeStream(stream, options)
        } else if (source is Int) {
            bitmap = BitmapFactory.decodeResource(context.resources, source, options)
        } else if (source is Uri) {
            val stream = context.contentResolver.openInputStream(source)
            bitmap = BitmapFactory.decodeStream(stream, Rect(), options)
            stream?.close()
        } else {
            source as String
            val stream = FileInputStream(File(source))
            bitmap = decodeStream(stream, options)
        }
        return bitmap
    }

    private fun resolveCacheKey(): String {
        var key: String? = null
        // With no key function, or an empty result, the source's toString is the key, so the
        // source "/sdcard/a.png" gives the key "/sdcard/a.png".
        if (request.keyFunction != null) {
            key = request.keyFunction!!.invoke(request.source!!) as String?
        }
        if (TextUtils.isEmpty(key)) {
            key = request.source.toString()
        }
        return key!!
    }

    private fun buildDecodeOptions(holder: RewardAdHolder): BitmapFactory.Options? {
        var options = holder.decodeOptions
        // Options are only touched when resize was called, and the computed inSampleSize
        // overwrites the value on the caller's own options object.
        if (request.width != null) {
            if (options == null) {
                options = BitmapFactory.Options()
            }
            options.inSampleSize = calculateInSampleSize(holder)
        }
        return options
    }

    private fun detachedCopy(): ImageLoader {
        // Copying the fields into a fresh loader keeps later setter calls on this loader from
        // changing a load already in flight, though decodeOptions is the same object.
        val copy = ImageLoader(context)
        copy.request.keyFunction = request.keyFunction
        copy.request.postProcessor = request.postProcessor
        copy.request.decodeOptions = request.decodeOptions
        copy.request.loadResultHandler = request.loadResultHandler
        copy.request.isAsset = request.isAsset
        copy.request.source = request.source
        copy.request.width = request.width
        copy.request.height = request.height
        return copy
    }

    private fun loadAsync(cacheKey: String) {
        val loader = detachedCopy()
        // Only the first subscribeOn decides where just emits, so decoding and post-processing
        // both run on an IO thread; observeOn moves only the observer to the main thread. A null
        // from a map step reaches onError.
        Observable.just(loader.request)
            .subscribeOn(Schedulers.io())
            .map<Bitmap> { t: RewardAdHolder -> decodeForRequest(loader, t) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .map<Bitmap> { t: Bitmap -> t }
            .subscribeOn(Schedulers.io())
            .map<Bitmap> { bitmap: Bitmap -> applyTransformation(loader, bitmap) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(loader.BitmapLoadObserver(cacheKey))
    }

    private fun decodeForRequest(
        loader: ImageLoader,
        holder: RewardAdHolder
    ): Bitmap? {
        return loader.decode(holder.source!!, holder.isAsset, loader.buildDecodeOptions(holder))
    }

    private fun applyTransformation(
        loader: ImageLoader,
        bitmap: Bitmap
    ): Bitmap? {
        return if (loader.request.postProcessor != null) {
            loader.request.postProcessor!!.invoke(loader.request.source!!, bitmap)
        } else bitmap
    }

    /**
     * The observer is created on the copy, so request here is the copy's holder.
     */
    private inner class BitmapLoadObserver(private val cacheKey: String) : Observer<Bitmap> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: Bitmap) {
            deliverBitmap(t)
        }

        private fun deliverBitmap(t: Bitmap) {
            getMemoryCache().putBitmap(cacheKey, t)
            if (request.loadResultHandler != null) {
                request.loadResultHandler!!.invoke(request.source!!, t)
            }
        }

        /**
         * On failure the handler still runs, with a null bitmap, so it must accept null.
         */
        override fun onError(e: Throwable) {
            LogUtils.logError(
                "loadNoExistBitmap onError",
                request.source.toString(),
                e.message
            )
            if (request.loadResultHandler != null) {
                request.loadResultHandler!!.invoke(request.source!!, null)
            }
        }

        override fun onComplete() {}
    }

    // Reads only the source's bounds and picks a sample size that fits the requested size.
    private fun calculateInSampleSize(holder: RewardAdHolder): Int {
        // With inJustDecodeBounds set, only outWidth and outHeight are filled, and the source is
        // opened a second time.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decodeBounds(holder.source!!, holder.isAsset, options)

        // For a 4000x3000 source and a 1000x1000 request, the ratios are 4 and 3, so the result is
        // 3, which the decoder rounds down to 2. For 3000x400 the ratios are 3 and 0, so the
        // result is 0, which the decoder treats as 1.
        return if (options.outWidth > request.width!! || options.outHeight > request.height!!) {
            val widthRatio = Math.round(options.outWidth.toFloat() / request.width!!.toFloat())
            val heightRatio = Math.round(options.outHeight.toFloat() / request.height!!.toFloat())
            Math.min(widthRatio, heightRatio)
        } else 1
    }

    /**
     * This mirrors decode's type dispatch, and the two must stay in step.
     */
    private fun decodeBounds(source: Any, isAsset: Boolean, options: BitmapFactory.Options?) {
        if (isAsset && source is String) {
            val stream = context.assets.open(source)
            decodeAndClose(stream, options)
        } else if (source is Int) {
            BitmapFactory.decodeResource(context.resources, source, options)
        } else if (source is Uri) {
            val stream = context.contentResolver.openInputStream(source)
            BitmapFactory.decodeStream(stream, Rect(), options)
            stream?.close()
        } else {
            source as String
            val stream = FileInputStream(File(source))
            decodeAndClose(stream, options)
        }
    }

    private fun decodeAndClose(stream: InputStream, options: BitmapFactory.Options?) {
        BitmapFactory.decodeStream(stream, null, options)
        stream.close()
    }

    fun setKeyFunction(getKey: OnFunctionListener<Any, Any>): ImageLoader {
        request.keyFunction = getKey
        return this
    }

    fun setPostProcessor(machine: OnListener<Any, Bitmap?>): ImageLoader {
        request.postProcessor = machine
        return this
    }

    fun setDecodeOptions(opt: BitmapFactory.Options): ImageLoader {
        request.decodeOptions = opt
        return this
    }

    fun setPath(path: String): ImageLoader {
        // isAsset stays true afterwards, so a later setSource with a String on this loader is
        // still read as an asset.
        request.let { holder ->
            holder.isAsset = true
            holder.source = path
        }
        return this
    }

    fun resize(width: Int, height: Int): ImageLoader {
        request.width = width
        request.height = height
        return this
    }

    /**
     * isAsset is left as it is; an Int is read as a resource id, a Uri through the content
     * resolver, and a String as a file path.
     */
    fun setSource(path: Any): ImageLoader {
        request.source = path
        return this
    }

    fun loadInto() {
        val cacheKey = resolveCacheKey()
        val bitmap = getMemoryCache().getBitmap(cacheKey)
        // A cache hit calls the handler synchronously on the caller's thread. With no handler set,
        // a load only fills the cache.
        if (bitmap != null) {
            if (request.loadResultHandler != null) {
                request.loadResultHandler!!.invoke(request.source!!, bitmap)
            }
        } else {
            loadAsync(cacheKey)
        }
    }

    // The result handler returns nothing (it was typed as a post-processor, which returns a bitmap).
    fun setLoadResultHandler(loadResult: (Any, Bitmap?) -> Unit): ImageLoader {
        request.loadResultHandler = loadResult
        return this
    }

    fun loadSync(): Bitmap? {
        // The key is resolved again for the put, so a key function runs twice per miss.
        var bitmap = getMemoryCache().getBitmap(resolveCacheKey())
        if (bitmap == null) {
            bitmap = decode(request.source!!, request.isAsset, buildDecodeOptions(request))
            if (request.postProcessor != null) {
                // The post-processor may receive a null bitmap from the resource or Uri decode,
                // and only a non-null result is cached.
                bitmap = request.postProcessor!!.invoke(request.source!!, bitmap)
            }
            if (bitmap != null) {
                getMemoryCache().putBitmap(resolveCacheKey(), bitmap)
            }
        }
        return bitmap
    }
}
