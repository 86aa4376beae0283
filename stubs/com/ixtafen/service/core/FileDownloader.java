// Stand-in for the vendor service library's file downloader (com.ixtafen.service.core.FileDownloader):
// downloads a URL over HttpURLConnection into one cache file per URL, on a background thread.
package com.ixtafen.service.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "FileDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static File home;
    private CacheFactory cacheFactory = new DefaultCacheFactory();
    private volatile boolean stopped;

    public static void init(Context context) {
        home = new File(context.getFilesDir(), "ixtafen_service");
    }

    public static String getHomePath() {
        File dir = home != null ? home : new File(System.getProperty("java.io.tmpdir"), "ixtafen_service");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    public static File getFile(String url) {
        return new File(getHomePath() + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
    }

    public void setCacheFactory(CacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }

    public void download(String url) {
        download(url, null);
    }

    /** Answers code 2 with the file (cached and not expired, or fetched), -1 when it can't be had. */
    public void download(String url, DownloadCallback callback) {
        executor.execute(() -> {
            if (stopped) return;
            DownloadTask task = new DownloadTask(url, url == null ? null : getFile(url));
            int code;
            if (url == null) {
                code = -1;
            } else if (task.file.isFile() && !cacheFactory.isExpired(url, task.file)) {
                code = 2;
            } else {
                code = fetch(task) ? 2 : -1;
            }
            if (callback != null && !stopped) callback.onResult(task, new DownloadResult(code));
        });
    }

    private static boolean fetch(DownloadTask task) {
        File part = new File(task.file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() / 100 != 2) return false;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(task.file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    public void stop() {
        stopped = true;
    }

    public interface CacheFactory {
        boolean isExpired(String url, File file);
    }

    /** A downloaded file is kept. */
    public static class DefaultCacheFactory implements CacheFactory {
        @Override
        public boolean isExpired(String url, File file) {
            return false;
        }
    }

    public interface DownloadCallback {
        void onResult(DownloadTask task, DownloadResult result);
    }

    public static class DownloadTask {
        public final String url;
        public final File file;

        DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public static class DownloadResult {
        public final int code;

        DownloadResult(int code) {
            this.code = code;
        }
    }
}
