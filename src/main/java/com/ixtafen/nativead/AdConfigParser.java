/*
 * Turns an ad-config JSON string into a list of ads plus two placement settings, list and banner.
 * parse reads both placement objects into AdConfig2, then builds an AdItem per app, keeping only
 * images whose nonsquare flag matches supportSquare and narrowing them to the device language.
 * Apps left with no image are dropped, and the rest are sorted in NativeAdInfo's natural order.
 * Titles and briefs are chosen by pickLocalizedText from the device locale, and a missing required
 * key raises JSONException, aborting the whole parse.
 */
package com.ixtafen.nativead;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdConfigParser {

    static final Random random = new Random();

    public List<AdItem> ads;

    public long createdAt;

    public AdConfig2 listAdConfig;
    public AdConfig2 bannerAdConfig;

    private AdConfigParser(){
    }

    public static AdConfigParser parse(NativeAdManager manager, String json, boolean supportSquare) throws JSONException {
        AdConfigParser parser = new AdConfigParser();

        JSONObject object = new JSONObject(json);

        AdConfig2 item;
        JSONObject config;

        // createdAt is optional and reads as 0 when missing.
        long createdAt = object.optLong("createdAt");
        parser.createdAt = createdAt;

        // Each placement maps "count", "offset", "interval", "interval2" and "repeat" to minValue,
        // weight, maxValue, count and isActive; without "interval2" count becomes interval plus
        // 10, so interval 10 gives 20.
        item = new AdConfig2();
        config = object.getJSONObject("listAdConfig");
        item.minValue = config.getInt("count");
        item.weight = config.getInt("offset");
        item.maxValue = config.getInt("interval");
        if(config.has("interval2")) {
            item.count = config.getInt("interval2");
        } else {
            item.count = item.maxValue + 10;
        }
        item.isActive = config.getBoolean("repeat");
        parser.listAdConfig = item;

        item = new AdConfig2();
        config = object.getJSONObject("bannerAdConfig");
        item.minValue = config.getInt("count");
        item.weight = config.getInt("offset");
        item.maxValue = config.getInt("interval");
        if(config.has("interval2")) {
            item.count = config.getInt("interval2");
        } else {
            item.count = item.maxValue + 10;
        }
        item.isActive = config.getBoolean("repeat");
        parser.bannerAdConfig = item;

        parser.ads = new ArrayList<>();
        JSONArray apps = object.getJSONArray("apps");
        for (int i=0; i<apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            AdItem ad = new AdItem();
            ad.isVisible = app.optBoolean("bannerAd");
            ad.isClickable = app.optBoolean("listAd");
            ad.superType = app.getString("name");
            ad.packageName = app.getString("pkg");
            // Without a manager the JSON weight is used as is; otherwise the manager decides the
            // priority from the package name and that weight.
            ad.priority = manager == null ? app.getInt("weight") : manager.getWeight(ad.packageName, app.getInt("weight"));
            ad.adType = app.optString("link");
            ad.privateKey = app.optString("adgroup_id");
            ad.appVersion = app.optString("ad_id");
            ad.configCache = app.optString("appid");
            String adSource = app.optString("ad_type");
            ad.strictMode = adSource;
            // An ad with no ad_id, or one whose ad_id is in AdsContentProvider.pendingAds, is
            // marked img_local and gets bundleId "local" instead of its file_id.
            ad.adTitle = TextUtils.isEmpty(ad.appVersion) || AdsContentProvider.pendingAds.contains(ad.appVersion) ? "img_local" : "img_online";
            ad.bundleId = "img_local".equals(ad.adTitle) ? "local" : app.optString("file_id");

            String zones = app.optString("zones");
            // Zones are stored lower-cased, so "US,Fr" becomes {"us", "fr"}; with no zones the set
            // is left untouched.
            if(!TextUtils.isEmpty(zones)) {
                ad.excludedTypes = new HashSet<>();
                String[] temp = zones.split(",");
                if(temp != null && temp.length > 0) {
                    for (String zone : temp) {
                        ad.excludedTypes.add(zone.toLowerCase());
                    }
                }
            }

            JSONArray images = app.getJSONArray("images");
            ad.adList = new ArrayList<>();

            Set<String> langs = new HashSet<>();
            for(int j=0;j<images.length();j++) {
                JSONObject obj = images.getJSONObject(j);
                NativeAdInfo.AdConfig2 temp = new NativeAdInfo.AdConfig2();
                temp.key = obj.getString("url");
                temp.value = obj.optString("lang");
                if (!TextUtils.isEmpty(temp.value)) {
                    langs.add(temp.value);
                }
                temp.enabled = obj.optBoolean("nonsquare");
                // An image is kept only when its nonsquare flag equals supportSquare, but its
                // non-blank lang is recorded for the language check either way.
                if(temp.enabled == supportSquare) {
                    ad.adList.add(temp);
                }
            }

            if(!ad.adList.isEmpty()) {
                // Narrowing runs only with two or more images and at least one tagged language. If
                // the device language is among the tags, every mismatched image, blank-tagged ones
                // included, is removed; otherwise only images tagged with another language go.
                // Removal stops once one image is left: device "de" with images en, fr, blank
                // removes en, then fr, and keeps the blank one.
                if(!langs.isEmpty() && ad.adList.size() > 1) {
                    Iterator<NativeAdInfo.AdConfig2> igi = ad.adList.iterator();
                    String language = Locale.getDefault().getLanguage();
                    boolean isContainLanguage = langs.contains(language);
                    while(igi.hasNext()) {
                        NativeAdInfo.AdConfig2 temp = igi.next();
                        // 如果语言不匹配则删除(保留空语言)
                        if(!language.equalsIgnoreCase(temp.value)) {
                            if(isContainLanguage || !TextUtils.isEmpty(temp.value)) {
                                igi.remove();
                                if(ad.adList.size() == 1) break;
                            }
                        }
                    }
                }
                // Shuffling makes errorMessage, later used as the image key, a random pick among
                // the remaining images.
                Collections.shuffle(ad.adList);
                ad.errorMessage = ((NativeAdInfo.AdConfig2) ad.adList.get(0)).key;
                if(app.has("title")) {
                    JSONObject temp = app.getJSONObject("title");
                    ad.adUnitId = pickLocalizedText(temp);
                }
                if(app.has("brief")) {
                    JSONObject temp = app.getJSONObject("brief");
                    ad.nativeTemplate = pickLocalizedText(temp);
                }
                // Color.parseColor throws IllegalArgumentException on a malformed color string,
                // which also escapes parse.
                String temp = app.optString("bgColor");
                if(!TextUtils.isEmpty(temp)) {
                    ad.publicWidth = Color.parseColor(temp);
                }
                temp = app.optString("buttonColor");
                if(!TextUtils.isEmpty(temp)) {
                    ad.returnCode = Color.parseColor(temp);
                }
                temp = app.optString("titleColor");
                if(!TextUtils.isEmpty(temp)) {
                    ad.staticFlag = Color.parseColor(temp);
                }
                temp = app.optString("briefColor");
                if(!TextUtils.isEmpty(temp)) {
                    ad.switchIndex = Color.parseColor(temp);
                }

                // Only apps that still have an image reach the list.
                parser.ads.add(ad);
            }
        }
        Collections.sort(parser.ads);
        return parser;
    }

    /**
     * Tries language-COUNTRY, language, "en", then "en-US" and returns the first key present; a
     * fr_CA device tries "fr-CA" first, then "fr". Returns null when none match, leaving the title
     * or brief null.
     */
    private static String pickLocalizedText(JSONObject temp) throws JSONException {
        String language = Locale.getDefault().getLanguage();
        String[] langs = new String[]{
                language+"-"+Locale.getDefault().getCountry(),
                language,
                "en",
                "en-US"
        };
        for (String lang: langs) {
            if(temp.has(lang)) {
                return temp.getString(lang);
            }
        }
        return null;
    }

    public static class AdItem extends NativeAdInfo {

    }

    public static class AdConfig2 extends NativeAdInfo.AdParams {

    }

}
