/*
 * Static helpers for the feedback screens: locale tag lists and lookup by them, page inflation and
 * cross-fading, theme attributes and dp conversion, and image files under the cache's
 * feedback/images directory. Picked images are decoded from a content URI with downsampling, saved
 * as PNG and returned as small thumbnails, and saved files are later reloaded at thumbnail size.
 * MD5 hex names and a size-bounded insertion-ordered map support the attachment cache.
 */
package com.ixtafen.feedback.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public abstract class FeedbackUtils {
    static List getLocaleTags(Context context) {
        Configuration config = context.getResources().getConfiguration();
        List<Locale> locales = new ArrayList<>();
        List<String> localeTags = new ArrayList<>();
        //noinspection DEPRECATION
        if (Build.VERSION.SDK_INT < 24) {
            locales.add(config.locale);
        } else {
            LocaleList localeList = config.getLocales();
            for (int i = 0; i < localeList.size(); ++i) {
                locales.add(localeList.get(i));
            }
        }
        // Tags go from most to least specific for each locale, and English ends the list early.
        // For fr-FR then en-US the result is fr-FR, fr, en; for zh-CN alone it is zh-CN, zhCN, zh,
        // en.
        for (Locale locale : locales) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if ("en".equals(language)) {
                localeTags.add("en");
                break;
            }
            localeTags.add(language + "-" + country);
            if ("zh".equals(language) && "CN".equals(country)) {
                localeTags.add("zhCN");
            }
            localeTags.add(language);
        }
        if (!localeTags.contains("en")) {
            // Fallback to English by default
            localeTags.add("en");
        }
        return localeTags;
    }

    public static File getFeedbackCacheDir(Context context) {
        return new File(context.getCacheDir(), "feedback");
    }

    /**
     * Returns the dictionary value for the first tag that has one, so tag order sets priority; the
     * result is null when no tag matches.
     */
    static String firstMatch(List<String> sources, Map<String, String> dictionary) {
        String matchResult = null;
        for (String localeTag : sources) {
            String str = dictionary.get(localeTag);
            if (str != null) {
                matchResult = str;
                break;
            }
        }
        return matchResult;
    }

    static FeedbackPage inflatePage(LayoutInflater inflater, ViewGroup section, int layoutRes, boolean style) {
        // Inflated without attaching, so the section's layout params apply; the layout root must
        // implement FeedbackPage for the cast to succeed.
        View view = inflater.inflate(layoutRes, section, false);
        boolean landscape = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape, pages that ask for it are wrapped in a scroll view so that tall content
        // stays reachable.
        if (landscape && style) {
            NestedScrollView nestedScrollView = new NestedScrollView(inflater.getContext());
            nestedScrollView.addView(view);
            section.addView(nestedScrollView);
            return (FeedbackPage) view;
        }
        section.addView(view);
        return (FeedbackPage) view;
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // A smallest width of 600dp or more counts as a tablet in either orientation.
        return config.smallestScreenWidthDp >= 600;
    }

    public static TypedValue resolveThemeAttr(Context context, int themeAttrId) {
        TypedValue outTV = new TypedValue();
        // Returns null when the theme lacks the attribute; resolveThemeIntOr then falls back to
        // its default.
        if (!context.getTheme().resolveAttribute(themeAttrId, outTV, true)) {
            return null;
        }
        return outTV;
    }

    public static int resolveThemeIntOr(Context context, int themeAttrId, int defaultValue) {
        TypedValue attributeValue = resolveThemeAttr(context, themeAttrId);
        return attributeValue == null ? defaultValue : attributeValue.data;
    }

    public static int dpToPx(Context context, float dpValue) {
        float px = dpValue * context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating in order to round: 10dp at density 2.625 is 26.25, which
        // gives 26.
        return (int) (px + 0.5f);
    }

    public static File getImagesDir(Context context) {
        return new File(getFeedbackCacheDir(context), "images");
    }

    public static File getImageFile(Context context, String fileName, boolean forWriting) {
        Objects.requireNonNull(fileName);
        // Only the writing path creates the directory; the reading path just builds a path that
        // may not exist.
        if (forWriting) {
            File cacheDir = ensureImagesDir(context);
            return new File(cacheDir, fileName);
        } else {
            return new File(getImagesDir(context), fileName);
        }
    }

    private static File ensureImagesDir(Context context) {
        File cacheDir = getImagesDir(context);
        if (cacheDir.isDirectory()) {
            return cacheDir;
        }
        // A plain file sitting at the directory's path is deleted so that mkdirs can create the
        // directory.
        if (cacheDir.exists()) {
            cacheDir.delete();
        }
        cacheDir.mkdirs();
        return cacheDir;
    }

    public static Bitmap decodeAndSaveImage(Context context, Uri imageUri, File imageFile) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream imageFileStream = contentResolver.openInputStream(imageUri)) {
            BitmapFactory.decodeStream(imageFileStream, null, options);
            // The first pass reads only the size. The sample size aims at about 2000px on the long
            // side: 4000px gives (4000+1200)/2000 = 2, and anything under 800px gives 0, which the
            // decoder treats as 1.
            options.inSampleSize = (Math.max(options.outHeight, options.outWidth) + 1200) / 2000;
            options.inJustDecodeBounds = false;
        }
        try (InputStream fileStream = contentResolver.openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fileStream, null, options);
            if (bitmap == null) {
                // Something went wrong while parsing the image
                return null;
            }
            // The downsampled image is saved as PNG before scaling, so the file keeps more detail
            // than the thumbnail that is returned.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            // The thumbnail is at most 64dp wide and keeps the aspect ratio: at density 2, a
            // 2000x1500 image becomes 128x96.
            int smallWidth = Math.min(FeedbackUtils.dpToPx(context, 64f), bitmap.getWidth());
            int smallHeight = (int) (bitmap.getHeight() / ((float) bitmap.getWidth() / smallWidth));
            Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
            bitmap.recycle();
            return smallerBitmap;
        }
    }

    static void swapPages(FeedbackPage oldPage, FeedbackPage newPage, ViewGroup section) {
        // When there is no old page nothing happens, and the new page is not faded in either.
        if (oldPage == null) {
            return;
        }
        // The old page is removed from the section only after its fade-out ends.
        ViewAnimUtils.fadeOut(oldPage.getPage(), (short) 3, 200, () -> removePage(section, oldPage));
        ViewAnimUtils.fadeIn(newPage.getPage(), (short) 1, 200);
    }

    private static void removePage(ViewGroup section, FeedbackPage page) {
        section.removeView(page.getPage());
    }

    public static Map newLruMap(int maxSize) {
        // The default LinkedHashMap keeps insertion order, so reads do not refresh an entry, and
        // the earliest inserted entry is evicted once the size passes maxSize.
        return new LinkedHashMap<String, Bitmap>() {

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > maxSize;
            }
        };
    }

    private static String toHex(byte[] buf) {
        if (buf.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (byte byteValue : buf) {
            // Masking with 0xFF avoids sign extension, and a single digit is zero-padded: byte -1
            // gives ff, byte 10 gives 0a.
            String hex = Integer.toHexString(byteValue & 0xFF);
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static Bitmap loadCachedBitmap(Context context, String cachedFileName) throws IOException {
        File file = FeedbackUtils.getImageFile(context, cachedFileName, false);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = new FileInputStream(file)) {
            BitmapFactory.decodeStream(inputStream, null, options);
            // The sample size is the width divided by 64dp in px, so a 2000px-wide file at density
            // 2 uses 15; widths under 64dp give 0, which the decoder reads as 1.
            options.inSampleSize = options.outWidth / FeedbackUtils.dpToPx(context, 64f);
            options.inJustDecodeBounds = false;
        }
        try (InputStream boundedStream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(boundedStream, null, options);
        }
    }

    public static int getDisplayHeight(Window window) {
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static String md5Hex(byte[] data) {
        return toHex(FeedbackUtils.digest("MD5", data));
    }

    public static byte[] digest(String algorithm, byte[] data) {
        MessageDigest md;
        Objects.requireNonNull(algorithm);
        Objects.requireNonNull(data);
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return md.digest(data);
    }
}
