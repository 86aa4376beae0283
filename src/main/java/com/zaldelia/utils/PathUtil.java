package com.zaldelia.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the SVG tool's folders, which live under external storage.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The path under external storage, e.g. "svg/a" gives "/sdcard/svg/a". */
    public static String toStoragePath(String path) {
        return new File(Environment.getExternalStorageDirectory(), path).getPath();
    }
}
