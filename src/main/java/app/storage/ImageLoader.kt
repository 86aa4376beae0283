/*
 * Loads images into an ImageView through Glide. The three shortcuts all use automatic disk caching
 * and funnel into loadImage, which center-crops, optionally rounds corners and optionally adds a
 * transition animation. loadWithListener instead takes the caller's options and a listener.
 */
package app.storage

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import android.graphics.drawable.Drawable

object ImageLoader {

    fun load(context: Context, imagePath: Any, imageView: ImageView) {
        loadImage(context, imagePath, imageView, DiskCacheStrategy.AUTOMATIC, -1, 0.0f)
    }

    fun loadRounded(context: Context, imagePath: Any, imageView: ImageView, animationRes: Int, roundWidth: Float) {
        loadImage(context, imagePath, imageView, DiskCacheStrategy.AUTOMATIC, animationRes, roundWidth)
    }

    fun loadWithPlaceholder(context: Context, imagePath: Any, imageView: ImageView, animationRes: Int) {
        loadImage(context, imagePath, imageView, DiskCacheStrategy.AUTOMATIC, animationRes, 0.0f)
    }

    fun loadImage(context: Context, imagePath: Any,
        imageView: ImageView,
        diskCacheStrategy: DiskCacheStrategy,
        animationRes: Int, roundDistance: Float) {

        val requestOptions = RequestOptions()
        requestOptions.centerCrop()

        // The radius is truncated: 7.9 rounds the corners by 7, while 0.0 or 0.5 gives 0 and skips
        // rounding.
        val distance = roundDistance.toInt()
        if (distance > 0) {
            requestOptions.apply(
                RequestOptions()
                    .transform(RoundedCorners(distance))
            )
        }
        requestOptions.diskCacheStrategy(diskCacheStrategy)
        val builder = Glide.with(context).asDrawable().apply(requestOptions).load(imagePath)
        // -1 is the value for no transition, as passed by load.
        if (animationRes != -1) {
            builder.transition(GenericTransitionOptions.with(animationRes))
        }
        builder.into(imageView)
    }

    fun loadWithListener(
        context: Context,
        imagePath: Any,
        imageView: ImageView,
        options: RequestOptions,
        listener: RequestListener<Drawable>
        ) {
        // No center-crop or cache strategy is added here, so the supplied options alone decide
        // them, and the listener is told whether the load succeeds or fails.
        Glide.with(context)
            .asDrawable()
            .apply(options)
            .load(imagePath)
            .listener(listener)
            .into(imageView)
    }
}
