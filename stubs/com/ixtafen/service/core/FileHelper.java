// Stand-in for the vendor service library's file helper (com.ixtafen.service.core.FileHelper): reads text.
package com.ixtafen.service.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileHelper {
    /** Reads the file in the platform's default charset, null when it can't be read. */
    public static String readFallback(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(Text.readBytes(in), Charset.defaultCharset());
        } catch (IOException e) {
            return null;
        }
    }

    public static class Text {
        /** UTF-8 text of the file, null when it can't be read. */
        public static String readFile(File file) {
            try (InputStream in = new FileInputStream(file)) {
                return readStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        public static String readStream(InputStream in) throws IOException {
            try {
                return new String(readBytes(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }

        static byte[] readBytes(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
