/*
 * Fetches cloud ad configs over HTTP and serves them, reshaped, as the "native_ads" online
 * parameter. loadAds runs fetchConfig on the given executor; it downloads the per-app list,
 * resolves a second URL from it, downloads that config, converts it with buildAdsJson into the
 * layout AdConfigParser reads, stores it in onlineAds and broadcasts ACTION_CONFIG_FETCHED
 * locally. downloadConfig caches each file on disk and keeps its Last-Modified stamp in
 * SharedPreferences so unchanged files are not fetched again.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AtomicFile;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.OnlineParamProvider;

class CloudAdConfig implements OnlineParamProvider {

    public static final CloudAdConfig instance = new CloudAdConfig();

    /**
     * Makes buildConfigUrl use the test server when the debug.ixtafen.test flag is on.
     */
    private boolean debugServer = AdUtils.isFlagEnabled("debug.ixtafen.test");

    /**
     * Written on the executor thread by fetchConfig and read through getOnlineParam; stays ""
     * until the first successful fetch.
     */
    String onlineAds = "";

    /**
     * The list is cached in ads.json and the resolved config in a file named by its URL's
     * hashCode, so each distinct config URL keeps its own copy. Any failure is printed and
     * swallowed: onlineAds keeps its previous value and no broadcast is sent.
     */
    private void fetchConfig(String appId, File cacheDir, SharedPreferences perf, Context context) {
        try{
            String list = downloadConfig(buildConfigUrl(context, appId), new File(cacheDir, "ads.json"), perf);
            String url = ConfigDownloader.resolveUrl(context, list);
            String jsonConfig = downloadConfig(url, new File(cacheDir, String.valueOf(url.hashCode())), perf);
            onlineAds = buildAdsJson(jsonConfig);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CONFIG_FETCHED"));
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    // The config servers are settings (res/values/strings_ads5.xml), this machine by default.
    String buildConfigUrl(Context context, String appId) {
        // For appId "123" the result is the chosen server string followed by
        // "/cloud-configs/123.json".
        if(debugServer) {
            return context.getString(R.string.cloud_config_test_server)+"/cloud-configs/"+appId+".json";
        }
        return context.getString(R.string.cloud_config_server)+"/cloud-configs/"+ appId+".json";
    }

    public void loadAds(final Context context, ThreadPoolExecutor executor) {
        // The ".config" preferences hold the Last-Modified stamps used by downloadConfig; the
        // download itself runs on the executor, so loadAds returns at once.
        final SharedPreferences perf = context.getSharedPreferences(".config", Context.MODE_PRIVATE);
        final File cacheDir = AdUtils.getCacheSubDir(context, "ad_config");

        // Without ixtafenAppId in adParams, nothing is fetched and "native_ads" stays "".
        if(NativeAdManager.adParams.containsKey("ixtafenAppId")) {
            final String appId = NativeAdManager.adParams.get("ixtafenAppId").toString();
            executor.submit(() -> {
                fetchConfig(appId, cacheDir, perf, context);
            });
        }
    }

    @Override
    public String getOnlineParam(String s) {
        // "native_switch" always answers "1", and any key other than the two shown answers "".
        switch (s) {
            case "native_switch":
                return "1";
            case "native_ads":
                return onlineAds;
        }
        return "";
    }

    /**
     * Each config entry becomes an app with fixed background, brief and button colors, bannerAd
     * and listAd on, and per-locale brief, title and image entries; no titleColor is written. An
     * image whose ad_id is in pendingAds points at assetDir plus ad_id plus ".png" instead of its
     * locale URL.
     */
    public String buildAdsJson(String content) throws JSONException {
        JSONObject config = new JSONObject(content);
        JSONObject ads = new JSONObject();
        JSONArray apps = new JSONArray();
        JSONArray configs = config.getJSONArray("configs");
        for (int i = 0; i < configs.length(); i++) {
            JSONObject item = configs.getJSONObject(i);
            JSONObject app = new JSONObject();
            app.put("bgColor", "#ffffff");
            app.put("briefColor", "#000000");
            app.put("buttonColor", "#007aff");
            app.put("pkg", item.optString("pkg"));
            app.put("link", item.optString("link"));
            app.put("ad_type", item.optString("ad_type"));
            app.put("bannerAd", true);
            app.put("listAd", true);
            app.put("name","");
            app.put("weight", item.optInt("weight"));
            app.put("adgroup_id", item.optString("adgroup_id"));
            String adId = item.optString("ad_id");
            app.put("ad_id", adId);
            app.put("file_id", item.optString("file_id"));
            app.put("appid", item.optString("appid"));

            String alternativeText = "";
            String caption = "";
            String enUrl = "";
            JSONObject briefJson = new JSONObject();
            JSONObject titleJson = new JSONObject();
            JSONArray images = new JSONArray();
            if (item.has("locales")) {
                JSONObject locales = item.getJSONObject("locales");
                Iterator<String> iterator = locales.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject locale = locales.getJSONObject(key);
                    briefJson.put(key, locale.optString("alternativeText"));
                    titleJson.put(key, locale.optString("caption"));
                    JSONObject image = new JSONObject();
                    if(AdsContentProvider.pendingAds.contains(adId)) {
                        String fileName = String.format("%s%s.png", AdsContentProvider.assetDir, adId);
                        image.put("url", fileName);
                    } else {
                        image.put("url", locale.optString("url"));
                    }
                    image.put("lang", key);
                    images.put(image);
                    // The "en" locale supplies the app name and the reference text and URL for the
                    // dedup below; without it name stays "".
                    if("en".equals(key)) {
                        caption = locale.optString("caption");
                        alternativeText = locale.optString("alternativeText");
                        enUrl = locale.optString("url");
                        app.put("name", caption);
                    }
                }
            }

            // With an English caption present, other locales that repeat the English brief or
            // title are dropped, as are non-English images on the English URL. The English image
            // loses its lang tag, so the parser treats it as a language-neutral fallback: en and
            // fr on URL A plus de on URL B give images {url A} and {url B, lang de}.
            if (!TextUtils.isEmpty(caption)) {
                Iterator<String> igi = briefJson.keys();
                while (igi.hasNext()) {
                    String key = igi.next();
                    if(!"en".equals(key)) {
                        if(briefJson.optString(key).equals(alternativeText)) {
                            igi.remove();
                        }
                    }
                }

                Iterator<String> igi2 = titleJson.keys();
                while (igi2.hasNext()) {
                    String key = igi2.next();
                    if(!"en".equals(key)) {
                        if(titleJson.optString(key).equals(caption)) {
                            igi2.remove();
                        }
                    }
                }

                JSONArray temp = new JSONArray();
                for(int j=0;j<images.length();j++) {
                    JSONObject obj = images.getJSONObject(j);
                    if("en".equals(obj.get("lang"))) {
                        obj.remove("lang");
                        temp.put(obj);
                    }else if(!enUrl.equals(obj.get("url"))) {
                        temp.put(obj);
                    }
                }
                images = temp;
            }

            app.put("brief", briefJson);
            app.put("title", titleJson);
            app.put("images", images);
            apps.put(app);
        }
        ads.put("apps", apps);

        JSONObject listAdConfig = new JSONObject();
        JSONObject bannerAdConfig = new JSONObject();
        // count takes maxShow, then count, then 3 when both are zero or negative; offset falls
        // back to 1, interval to 10 and interval2 to 20. With maxShow 0, count 0 and offset 0 the
        // list config gets count 3 and offset 1.
        int count = config.optInt("maxShow"); // 列表广告一次显示的个数
        if(count<=0) {
            count = config.optInt("count");
        }
        int offset = config.optInt("offset");// 距顶部间距
        if(count<=0) {
            count = 3;
        }
        if(offset<=0) {
            offset = 1;
        }
        int interval = config.optInt("interval", 10);// 间隔
        int interval2 = config.optInt("interval2", 20);// 间隔
        listAdConfig.put("repeat", true);
        listAdConfig.put("count", count);
        listAdConfig.put("offset", offset);
        listAdConfig.put("interval", interval);
        listAdConfig.put("interval2", interval2);

        bannerAdConfig.put("repeat", true);
        bannerAdConfig.put("count", 1);
        // Banner offset is half the list offset, rounded down and capped at 21: offset 1 gives 0,
        // offset 60 gives 21.
        bannerAdConfig.put("offset", Math.min(offset/2,21));
        bannerAdConfig.put("interval", 2);
        bannerAdConfig.put("interval2", 5);
        ads.put("listAdConfig", listAdConfig);
        ads.put("bannerAdConfig", bannerAdConfig);
        return ads.toString();
    }

    /**
     * Returns the text of localPath after refreshing it from configUrl when needed. A bad URL or
     * connection IOException is printed and rethrown, while a failed body copy is only printed,
     * leaving any earlier file to be read.
     */
    String downloadConfig(String configUrl, File localPath, SharedPreferences perf) throws IOException {
        URL url;
        try {
            url = new URL(configUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }
        long lastModified;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // getResponseCode makes the request happen before the header is read; getLastModified
            // gives 0 when Last-Modified is missing.
            connection.getResponseCode();
            lastModified = connection.getLastModified();
            String key = "lastModified-" + configUrl.hashCode();
            // The stored stamp defaults to -1, so the first run always downloads; later runs
            // download only for a newer stamp or a missing file, and with no header the stamp
            // stays 0 and the cached copy is reused.
            if(lastModified > perf.getLong(key, -1) || !localPath.exists()) {
                // need to download file
                AtomicFile atomicFile = new AtomicFile(localPath);
                FileOutputStream fos = null;
                try (InputStream is = connection.getInputStream()) {
                    // AtomicFile swaps the new file in only on finishWrite, so a broken transfer
                    // leaves the previous copy intact; the stamp is saved only after a complete
                    // write.
                    fos = atomicFile.startWrite();
                    AdUtils.copy(is, fos);
                    atomicFile.finishWrite(fos);
                    perf.edit().putLong(key, lastModified).commit();
                }catch (Exception e) {
                    e.printStackTrace();
                    atomicFile.failWrite(fos);
                    AdUtils.closeQuietly(fos);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        String json;
        // The file is read even when nothing was downloaded, so an up-to-date cached copy is
        // returned as is.
        File file = new File(localPath.getAbsolutePath());
        json = AdUtils.readText(file);
        return json;
    }
}
