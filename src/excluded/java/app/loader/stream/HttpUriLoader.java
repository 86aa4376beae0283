/*
 * Adapts an android Uri whose scheme is http or https into a ModelUrl built from the Uri's string
 * form. It hands that ModelUrl to another loader: the one the registry returns for ModelUrl to
 * InputStream, which Factory looks up on each build. handles decides acceptance, and buildLoadData
 * only converts and delegates.
 */
package app.loader.stream;

import android.net.Uri;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;

import load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader
        implements ModelLoader {
    /**
     * Lookup uses String.equals, so schemes such as "HTTP" or "Https" do not match; the set is
     * wrapped unmodifiable so the shared static value cannot change.
     */
    private static final Set HTTP_SCHEMES;
    private final ModelLoader delegate;

    static {
        HashSet localHashSet = new HashSet(Arrays.asList(new String[]{"http", "https"}));
        HTTP_SCHEMES = Collections.unmodifiableSet(localHashSet);
    }

    public HttpUriLoader(ModelLoader paramModelLoader) {
        this.delegate = paramModelLoader;
    }

    @Override
    public LoadData buildLoadData(Object paramObject, int paramInt1, int paramInt2, Options paramOptions) {
        return loadData((Uri) paramObject, paramInt1, paramInt2, paramOptions);
    }

    public LoadData loadData(Uri paramUri, int paramInt1, int paramInt2, Options paramOptions) {
        ModelUrl localModelUrl = new ModelUrl(paramUri.toString());
        return this.delegate.buildLoadData(localModelUrl, paramInt1, paramInt2, paramOptions);
    }

    @Override
    public boolean handles(Object paramObject) {
        return isHttpScheme((Uri) paramObject);
    }

    /**
     * A Uri with no scheme gives null, which the set does not contain, so relative Uris return
     * false.
     */
    public boolean isHttpScheme(Uri paramUri) {
        return HTTP_SCHEMES.contains(paramUri.getScheme());
    }


    public static class Factory implements ModelLoaderFactory {
        @Override
        public ModelLoader build(ModelRegistry paramMultiModelLoaderFactory) {
            ModelLoader localModelLoader = paramMultiModelLoaderFactory.getModelLoader(ModelUrl.class, InputStream.class);
            return new HttpUriLoader(localModelLoader);
        }
    }
}
