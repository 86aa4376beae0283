/*
 * Wraps a java.net.URL in a ModelUrl and passes it, with the size and options unchanged, to the
 * loader the registry returns for ModelUrl to InputStream, fetched by Factory at build time.
 * handles accepts every URL, because isValidUrl returns true unconditionally.
 */
package app.loader.stream;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;

import load.Options;

import java.io.InputStream;
import java.net.URL;

public class UrlToGlideUrlLoader
        implements ModelLoader {
    private final ModelLoader delegate;

    public UrlToGlideUrlLoader(ModelLoader paramModelLoader) {
        this.delegate = paramModelLoader;
    }

    @Override
    public LoadData buildLoadData(Object paramObject, int paramInt1, int paramInt2, Options paramOptions) {
        return loadData((URL) paramObject, paramInt1, paramInt2, paramOptions);
    }

    /**
     * The delegate's result, including null, is returned as is; this loader adds no checks of its
     * own.
     */
    public LoadData loadData(URL paramURL, int paramInt1, int paramInt2, Options paramOptions) {
        ModelUrl localModelUrl = new ModelUrl(paramURL);
        return this.delegate.buildLoadData(localModelUrl, paramInt1, paramInt2, paramOptions);
    }

    @Override
    public boolean handles(Object paramObject) {
        // An argument that is not a URL throws ClassCastException here rather than returning
        // false.
        return isValidUrl((URL) paramObject);
    }

    public boolean isValidUrl(URL paramUrl) {
        return true;
    }


    public static class Factory
            implements ModelLoaderFactory {
        @Override
        public ModelLoader build(ModelRegistry paramMultiModelLoaderFactory) {
            ModelLoader localModelLoader = paramMultiModelLoaderFactory.getModelLoader(ModelUrl.class, InputStream.class);
            return new UrlToGlideUrlLoader(localModelLoader);
        }
    }
}
