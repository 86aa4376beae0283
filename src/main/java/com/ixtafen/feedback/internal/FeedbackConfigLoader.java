/*
 * Fetches the remote list of feedback reasons and sends a filled-in feedback form, both through
 * the UploadLock HTTP helper and the base URL from RemoteConfigUrls. Loading runs downloadConfig,
 * then parseItems, then parseChildItems, then parseSubOptions, building a three-level tree of
 * FeedbackData, FeedbackCategory and FeedbackOption, each with a locale-to-text map. Submitting is
 * two requests in a fixed order: an auth call that yields an access token, then a multipart upload
 * that carries that token. Bad JSON and server errors become an empty list or false, so only
 * IOException reaches the caller.
 */
package com.ixtafen.feedback.internal;

import android.util.Log;

import androidx.collection.ArrayMap;

import app.config.RemoteConfigUrls;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class FeedbackConfigLoader {
    /**
     * Requests server/apps/<appId>/<fileName>. A status other than 200 or a null body gives an
     * empty list. A JSONException gives whatever was parsed before the bad entry, because
     * parseItems adds each item to the list before reading its children.
     */
    private static List<FeedbackData> downloadConfig(UploadLock uploadLock, String appId, String fileName) throws IOException {
        UploadLock.HttpResponse response = uploadLock.get(RemoteConfigUrls.getServerUrl() + "/apps/" + appId + "/" + fileName);
        List<FeedbackData> items = new ArrayList<>();
        if(response.code != HttpURLConnection.HTTP_OK) return items;
        String body = response.body;
        if(body == null) return items;
        try {
            JSONArray array = new JSONArray(body);
            parseItems(items, array);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Copies each key of the locales object with its value read through getString, so the map is
     * keyed by whatever locale tags the server sends.
     */
    private static void copyLocales(Map<String, String> locales, JSONObject json) throws JSONException {
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            locales.put(key, json.getString(key));
        }
    }

    /**
     * Second level: each entry becomes a FeedbackCategory appended to the parent's children. "id"
     * and "locales" are required and "children" is optional. The id "others" forces the input flag
     * on even when "input" is absent, and optBoolean gives false for a missing key.
     */
    private static void parseChildItems(FeedbackData parent, JSONArray array) throws JSONException {
        for(int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean input = jsonObject.optBoolean("input");
            FeedbackData.FeedbackCategory category = new FeedbackData.FeedbackCategory(id, "others".equals(id) || input);
            copyLocales(category.getLocales(), jsonObject.getJSONObject("locales"));
            parent.getChildren().add(category);
            if(jsonObject.has("children")) {
                parseSubOptions(category, jsonObject.getJSONArray("children"));
            }
        }
    }

    /**
     * Top level: unlike the lower levels, the input flag comes only from "input", so an item with
     * id "others" is not made an input item.
     */
    private static void parseItems(List<FeedbackData> items, JSONArray array) throws JSONException {
        for(int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean input = jsonObject.optBoolean("input");
            FeedbackData item = new FeedbackData(id, input);
            copyLocales(item.getLocales(), jsonObject.getJSONObject("locales"));
            items.add(item);
            if(jsonObject.has("children")) {
                parseChildItems(item, jsonObject.getJSONArray("children"));
            }
        }
    }

    /**
     * Third and last level: options are leaf entries, and any "children" key on them is ignored.
     */
    private static void parseSubOptions(FeedbackData.FeedbackCategory category, JSONArray array) throws JSONException {
        for(int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean input = jsonObject.optBoolean("input");
            FeedbackData.FeedbackOption feedbackOption = new FeedbackData.FeedbackOption(id, "others".equals(id) || input);
            copyLocales(feedbackOption.getLocales(), jsonObject.getJSONObject("locales"));
            category.getOptions().add(feedbackOption);
        }
    }

    /**
     * Reads the fixed file feedback.json for the given id. Empty and partial results follow
     * downloadConfig.
     */
    static List<FeedbackData> loadFeedbackConfig(UploadLock uploadLock, String appId) throws IOException {
        return downloadConfig(uploadLock, appId, "feedback.json");
    }

    /**
     * Returns true only when auth yields an access token and the upload answers 200 with a JSON
     * body that holds no "error" object. The identifier is recorded in FeedbackLog before any
     * network call. lastPage is handed to buildBody as its filesIncluded flag.
     */
    static boolean submitFeedback(UploadLock uploadLock, FeedbackRequest request, boolean lastPage, String identifier) throws IOException {
        String accessToken;
        FeedbackLog.record("identifier", identifier);
        { // auth
            // The app id and secret are written straight into the JSON text. No status code is
            // checked here; only a null body, an "error" object, or a body without
            // data.access_token ends the call with false.
            UploadLock.HttpResponse response = uploadLock.postJson(RemoteConfigUrls.getServerUrl() + "/v2/auth",
                    "{\"app_id\": \"" + request.getAppId() + "\"," +
                            "\"app_secret\": \"" + request.getAppSecret() + "\"}");
            if(response.body == null) return false;
            try {
                JSONObject json = new JSONObject(response.body);
                JSONObject error = json.optJSONObject("error");
                if(error != null) {
                    Log.i("feedback", "【auth】error:code=" +
                            error.optInt("status", 0) + ",message=" +
                            (error.optString("message")));
                    return false;
                }
                JSONObject data = json.getJSONObject("data");
                accessToken = data.getString("access_token");
            } catch(JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        { // upload
            // The token from the auth block goes in a one-entry header map as a Bearer
            // Authorization value.
            UploadLock.HttpResponse response = uploadLock.postMultipart(RemoteConfigUrls.getServerUrl() + "/v2/feedback", request.buildBody(lastPage, identifier),
                    new ArrayMap<String, String>() {{
                        put("Authorization", "Bearer " + accessToken);
                    }});
            if(response.code != HttpURLConnection.HTTP_OK) return false;
            if(response.body == null) return false;
            try {
                JSONObject json = new JSONObject(response.body);
                JSONObject error = json.optJSONObject("error");
                if(error != null) {
                    Log.i("feedback", "【feedback】error:code=" +
                            error.optInt("status", 0) + ",message=" +
                            (error.optString("message")));
                    return false;
                }
                Log.i("feedback", "【feedback】body=" + response.body);
                return true;
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // Reached only when the upload body is not valid JSON.
            return false;
        }
    }
}
