/*
 * Turns a ModelUrl into load data with a StreamFetcher whose int argument comes from the
 * TIMEOUT_MS option. Before that, equal URLs are collapsed onto one instance through a ModelCache
 * that Factory creates once and hands to every loader it builds.
 */
package app.loader.stream;

import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;

import load.Option;
import load.Options;

import fetch.StreamFetcher;

public class TimeoutGlideUrlLoader
        implements ModelLoader {
    /**
     * Declared with a default of 2500, read and unboxed to int on each loadData call.
     */
    public static final Option TIMEOUT_MS =
            Option.withDefault("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);


    private final ModelCache timeoutMs;

    public TimeoutGlideUrlLoader(ModelCache paramModelCache) {
        this.timeoutMs = paramModelCache;
    }

    @Override
    public LoadData buildLoadData(Object paramObject, int paramInt1, int paramInt2, Options paramOptions) {
        return loadData((ModelUrl) paramObject, paramInt1, paramInt2, paramOptions);
    }

    public LoadData loadData(ModelUrl paramModelUrl, int paramInt1, int paramInt2, Options paramOptions) {
        LoadData loadData = null;
        // The cache key is the URL with width and height fixed at 0, so requests of any size share
        // one entry. On a miss the URL is stored as its own value; on a hit the cached instance
        // replaces the argument. A null cache skips this step.
        if (this.timeoutMs != null) {
            ModelUrl modelUrl = (ModelUrl) this.timeoutMs.get(paramModelUrl, 0, 0);
            if (modelUrl == null) {
                this.timeoutMs.put(paramModelUrl, 0, 0, paramModelUrl);
            } else {
                paramModelUrl = modelUrl;
            }
        }
        int i = (Integer) paramOptions.get(TIMEOUT_MS);
        loadData = new LoadData(paramModelUrl, new StreamFetcher(paramModelUrl, i));
        return loadData;
    }

    @Override
    public boolean handles(Object paramObject) {
        return isValidUrl((ModelUrl) paramObject);
    }

    /**
     * Returns true unconditionally, so handles accepts every ModelUrl; any other object type fails
     * the cast in handles.
     */
    public boolean isValidUrl(ModelUrl paramModelUrl) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory {
        private final ModelCache modelCache
                = new ModelCache(500L);

        @Override
        public ModelLoader build(ModelRegistry paramMultiModelLoaderFactory) {
            return new TimeoutGlideUrlLoader(this.modelCache);
        }
    }

}
