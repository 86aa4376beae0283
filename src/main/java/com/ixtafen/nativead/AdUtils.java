/*
 * Static helpers of the house-ad module: package and network checks, app directories, uri scheme
 * tests, stream copying and text reading, store and link intents, linear mapping, and system
 * property flags read through reflection. The package and property lookups turn a failure into
 * false or an empty string instead of throwing; copy and readText pass IOException on.
 */
package com.ixtafen.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class AdUtils {
    private AdUtils() {
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only not-installed signal; the package info itself is
            // not read.
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does a network that exists but
        // is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A directory under the app's files dir, created when missing. */
    static File getStorageDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is not checked. A directory that already exists is returned as it
        // is.
        dir.mkdirs();
        return dir;
    }

    /** A directory under the app's cache dir, created when missing. */
    static File getCacheSubDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** True for file, content and android.resource uris, which need no download. */
    static boolean isLocalUri(String url) {
        if (url == null) return false;
        // A url with no scheme gives a null scheme and so counts as remote.
        String scheme = Uri.parse(url).getScheme();
        return "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream. Neither stream is closed here; the caller owns
        // both.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    static String readText(File file) throws IOException {
        // The whole file is buffered in memory and decoded as UTF-8. The stream is closed even
        // when copy throws.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the app's store page. */
    static Intent buildAppIntent(Context context, String packageName, String imageUrl) {
        // The intent opens the market page for the package. NEW_TASK lets it be started from a
        // context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    static Intent buildLinkIntent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Maps value from [inMin, inMax] onto [outMin, outMax], rounded: 0.5 in [0, 1] onto [10, 20]
     * gives 15.
     */
    static int interpolate(double value, double inMin, double inMax, int outMin, int outMax) {
        // Values outside the input range extrapolate: 2 in [0, 1] onto [10, 20] gives 30.
        double fraction = (value - inMin) / (inMax - inMin);
        return (int) Math.round(outMin + fraction * (outMax - outMin));
    }

    /** True when the system property reads "1", "true" or "on". */
    @SuppressLint("PrivateApi")
    static boolean isFlagEnabled(String property) {
        try {
            // SystemProperties is a hidden framework class, so its get is called by reflection. An
            // unset property reads as an empty string and so gives false, as does any reflection
            // failure.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class).invoke(null, property);
            // Lower-casing makes "TRUE" and "On" match too.
            String text = String.valueOf(value).toLowerCase();
            return "1".equals(text) || "true".equals(text) || "on".equals(text);
        } catch (Throwable e) {
            return false;
        }
    }
}
