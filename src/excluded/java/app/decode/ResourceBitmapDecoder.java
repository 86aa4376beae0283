/*
 * Turns a GifDecoder into a bitmap resource by taking the decoder's next frame and wrapping it
 * with the shared BitmapPool. The untyped decode and handles methods cast the source to GifDecoder
 * and forward to the typed methods. Any other source type therefore fails with ClassCastException.
 */
package app.decode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import gifdecoder.GifDecoder;
import load.Options;
import load.ResourceDecoder;
import recycle.BitmapPool;

public final class ResourceBitmapDecoder implements ResourceDecoder {
    private final BitmapPool bitmapPool;

    public ResourceBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return decodeFrame((GifDecoder) source, width, height, options);
    }

    /**
     * Width, height and options go unused; the bitmap is whatever getNextFrame returns.
     */
    public Resource decodeFrame(GifDecoder source, int width, int height, Options options) {
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return canHandle((GifDecoder) source, options);
    }

    /**
     * Accepts every GifDecoder, whatever the options.
     */
    public boolean canHandle(GifDecoder source, Options options) {
        return true;
    }
}
