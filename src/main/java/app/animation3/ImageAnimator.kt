/*
 * Overlays an image on a root ViewGroup, above a full-size background, and plays a zoom animation
 * built from the src and dest arrays. Callers call createAttributes, chain setters, and call
 * withImagePath; start on the returned request then forwards every setting to showAnimated.
 * showAnimated drops the call while an earlier animation is still running. Otherwise showImage
 * attaches the views and loadImage fetches the picture, and the enter animation is built only when
 * loading reports success. One background view, one image view, one Glide listener and the current
 * attributes are shared across shows; AnimationListener reads the attributes at the end of an
 * animation, and reset clears them.
 */
package app.animation3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.storage.ImageLoader
import app.storage.ZoomAnimationFactory
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class ImageAnimator(private val mContext: Context, internal val mRootView: ViewGroup) {

    /**
     * One instance serves every String load, and each load overwrites both callbacks, so only the
     * latest load's callbacks are kept.
     */
    class LoadCallbackListener : RequestListener<Drawable> {
        private var loadEndCallback: (() -> Unit)? = null
        private var loadErrCallback: (() -> Unit)? = null

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            loadErrCallback?.invoke()
            // Returning false leaves Glide to finish handling the failure on the target after the
            // error callback has run.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // ImageLoader.loadWithListener loads a Drawable (asDrawable): the cast to Bitmap threw,
            // so the bitmap is taken from the drawable.
            onBitmapReady((resource as? BitmapDrawable)?.bitmap,model,target,dataSource,isFirstResource)
            // False lets Glide still set the drawable on the image view; the return value of
            // onBitmapReady is ignored.
            return false
        }

        open fun onBitmapReady(resource: Bitmap?,
                               model: Any?,
                               target: Target<Drawable>?,
                               dataSource: DataSource?,
                               isFirstResource: Boolean):Boolean{
            // The bitmap argument is not read, so the end callback runs even when the drawable
            // gave no bitmap.
            loadEndCallback?.invoke()
            return false
        }

        fun setLoadEndCallback(funLoadEnd: () -> Unit) {
            loadEndCallback = funLoadEnd
        }

        fun setLoadErrCallback(funLoadErr: () -> Unit) {
            loadErrCallback = funLoadErr
        }
    }
    /**
     * Every setter returns this for chaining, and withImagePath ends the chain by returning the
     * request created with these attributes.
     */
    class AnimationAttributes(
        src:IntArray,
        dest:IntArray,
        imgProcessAnimation: ImageAnimator) {
        private var imageErrCallbackValue: (() -> Unit)? = null
        private var hideDelayValue:Long = 0
        private var loadEndCallbackValue: (() -> Unit)? = null
        private var animationValue: Animation? = null
        /**
         * Defaults give a 350 by 350 image, a 320 ms duration, and no start offset or hide delay.
         */
        private var heightValue: Int = 350
        private var widthValue: Int = 350
        private var durationValue: Long = 320
        private var animationEndCallbackValue: (() -> Unit)? = null
        private var imagePathValue: Any? = null
        private var startOffsetValue: Long = 0
        /**
         * With this default and a hide delay of 0, AnimationListener skips the reset, so the
         * overlay stays until reset is called; a hide delay of 500 resets 500 ms after the end.
         */
        private var keepAfterEndValue = true
        private var backgroundColorValue: Int = -1
        private val request: AnimationRequest = AnimationRequest(src,dest,imgProcessAnimation,this)

        /**
         * An unset callback falls back to the empty private functions below, so the request always
         * passes non-null lambdas.
         */
        val imageErrCallback get() = imageErrCallbackValue ?: ::onImageError
        val hideDelay get() = hideDelayValue
        val loadEndCallback get() = loadEndCallbackValue?: ::onLoadEnd
        val animation get() = animationValue
        val duration get() = durationValue
        val height get() = heightValue
        val animationEndCallback get() = animationEndCallbackValue ?: ::onAnimationEnd
        val imagePath get() = imagePathValue
        val keepAfterEnd get() = keepAfterEndValue
        val backgroundColor get() = backgroundColorValue
        val startOffset get() = startOffsetValue
        val width get() = widthValue

        fun setHideDelay(hideDelay:Long):AnimationAttributes{
            hideDelayValue = hideDelay
            return this
        }
        fun setImageErrCallback(funImageErr: () -> Unit):AnimationAttributes{
            imageErrCallbackValue = funImageErr
            return this
        }

        fun setLoadEndCallback(funLoadEnd: () -> Unit):AnimationAttributes{
            loadEndCallbackValue = funLoadEnd
            return this
        }

        fun setDuration(duration: Long):AnimationAttributes{
            durationValue = duration
            return this
        }

        fun setAnimationEndCallback(funAnimationEnd: () -> Unit):AnimationAttributes {
            animationEndCallbackValue = funAnimationEnd
            return this
        }

        /**
         * This is the only way to reach the request, so start never meets a null imagePath.
         */
        fun withImagePath(imagePath: Any):AnimationRequest {
            imagePathValue = imagePath
            return request
        }
        fun setKeepAfterEnd(keepAfterEnd: Boolean):AnimationAttributes{
            keepAfterEndValue = keepAfterEnd
            return this
        }
        fun setBackgroundColor(backgroundColor:Int):AnimationAttributes{
            backgroundColorValue = backgroundColor
            return this
        }
        private fun onImageError(){}
        private fun onLoadEnd(){}
        private fun onAnimationEnd(){}
    }
    class AnimationRequest(
        private val mSrc:IntArray,
        private val mDest:IntArray,
        private val mImgProcessAnimation: ImageAnimator,
        private val attributeBean: AnimationAttributes,
    ) {
        /**
         * Attributes are read when start is called, so setters used after withImagePath still take
         * effect.
         */
        fun start(){
            mImgProcessAnimation.showAnimated(
                width = attributeBean.width,
                height = attributeBean.height,
                imagePath = attributeBean.imagePath!!,
                src = mSrc,
                dest = mDest,
                duration = attributeBean.duration,
                startOffsetTime = attributeBean.startOffset,
                hideDelay = attributeBean.hideDelay,
                animation = attributeBean.animation,
                loadErrCallback = attributeBean.imageErrCallback,
                onLoadEnd = attributeBean.loadEndCallback,
                onAnimationEnd = attributeBean.animationEndCallback
            )
        }
    }
    private val listener = LoadCallbackListener()
    private fun onBackgroundClick(view: View) {
        // Intentionally empty: the listener only makes the background consume clicks
    }

    /**
     * Set by createAttributes and cleared by reset; a newer createAttributes call changes what
     * showImage and a running AnimationListener read.
     */
    internal var attributes:AnimationAttributes? = null
    private val backgroundView: View = View(mContext).apply {
        setOnClickListener { onBackgroundClick(it) }
    }
    internal val imageView: AppCompatImageView = AppCompatImageView(mContext).apply {
            setScaleType(ImageView.ScaleType.FIT_CENTER)
    }

    /**
     * An Int is treated as a drawable resource id and set synchronously, and onLoadEnd runs at
     * once. A String result arrives later through the listener. Any other type calls neither
     * callback, so no animation starts.
     */
    private fun loadImage(imagePath: Any, loadErrCallback:()->Unit, onLoadEnd:()->Unit) {
        when (imagePath) {
            is Int -> {
                imageView.setImageResource(imagePath)
                onLoadEnd()
            }

            is String -> {
                // Disk caching is off for these loads, and memory caching is left to Glide's
                // defaults.
                ImageLoader.loadWithListener(
                    mContext,
                    imagePath,
                    imageView,
                    RequestOptions()
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE),
                    listener.apply {
                        // These setters replace the callbacks of any String load still pending.
                        setLoadEndCallback(onLoadEnd)
                        setLoadErrCallback(loadErrCallback)
                    }
                )
            }
        }
    }

    /**
     * Adding at index childCount places the background, and then the image, above every existing
     * child of the root.
     */
    private fun showImage(width: Int,
                          height: Int,
                          imagePath:Any,
                          loadErrCallback:()->Unit,
                          onLoaded:()->Unit) {
        // Viewing background
        if (mRootView.indexOfChild(backgroundView) == -1) {
            val backLP = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mRootView.addView(backgroundView, mRootView.childCount, backLP)
            // The color is applied only when the background is newly attached, so it stays as
            // first set until reset detaches the view.
            attributes?.let { backgroundView.setBackgroundColor(it.backgroundColor) }
        }
        val lp = ViewGroup.LayoutParams(width,height)
        // Adding the image view
        if (mRootView.indexOfChild(imageView) == -1) {
            mRootView.addView(imageView, mRootView.childCount, lp)
        } else if (imageView.width != width || imageView.height != height) {
            // Size changed: re-attach it with the new layout params
            mRootView.removeView(imageView)
            // For example, an image attached at 350 by 350 and shown again at 200 by 200 is
            // re-attached. The check reads the laid-out size, which is 0 before the first layout
            // pass.
            mRootView.addView(imageView, mRootView.childCount, lp)
        }
        // Drops the earlier animation and its fillAfter transform, so the image does not sit at
        // the old end position while the new one loads.
        imageView.clearAnimation()
        backgroundView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE

        loadImage(imagePath,loadErrCallback,onLoaded)
    }

    private fun buildEnterAnimation(
        width: Int,
        height: Int,
        src: IntArray,
        dest: IntArray,
        duration: Long,
        startOffset: Long,
        animation: Animation?,
        onStart:()->Unit,
        onEnd:()->Unit,
        hideDelay:Long
    ) {

        val from = intArrayOf(0, 0, width, height)

        // False keeps each child's own interpolator, so the zoom decelerates while a caller
        // animation keeps its own.
        val animationSet = AnimationSet(false)
        val zoomAnimation: Animation = ZoomAnimationFactory.createZoomAnimation(from, src, dest).apply {
            interpolator = DecelerateInterpolator()
        }

        animationSet.apply {
            // Keeps the final zoom frame on screen; the duration and start offset set on the set
            // are applied to its children.
            fillAfter = true
            this.duration = duration
            setStartOffset(startOffset)
            setAnimationListener(
                AnimationListener(
                    this@ImageAnimator,
                    onStart,
                    onEnd,
                    hideDelay
                )
            )
            animation?.let { addAnimation(it) }
            addAnimation(zoomAnimation)
        }


        // Set starting alpha and start the animation
        imageView.alpha = 0.0f
        // The image stays transparent until AnimationListener sets alpha to 1, 16 ms (1000 / 60 in
        // integer division) after the animation starts.
        imageView.startAnimation(animationSet)
    }

    private fun showAnimated(
        width: Int,
        height: Int,
        imagePath: Any,
        src: IntArray,
        dest: IntArray,
        duration: Long,
        startOffsetTime:Long,
        hideDelay:Long,
        animation: Animation?,
        loadErrCallback:()->Unit,
        onLoadEnd:()->Unit,
        onAnimationEnd:()->Unit
    ) {
        // For example, a second start during a 320 ms animation returns here and none of its
        // callbacks run; an animation that has ended lets the call through.
        if(imageView.animation!=null && !imageView.animation.hasEnded()){
            return
        }
        // On a load error the animation is never built; the views stay attached and visible, and
        // only loadErrCallback runs.
        showImage(width,height,imagePath,loadErrCallback) {
            // onLoadEnd is passed as the start callback, so the caller's load-end callback fires
            // when the animation starts, after any start offset, rather than when loading
            // completes.
            buildEnterAnimation(
                width,
                height,
                src,
                dest,
                duration,
                startOffsetTime,
                animation,
                onLoadEnd,
                onAnimationEnd,
                hideDelay
            )
        }
    }

    fun createAttributes(src: IntArray, dest: IntArray): AnimationAttributes {
        attributes = AnimationAttributes(src,dest, this)
        return attributes!!
    }


    /**
     * Removing a view that is not attached does nothing, so reset may run more than once; the next
     * show attaches the kept views again.
     */
    fun reset(){
        attributes = null
        mRootView.removeView(backgroundView)
        mRootView.removeView(imageView)
        imageView.visibility = View.GONE
        backgroundView.visibility = View.GONE
    }
    /**
     * True from the first showImage until reset, including while a load is pending or after a
     * failed load.
     */
    fun isImageAttached():Boolean {
        return mRootView.indexOfChild(imageView) != -1
    }
}
