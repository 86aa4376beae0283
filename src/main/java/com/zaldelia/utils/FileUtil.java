package com.zaldelia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * File walks and copies for the SVG tool.
 */
public final class FileUtil {

    /** Gets each file a walk finds. */
    public interface FileAction {
        void onFile(File file);
    }

    private FileUtil() {
    }

    /** Every file under dir, at any depth, except inside folders with one of the skipped names. */
    public static void walkFiles(String dir, FileAction action, String... skippedDirs) {
        walk(new File(dir), action, Arrays.asList(skippedDirs), null);
    }

    /** Every file under dir, at any depth. */
    public static void walkAllFiles(String dir, FileAction action) {
        walk(new File(dir), action, Arrays.asList(), null);
    }

    /** The files that lie directly in folders with one of these names, anywhere under dir. */
    public static void walkFilesInDirs(String dir, FileAction action, String... dirNames) {
        walk(new File(dir), action, Arrays.asList(), Arrays.asList(dirNames));
    }

    private static void walk(File dir, FileAction action, List<String> skipped, List<String> only) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!skipped.contains(f.getName())) {
                    walk(f, action, skipped, only);
                }
            } else if (only == null || only.contains(dir.getName())) {
                action.onFile(f);
            }
        }
    }

    /** Writes (or appends) the text, creating the folder first; whether it was written. */
    public static boolean writeText(boolean append, String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies from to to, creating to's folder first. An existing file is kept unless overwrite is
     * set; move deletes the source after the copy. Whether to is there afterwards.
     */
    public static boolean copyFile(Context context, String from, String to, boolean overwrite, boolean move) {
        File dest = new File(to);
        if (dest.exists() && !overwrite) {
            return true;
        }
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            dest.delete();
            return false;
        }
        if (move) {
            new File(from).delete();
        }
        return true;
    }
}
