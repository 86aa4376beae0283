/*
 * Builds load data for Uris that UriChecks.isVideo accepts, pairing a UriFetcher with the object
 * ThumbnailUtils.getVideoThumbnail returns. A result is built only when the size passes
 * UriChecks.isValidSize and the option under z_2.new_ holds exactly -1; every other case yields
 * null. Factory creates a fresh loader per build from its stored context.
 */
package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.z_2;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;

import signature.UriFetcher;

import load.Options;

import mediastore.ThumbnailUtils;
import mediastore.UriChecks;

public class VideoThumbnailUriLoader
        implements ModelLoader {
    private final Context context;

    public VideoThumbnailUriLoader(Context paramContext) {
        this.context = paramContext.getApplicationContext();
    }

    /**
     * True only for a non-null value equal to -1L; an absent option or any other value, such as 0,
     * gives false.
     */
    private boolean isFrameTimeDefault(Options paramOptions) {
        boolean bool = false;
        Long localLong = (Long) paramOptions.get(z_2.new_);
        if ((localLong != null) && (localLong.longValue() == -1L)) {
            bool = true;
        }
        return bool;
    }

    @Override
    public LoadData buildLoadData(Object paramObject, int paramInt1, int paramInt2, Options paramOptions) {
        return loadData((Uri) paramObject, paramInt1, paramInt2, paramOptions);
    }

    public LoadData loadData(Uri paramUri, int paramInt1, int paramInt2, Options paramOptions) {
        LoadData localLoadData = null;
        if (UriChecks.isValidSize(paramInt1, paramInt2)) {
            // A false check here returns null, so a request whose option is missing or holds any
            // value but -1 gets no load data from this loader, even when the size is valid.
            if (!isFrameTimeDefault(paramOptions)) {
                localLoadData = null;
            } else {

                UriFetcher localUriFetcher = new UriFetcher(paramUri);
                ThumbnailUtils localVideoThumbUtils = ThumbnailUtils.getVideoThumbnail(this.context, paramUri);
                localLoadData = new LoadData(localUriFetcher, localVideoThumbUtils);

            }
        }
        return localLoadData;
    }

    @Override
    public boolean handles(Object paramObject) {
        return isVideoUri((Uri) paramObject);
    }

    public boolean isVideoUri(Uri paramUri) {
        return UriChecks.isVideo(paramUri);
    }


    public static class Factory implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context paramContext) {
            this.context = paramContext;
        }

        @Override
        public ModelLoader build(ModelRegistry paramMultiModelLoaderFactory) {
            VideoThumbnailUriLoader localVideoThumbUriLoader = new VideoThumbnailUriLoader(this.context);
            return localVideoThumbUriLoader;
        }
    }
}
