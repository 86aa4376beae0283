/*
 * Wraps a File as a SimpleResource and adds nothing beyond the superclass constructor.
 */
package app.file.loader;

import java.io.File;

import resource.SimpleResource;

public class FileFetcher extends SimpleResource {

    public FileFetcher(File file) {
        super(file);
    }
}
