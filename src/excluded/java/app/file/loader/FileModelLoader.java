/*
 * Loader for File models. build casts the untyped model to File and wraps it in a FileFetcher,
 * ignoring width, height and options, while handles accepts every File.
 */
package app.file.loader;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import load.AdScheduler;
import load.Options;

public class FileModelLoader implements AdScheduler {

    @Override
    public Resource build(Object model, int width, int height, Options options) {
        // The cast throws ClassCastException when the model is not a File.
        return buildFetcher((File) model, width, height, options);
    }

    public Resource buildFetcher(File model, int width, int height,
                                                       Options options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean handles(Object model, Options options) {
        // A non-File model fails at this cast instead of returning false.
        return handles((File) model, options);
    }

    public boolean handles(File model, Options options) {
        return true;
    }
}
