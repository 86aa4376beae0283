/*
 * Builds load data for Uris that UriChecks.isThumbnail accepts, pairing a UriFetcher for the Uri
 * with the object ThumbnailUtils.getThumbnail returns for it. Factory keeps the context it was
 * given and creates a new loader on each build, without using the registry.
 */
package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;

import load.Options;

import signature.UriFetcher;

import mediastore.ThumbnailUtils;
import mediastore.UriChecks;

public class ThumbnailUriLoader
        implements ModelLoader {
    /**
     * Holds the application context derived from the one passed in, so the loader does not keep
     * the caller's context, such as an activity, reachable.
     */
    private final Context context;

    public ThumbnailUriLoader(Context paramContext) {
        this.context = paramContext.getApplicationContext();
    }

    @Override
    public LoadData buildLoadData(Object paramObject, int paramInt1, int paramInt2, Options paramOptions) {
        return loadData((Uri) paramObject, paramInt1, paramInt2, paramOptions);
    }

    /**
     * Returns null, not an empty result, when UriChecks.isValidSize rejects the width and height,
     * so callers must check for null.
     */
    public LoadData loadData(Uri paramUri, int paramInt1, int paramInt2, Options paramOptions) {
        LoadData localLoadData = null;
        if (UriChecks.isValidSize(paramInt1, paramInt2)) {
            UriFetcher localUriFetcher = new UriFetcher(paramUri);
            ThumbnailUtils localThumbUtils = ThumbnailUtils.getThumbnail(this.context, paramUri);
            localLoadData = new LoadData(localUriFetcher, localThumbUtils);
        }
        return localLoadData;
    }

    @Override
    public boolean handles(Object paramObject) {
        return isThumbnailUri((Uri) paramObject);
    }

    public boolean isThumbnailUri(Uri paramUri) {
        return UriChecks.isThumbnail(paramUri);
    }


    public static class Factory
            implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context paramContext) {
            this.context = paramContext;
        }

        @Override
        public ModelLoader build(ModelRegistry paramMultiModelLoaderFactory) {
            ThumbnailUriLoader localThumbUriLoader = new ThumbnailUriLoader(this.context);
            return localThumbUriLoader;
        }
    }
}
