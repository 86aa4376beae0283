package com.ixtafen.nativead;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app's cloud-config list file, which names the house-ad config to download.
 */
final class ConfigDownloader {
    private ConfigDownloader() {
    }

    /**
     * The list is a JSON object whose "url" is the config file's address.
     */
    static String resolveUrl(Context context, String listJson) throws JSONException {
        return new JSONObject(listJson).getString("url");
    }
}
