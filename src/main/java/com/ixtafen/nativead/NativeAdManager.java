/*
 * Decides from online parameters whether native ads may be shown, builds each adapter's ad list
 * from a JSON config, and keeps the ad images in a disk cache. requestAd parses the config and
 * drops ads that are installed, hidden or outside the device country. It orders the rest by stored
 * weight, hands the first minValue to the adapter and parks the others in loadedAds. Image misses
 * are queued on downloader, and each finished download posts message 1 so every registered adapter
 * is told. Activity lifecycle and connectivity callbacks track the resumed activity and replay
 * requests that were deferred while ads were disallowed or the network was down. Most per-activity
 * state lives in maps keyed by activity class name.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.EventTracker;
import sdk.OnlineParamProvider;

class NativeAdManager {

    /**
     * Replaced in the constructor by the package versionName. canShowAds compares it with
     * "no_ad_version_name", so one app version can have ads switched off.
     */
    static String appVersionName = "x.x.x";
    /**
     * Single thread used here only for stats uploads, which are submitted when the UI is hidden,
     * so uploads run one at a time.
     */
    private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /** 已经成功下载的图片url */
    private Set downloadedUrls = Collections.synchronizedSet(new HashSet());
    /**
     * Runs on the main looper, so adapter callbacks and ImageView updates posted here happen on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // downloadImage sends what 1 after an image file is written. Every adapter of every
            // activity is notified with the URL, whether or not it shows that image.
            if (msg.what == 1) {
                String url = (String) msg.obj;
                for (Object value : activityAdapters.values()) {
                    for (Object o : (Set) value) {
                        AdInjectorAdapter adapter = (AdInjectorAdapter) o;
                        adapter.notifyAdChanged(url);
                    }
                }
            }
        }
    };
    private File imageDir;
    private ExecutorService imageExecutor;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static EventTracker tracker;
    /**
     * Online parameter source. The constructor starts CloudAdConfig loading only while this still
     * points at CloudAdConfig.instance.
     */
    static OnlineParamProvider callback = CloudAdConfig.instance;
    private static NativeAdManager instance;
    private PriorityThreadPool downloader;
    /**
     * Debounces connectivity broadcasts. Each broadcast cancels the runnable still waiting and
     * schedules a new one reportDelayMillis later. A burst within one second therefore ends in a
     * single onNetworkChanged call carrying the last state. The install report is not debounced
     * and runs on every broadcast that finds the network up.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean available = AdUtils.isNetworkAvailable(context);
            if (networkCallbackRunnable != null) {
                mainHandler.removeCallbacks(networkCallbackRunnable);
                networkCallbackRunnable = null;
            }
            networkCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    onNetworkChanged(available);
                    networkCallbackRunnable = null;
                }
            };
            mainHandler.postDelayed(networkCallbackRunnable, reportDelayMillis);
            if (available) {
                InstallReferrerUploader.reportInstall(context);
            }
        }
    };
    private static long reportDelayMillis = 1000;
    private Runnable networkCallbackRunnable;
    /**
     * True until a resume registers networkReceiver. onTrimMemory resets it when the UI is hidden,
     * so the next resume registers the receiver again.
     */
    private boolean firstResume = true;
    private boolean receiverRegistered = false;
    /**
     * Activity class name to the set of full placeAds runnables held back while offline.
     * onNetworkChanged drains it.
     */
    private Map pendingRunnables = new HashMap();
    /**
     * Activity class name to the adapters that requested ads. Used to broadcast image-ready
     * notices, and dropped in onActivityDestroyed.
     */
    private Map activityAdapters = new HashMap();
    /**
     * Keyed by the ad's packageName. A stored int overrides the priority from the config, and
     * resetWeight writes 0.
     */
    private SharedPreferences weightPrefs;
    private SharedPreferences downloadPrefs;
    StatsUploader adLoader;
    boolean testMode;
    private boolean statsEnabled;
    private boolean networkAvailable;
    /** 适配器->其余广告 */
    Map loadedAds = new HashMap();
    /** 适配器->计数 */
    Map adCounts = new HashMap();

    static boolean isBlocked() {
        // SdkOnlineParams (the vendor SDKAgent provider) is out of the build, so the provider is
        // never it and nothing is blocked.
        // return callback == SdkOnlineParams.instance ? SdkOnlineParams.isCheckCtrlEnabled() : false;
        return false;
    }

    /**
     * All four conditions must hold: not blocked, native_switch is exactly "1", native_ads is
     * non-empty, and this version is not the one named in no_ad_version_name. A null
     * no_ad_version_name never equals the version name, so it does not block ads.
     */
    static boolean canShowAds() {
        return !isBlocked()
                && "1".equals(callback.getOnlineParam("native_switch"))
                && !TextUtils.isEmpty(callback.getOnlineParam("native_ads"))
                && !appVersionName.equals(callback.getOnlineParam("no_ad_version_name"));
    }

    /**
     * Only "area_id" from this map is copied into tracked events.
     */
    static Map adParams = new HashMap();
    static String appId = "";
    static String abTest = "";

    /**
     * When area_id changes from a non-empty value, the new value is put first. Every other entry
     * whose value equals the old area id is then removed. Example: areaId "a" with {area_id:a,
     * x:a, y:b}, then setParam("area_id","c"), gives {area_id:c, y:b} and areaId "c".
     */
    public static void setParam(String key, String value) {
        adParams.put(key, value);
        if ("area_id".equals(key)) {
            if (!TextUtils.isEmpty(areaId) && !value.equals(areaId)) {
                Iterator iterator = adParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry.getValue().equals(areaId)) {
                        iterator.remove();
                    }
                }
            }
            areaId = value;
        }
    }

    /**
     * Builds a flat parameter map from the ad's fields under fixed event keys, adds area_id,
     * abtest and app_id when present, and sends it to the shared tracker.
     */
    private static void trackEvent(String key, NativeAdInfo info) {
        Map map = new HashMap();
        if (adParams.containsKey("area_id")) {
            map.put("area_id", adParams.get("area_id"));
        }
        if (!TextUtils.isEmpty(abTest)) {
            map.put("abtest", abTest);
        }
        map.put("ad_type", info.strictMode);
        map.put("ad_material_type", info.adTitle);
        map.put("ad_material_id", info.bundleId);
        map.put("ad_group_id", info.privateKey);
        map.put("ad_id", info.appVersion);
        map.put("app_id", appId);
        tracker.logEvent(key, map);
        if (AdLogger.enabled) {
            AdLogger.info(String.format("trackEvent key:%s, params:%s", key, map));
        }
    }

    /**
     * Material id (bundleId) to the area id current when it was first shown. trackShow uses it to
     * suppress repeat show events.
     */
    private static Map shownMaterials = new ConcurrentHashMap();

    /**
     * Clicks are reported every time. Only ads without a material id are skipped, with a log line.
     */
    public static void trackClick(NativeAdInfo info) {
        if (!TextUtils.isEmpty(info.bundleId)) {
            trackEvent("ad_click", info);
        } else {
            AdLogger.info("ad_id:" + info.appVersion + " has no materialId");
        }
    }

    private static String areaId = "";
    private static long maxCacheBytes = 1024 * 1024 * 32;

    /**
     * Example for material "m": the first show in area "a" stores "a" and logs. Another show in
     * "a" returns early. A show in "b" logs, but the stored value stays "a", so later shows in "b"
     * keep logging.
     */
    public static void trackShow(NativeAdInfo info) {
        if (!TextUtils.isEmpty(info.bundleId)) {
            if (shownMaterials.containsKey(info.bundleId)) {
                String value = (String) shownMaterials.get(info.bundleId);
                if (value.equals(areaId)) {
                    return;
                }
            } else {
                shownMaterials.put(info.bundleId, areaId);
            }
            trackEvent("ad_show", info);
        } else {
            AdLogger.info("ad_id:" + info.appVersion + " has no materialId");
        }
    }

    /**
     * Catching Throwable also covers linkage errors when SdkEventTracker cannot be loaded. The
     * fallback delegates to EventTracker's default logEvent.
     */
    private void initTracker() {
        if (tracker != null) {
            return;
        }
        try {
            tracker = new SdkEventTracker();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            tracker = new EventTracker() {
                @Override
                public void logEvent(String key, Map data) {
                    EventTracker.super.logEvent(key, data);
                }
            };
        }
    }

    /**
     * The first call builds the manager and, once per install, records first_version and
     * first_time in ".variables". The contains check keeps those values from being overwritten on
     * later launches.
     */
    public static NativeAdManager getInstance(Context ctxt) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager(ctxt);
                SharedPreferences sp = ctxt.getSharedPreferences(".variables", Context.MODE_PRIVATE);
                if (!sp.contains("first_version")) {
                    sp.edit()
                            .putString("first_version", AdUtils.getVersionName(ctxt))
                            .putLong("first_time", System.currentTimeMillis())
                            .apply();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. initImageCache creates downloader before CloudAdConfig.loadAds receives
     * it. currentActivity is set before the config broadcast can arrive.
     */
    private NativeAdManager(final Context context) {
        initTracker();
        try {
            PackageManager pm = context.getPackageManager();
            appVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        weightPrefs = context.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE);
        downloadPrefs = context.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        // Restores the download markers persisted by markDownloaded.
        Map map = downloadPrefs.getAll();
        if (map != null) {
            for (Object key : map.keySet()) {
                downloadedUrls.add((String) key);
            }
        }
        adLoader = new StatsUploader(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On screens narrower than 600 px, images decode at half width and half height, which is a
        // quarter of the pixels.
        if (dm.widthPixels < 600) {
            decodeOptions.inSampleSize = 2;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // metaData is null when the manifest has no meta-data. The resulting exception is
            // caught below and leaves testMode false.
            if (metaData.containsKey("native.ad.test")) {
                testMode = metaData.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Test mode always disables stats. Otherwise stats run only when upload_stats is "1", and
        // stay off by default.
        if (testMode) {
            statsEnabled = false;
        } else if ("1".equals(callback.getOnlineParam("upload_stats"))) {
            statsEnabled = true;
        }
        initImageCache(context);
        final Application app = (Application) context.getApplicationContext();
        networkAvailable = AdUtils.isNetworkAvailable(app);
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Fires when the app's UI goes to the background. It unregisters the connectivity
                // receiver until the next resume and, if enabled and online, queues a stats
                // upload.
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    firstResume = true;
                    if (receiverRegistered) {
                        try {
                            app.unregisterReceiver(networkReceiver);
                            receiverRegistered = false;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    if (statsEnabled && networkAvailable) {
                        downloadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                adLoader.uploadStats();
                            }
                        });
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {}

            @Override
            public void onLowMemory() {}
        });
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Keeps the resumed activity for resumePendingAds and setPendingAdapter.
                currentActivityName = activity.getClass().getName();
                currentActivity = activity;
                if (firstResume) {
                    firstResume = false;
                    app.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    receiverRegistered = true;
                }
                // A pending adapter is notified once, when the activity that was current at
                // setPendingAdapter resumes. It is then cleared.
                if (currentActivityName.equals(pendingActivityName) && pendingAdapter != null) {
                    pendingAdapter.notifyPendingAd();
                    pendingActivityName = null;
                    pendingAdapter = null;
                }
                resumePendingAds();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Because state is keyed by class name, destroying one instance also discards entries
            // registered by another live instance of the same activity class.
            @Override
            public void onActivityDestroyed(Activity activity) {
                String name = activity.getClass().getName();
                pendingRunnables.remove(name);
                pendingNativeAdAdapters.remove(name);
                Set adapters = (Set) activityAdapters.remove(name);
                if (adapters != null) {
                    for (Object o : adapters) {
                        AdInjectorAdapter adapter = (AdInjectorAdapter) o;
                        loadedAds.remove(adapter);
                        adCounts.remove(adapter);
                    }
                }
                if (name.equals(pendingActivityName)) {
                    pendingAdapter = null;
                }
            }
        });
        // Made by a screen that has already resumed (the home grid's), which is the current one
        // when the config arrives.
        if (context instanceof Activity) {
            currentActivityName = context.getClass().getName();
            currentActivity = (Activity) context;
        }
        final Context appCtxt = context.getApplicationContext();
        // One-shot local receiver. When the ad config has been fetched, it retries deferred
        // requests and then unregisters itself.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resumePendingAds();
                LocalBroadcastManager.getInstance(appCtxt).unregisterReceiver(this);
            }
        };
        LocalBroadcastManager.getInstance(appCtxt).registerReceiver(receiver, new IntentFilter("ACTION_CONFIG_FETCHED"));
        if (callback == CloudAdConfig.instance) {
            CloudAdConfig.instance.loadAds(appCtxt, downloader);
        }
    }

    /**
     * Ascending lastModified, so sorting puts the oldest files first.
     */
    private static int compareByModified(File lhs, File rhs) {
        return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs.lastModified() == rhs.lastModified() ? 0 : -1);
    }

    /**
     * If the image directory holds more than maxCacheBytes (32 MiB), the older half of the files
     * is deleted by count, not by size. Example: 10 files totalling 40 MiB lose their 5 oldest.
     */
    private void initImageCache(Context context) {
        imageExecutor = Executors.newCachedThreadPool();
        downloader = new PriorityThreadPool();
        imageDir = AdUtils.getStorageDir(context, "ad_image");
        File[] files = imageDir.listFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size > maxCacheBytes) {
            List<File> list = new ArrayList<>();
            //noinspection ManualArrayToCollectionCopy
            for (File file : files) {
                list.add(file);
            }
            Collections.sort(list, NativeAdManager::compareByModified);
            for (int i = 0; i < list.size() / 2; i++) {
                ((File) list.get(i)).delete();
            }
        }
    }

    /**
     * The cache file name and the downloadPrefs key are the decimal String.hashCode of the URL,
     * which may be negative.
     */
    private String hashKey(String url) {
        return String.valueOf(url.hashCode());
    }

    /**
     * Local URIs are set directly. Cached remote images are decoded on imageExecutor and posted
     * back to the main thread. A miss clears the view and queues the download.
     */
    void loadImage(final ImageView imageView, final String url) {
        if (isCached(url)) {
            if (AdUtils.isLocalUri(url)) {
                imageView.setImageURI(Uri.parse(url));
            } else {
                // Weak reference so a pending decode does not keep a discarded view alive. If the
                // view is gone, the bitmap is dropped.
                final WeakReference imageRef = new WeakReference(imageView);
                imageExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        String path = getImagePath(url);
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                        final ImageView iv = (ImageView) imageRef.get();
                        if (bitmap != null && iv != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            imageView.setImageBitmap(null);
            enqueueDownload(url);
        }
    }

    /**
     * The file is always named <hash>.png, whatever the downloaded format.
     */
    public String getImagePath(String url) {
        return new File(imageDir, hashKey(url)).getAbsolutePath() + ".png";
    }

    /**
     * Records the URL both in memory and, under its hashed key, in downloadPrefs, so isCached
     * still finds it after a restart.
     */
    public void markDownloaded(String url) {
        if (!downloadedUrls.contains(url)) {
            downloadPrefs.edit().putBoolean(hashKey(url), true).apply();
            downloadedUrls.add(url);
        }
    }

    public void resetWeight(String id) {
        weightPrefs.edit().putInt(id, 0).apply();
    }

    /**
     * Public entry point. Passing true removes the adapter from the deferred set for its activity
     * because it is being served now.
     */
    public void requestAd(Activity activity, AdInjectorAdapter adapter) {
        requestAdInternal(activity, adapter, true);
    }

    /** 正在准备展示的native广告 */
    private String pendingActivityName;
    private Map pendingNativeAdAdapters = new HashMap();

    /**
     * Registers the adapter for its activity, then either places ads or, when ads are disallowed,
     * parks the adapter until resumePendingAds.
     */
    public void requestAdInternal(final Activity activity, final AdInjectorAdapter adapter, boolean inputFromUser) {
        if (testMode || canShowAds()) {
            String activityName = activity.getClass().getName();
            Set adapters = (Set) activityAdapters.get(activityName);
            if (adapters == null) {
                adapters = new HashSet();
            }
            adapters.add(adapter);
            activityAdapters.put(activityName, adapters);
            // resumePendingAds passes false because it is iterating that same set. Removing from
            // it here would throw ConcurrentModificationException; it clears the set afterwards
            // instead.
            if (inputFromUser && pendingNativeAdAdapters.containsKey(activityName)) {
                Set pendingAdapters = (Set) pendingNativeAdAdapters.get(activityName);
                pendingAdapters.remove(adapter);
            }
            String config;
            // In test mode the config comes from the bundled test.json asset. A read failure
            // yields an empty string.
            if (testMode) {
                AssetManager assets = activity.getAssets();
                StringBuilder sb = new StringBuilder();
                try (InputStream in = assets.open("test.json");
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                config = sb.toString();
            } else {
                config = callback.getOnlineParam("native_ads");
            }
            try {
                // A parse failure lands in the catch below, and the adapter then receives no ads.
                AdConfigParser parser = AdConfigParser.parse(this, config, adapter.importEnabled);
                String country = Locale.getDefault().getCountry().toLowerCase();
                List ads = new ArrayList();
                AdConfigParser.AdConfig2 config2;
                // Adapters with reuseViews use the banner limits and skip ads that are not
                // visible. Others use the list limits.
                if (adapter.reuseViews) {
                    config2 = parser.bannerAdConfig;
                } else {
                    config2 = parser.listAdConfig;
                }
                for (int i = 0; i < parser.ads.size(); i++) {
                    final NativeAdInfo info = parser.ads.get(i);
                    if (AdUtils.isInstalled(activity, info.packageName)) {
                        continue;
                    }
                    if (adapter.reuseViews && !info.isVisible) {
                        continue;
                    }
                    // A non-empty list works as an allow list of lowercase country codes. Example:
                    // {"us","gb"} on a "de" device skips the ad, while an empty list allows every
                    // country.
                    if (!info.excludedTypes.isEmpty() && !info.excludedTypes.contains(country)) {
                        continue;
                    }
                    // A weight stored in weightPrefs replaces the config priority before sorting.
                    info.priority = getWeight(info.packageName, info.priority);
                    ads.add(info);
                }
                // Shuffled first: the sort is stable, so ads of equal priority come out in a
                // random order.
                Collections.shuffle(ads, AdConfigParser.random);
                Collections.sort(ads);
                // Example with minValue 3 and 7 ads: the first 3 stay in ads and the other 4 move
                // to loadedAds. Offline, or with 3 or fewer ads, loadedAds gets an empty list.
                if (ads.size() > config2.minValue) {
                    Iterator iterator = ads.iterator();
                    for (int i = 0; i < config2.minValue; i++) {
                        iterator.next();
                    }
                    final List cached = new ArrayList();
                    while (iterator.hasNext()) {
                        cached.add(iterator.next());
                        iterator.remove();
                    }
                    loadedAds.put(adapter, networkAvailable ? cached : Collections.EMPTY_LIST);
                } else {
                    loadedAds.put(adapter, Collections.EMPTY_LIST);
                }
                adCounts.put(adapter, 0);
                final AdConfigParser.AdConfig2 finalConfig2 = config2;
                Runnable emitCallback = new Runnable() {
                    @Override
                    public void run() {
                        adapter.placeAds(ads, finalConfig2);
                    }
                };
                // Online, placement is posted to the main handler so it runs after the current
                // call returns.
                if (networkAvailable) {
                    mainHandler.post(emitCallback);
                } else {
                    // 网络不可用时先展示已缓存的广告，网络恢复后再展示全部
                    List adInfos = new ArrayList();
                    for (Object o : ads) {
                        NativeAdInfo adInfo = (NativeAdInfo) o;
                        // errorMessage is the URL checked here for a cached image.
                        if (isCached(adInfo.errorMessage)) {
                            adInfos.add(adInfo);
                        }
                    }
                    // Offline, the adapter gets the already-cached subset at once. If any ad was
                    // left out, the full placement is stored per activity. The adapter then
                    // receives placeAds a second time when the network returns.
                    adapter.placeAds(adInfos, config2);
                    if (adInfos.size() < ads.size()) {
                        Set runnables = (Set) pendingRunnables.get(activityName);
                        if (runnables == null) {
                            runnables = new HashSet();
                            pendingRunnables.put(activityName, runnables);
                        }
                        runnables.add(emitCallback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Ads are not allowed yet, so the adapter waits per activity. resumePendingAds retries
            // it on resume or when the config broadcast arrives.
            String activityName = activity.getClass().getName();
            Set adapters = (Set) pendingNativeAdAdapters.get(activityName);
            if (adapters == null) {
                adapters = new HashSet();
            }
            adapters.add(adapter);
            pendingNativeAdAdapters.put(activityName, adapters);
            AdLogger.debug("pendingNativeAdAdapters add, from:" + activityName);
        }
    }

    private String currentActivityName;
    private Activity currentActivity;

    /**
     * Only adapters parked for the currently resumed activity are retried, and only once
     * canShowAds passes. The set is then cleared and removed.
     */
    void resumePendingAds() {
        if (pendingNativeAdAdapters.containsKey(currentActivityName) && canShowAds() && currentActivity != null) {
            Set<AdInjectorAdapter> adapters = (Set<AdInjectorAdapter>) pendingNativeAdAdapters.get(currentActivityName);
            for (AdInjectorAdapter adapter : adapters) {
                requestAdInternal(currentActivity, adapter, false);
            }
            adapters.clear();
            pendingNativeAdAdapters.remove(currentActivityName);
        }
    }

    /**
     * A URL counts as cached if it was downloaded in this process, is a local URI, or has its
     * hashed key persisted in downloadPrefs.
     */
    public boolean isCached(String url) {
        if (downloadedUrls.contains(url)) {
            return true;
        }
        if (AdUtils.isLocalUri(url)) {
            return true;
        }
        return downloadPrefs.contains(hashKey(url));
    }

    public int getWeight(String ad, int priority) {
        return weightPrefs.getInt(ad, priority);
    }

    private AdInjectorAdapter pendingAdapter;

    /**
     * Binds the adapter to the activity current at the time of the call. onActivityResumed
     * notifies it when that activity resumes.
     */
    void setPendingAdapter(AdInjectorAdapter adapter) {
        pendingActivityName = currentActivityName;
        pendingAdapter = adapter;
    }

    /**
     * A URL is submitted to downloader at most once per manager. Entries stay after the download
     * ends, whether it succeeded or failed.
     */
    private Set queuedDownloads = new HashSet();

    public void enqueueDownload(final String url) {
        if (queuedDownloads.add(url)) {
            AdLogger.debug("enqueueDownload " + url);
            downloader.submit(new Runnable() {
                @Override
                public void run() {
                    downloadImage(url);
                }
            });
        }
    }

    /**
     * Ignores repeats of the same state. On reconnect, every deferred full placement across all
     * activities is posted to the main thread, then the map is cleared.
     */
    void onNetworkChanged(boolean avail) {
        if (this.networkAvailable == avail) {
            return;
        }
        networkAvailable = avail;
        if (networkAvailable && !pendingRunnables.isEmpty()) {
            for (Object o : pendingRunnables.values()) {
                for (Object runnable : (Set) o) {
                    mainHandler.post((Runnable) runnable);
                }
            }
            pendingRunnables.clear();
        }
    }

    /**
     * Runs on a downloader thread. On success it writes the file, marks the URL and sends message
     * 1 to the main handler. On any failure it only logs, so isCached stays false for that URL.
     */
    private void downloadImage(String url) {
        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AdLogger.debug("MalformedURLException " + url);
            return;
        }
        try (InputStream in = new BufferedInputStream(urlObj.openStream());
             OutputStream out = new FileOutputStream(getImagePath(url))) {
            AdUtils.copy(in, out);
            out.flush();
            markDownloaded(url);
            AdLogger.debug("download success " + url);
            Message message = Message.obtain();
            message.what = 1;
            message.obj = url;
            mainHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.debug("download failed " + url);
        }
    }
}
