/*
 * Re-sends a stored install referrer URL on a background thread and deletes it once the server
 * answers 200. An AtomicBoolean gate is taken before the stored value is read and is reopened
 * after failures, so at most one upload runs at a time and a later reportInstall call can retry.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class InstallReferrerUploader {
    /**
     * Reopened on exceptions and on any response other than 200 or 500; after a 500, or when no
     * referrer is stored, it stays closed for the rest of the process.
     */
    private static AtomicBoolean canUpload = new AtomicBoolean(true);

    static void clearInstallRef(Context context) {
        removeStoredReferrer(context);
    }

    /**
     * The referrer lives in the private ".installRef" preferences under key "s", and the result is
     * null when it is absent.
     */
    private static String getStoredReferrer(Context context) {
        return context.getSharedPreferences(".installRef", Context.MODE_PRIVATE)
                .getString("s", null);
    }

    public static void reportInstall(final Context context) {
        if (canUpload.compareAndSet(true, false)) {
            final String referrer = getStoredReferrer(context);
            if (!TextUtils.isEmpty(referrer)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection con = null;
                        try {
                            URL obj = new URL(referrer);
                            con = (HttpURLConnection) obj.openConnection();

                            // getResponseCode sends the request, which is a GET because no method
                            // is set.
                            int responseCode = con.getResponseCode();
                            if (responseCode == 200) {
                                AdLogger.log("reUpload install successfully");
                                clearInstallRef(context);
                            } else if (responseCode != 500) {
                                canUpload.set(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            canUpload.set(true);
                        } finally {
                            if (con != null) {
                                con.disconnect();
                            }
                        }

                    }
                }).start();
            }
        }
    }

    private static void removeStoredReferrer(Context context) {
        context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).edit()
                .remove("s").apply();
    }

}
