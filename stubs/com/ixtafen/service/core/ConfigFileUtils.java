// Stand-in for the vendor service library's file utilities (com.ixtafen.service.core.ConfigFileUtils).
package com.ixtafen.service.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigFileUtils {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void copy(InputStream in, String path) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
    }

    public static class Reader {
        /** UTF-8 text of the file, null when it can't be read. */
        public static String readContent(File file) {
            return FileHelper.Text.readFile(file);
        }
    }
}
