/*
 * Reads and writes single int, long and boolean values in one private SharedPreferences file named
 * NoPaint, fetching the preferences again on each call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsHelper {
    private static final String APP_NAME = "NoPaint";

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(name, value);
        // commit writes synchronously on the calling thread before returning, unlike apply, so
        // these setters block while the file is written.
        edit.commit();
    }

    public static int getInt2(Context context, String name, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        // The default is returned only when the key is absent; a key stored under another type
        // makes the getter throw ClassCastException.
        return prefs.getInt(name, defaultValue);
    }

    public static boolean getBoolean2(Context context, String name, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        return prefs.getBoolean(name,defaultValue);
    }

    public static long getLong2(Context context, String name, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        return prefs.getLong(name, defaultValue);
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(name, value);
        edit.commit();
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_NAME, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(name, value);
        edit.commit();
    }
}
