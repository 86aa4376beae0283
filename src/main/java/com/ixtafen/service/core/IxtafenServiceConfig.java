/*
 * Downloads a region-specific remote JSON rule file for the app, loads it into RuleConfig and
 * answers per-key value requests. init runs once: it resolves test and debug modes, reads the
 * stored per-key cache table, then copies bundled assets and starts the download on a background
 * thread. getParam answers at once when the state is COMPLETED. Otherwise it parks the callback by
 * key until the download callback answers all parked keys, with values on success or null on
 * failure. A retry counter stops further downloads after five failures, and stored preferences
 * carry switch settings and the cache table across launches.
 */
package com.ixtafen.service.core;

import android.content.Context;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.info.AdConfigCache;
import com.ixtafen.service.core.info.ConfigParams;
import com.ixtafen.service.core.info.ValueInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.appinfo.AppInfoProvider;
import app.common.BackgroundExecutor;
import app.debugger.DebuggerRegistry;
import preferences.Prefs;

public class IxtafenServiceConfig {
    /**
     * Worked value: 6*60*60*1000 = 21,600,000 ms, six hours; setConfigCacheTime replaces it and
     * isCacheExpired compares file age against it.
     */
    private static long cacheDuration = 6 * 60 * 60 * 1000;

    /**
     * Filled from the stored JSON in loadCache and serialized back in saveCache; each entry holds
     * url, urlTest, time and timeTest.
     */
    private static final Map<String, AdConfigCache> adConfigCache = new HashMap<>();

    /**
     * Starts at WAITING; downloadConfig moves it to DOWNLOADING, the download result to COMPLETED
     * or FAILED, and cleanCache or a missing app id forces FAILED.
     */
    private enum ConfigState {
        /** 等待下载 */
        WAITING,
        /** 正在下载 */
        DOWNLOADING,
        /** 下载完成并完成解析 */
        COMPLETED,
        /** 下载失败 */
        FAILED
    }

    public interface ConfigCallback {
        void onResult(ValueInfo valueInfo);
    }

    /**
     * getAndSet makes the init body run only once, even when init is called from several threads.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static ConfigState state = ConfigState.WAITING;
    private static boolean testMode = false;
    /**
     * Raised by one on each failed download and reset only by cleanCache; at five, downloadConfig
     * answers all parked callbacks with null instead of downloading.
     */
    private static int retryCount = 0;
    private static boolean debugMode = false;
    private static boolean testModeSet = false; // 标记testMode是否已被手动设置
    private static boolean debugModeSet = false; // 标记debugMode是否已被手动设置
    /**
     * Holds one callback per key: a second getParam with the same key replaces the first, which is
     * then not called.
     */
    private static final Map<String, ConfigCallback> pendingCallbacks = new HashMap<>();

    public static void init(Context context) {
        // Providers, preferences and downloader are initialised before anything below reads from
        // them.
        if (!initialized.getAndSet(true)) {
            AppInfoProvider.init(context);
            Prefs.init(context);
            FileDownloader.init(context);
            registerDebugSwitches();
            // 如果没有手动设置过testMode，则使用默认值
            if (!testModeSet) {
                testMode = AppInfoProvider.isDebuggable();
            }
            // 如果没有手动设置过debugMode，则使用默认值
            if (!debugModeSet) {
                debugMode = AppInfoProvider.isDebuggable();
            }
            // Stored values are applied last, so they override both the debuggable default and any
            // setTest or setDebug call made before init; for example, setTest(false) followed by a
            // stored "true" leaves testMode true.
            String isTestCache = Prefs.getString("ixtafen_service_is_test", null);
            if (isTestCache != null) {
                testMode = Boolean.parseBoolean(isTestCache);
            }
            String isDebugCache = Prefs.getString("ixtafen_service_is_debug", null);
            if (isDebugCache != null) {
                debugMode = Boolean.parseBoolean(isDebugCache);
            }
            // The cache table loads on the calling thread; asset copying and the download run
            // later on the background executor.
            loadCache();
            BackgroundExecutor.execute(() -> loadConfigAsync(context));
        }

    }

    /**
     * Switch changes apply to the in-memory flag at once and are stored as strings that the next
     * init reads back.
     */
    private static void registerDebugSwitches() {
        // 仅在debug版本且DebugFlags开启时注册debug开关
        if (AppInfoProvider.isDebuggable() && DebuggerRegistry.INSTANCE.isDebuggerEnabled()) {
            IxtafenConsole.registerSwitch("风眼服务测试模式", new SwitchCallback() {
                @Override
                public void onSwitch(Context context, boolean open) {
                    testMode = open;
                    testModeSet = true; // 标记testMode已被手动设置
                    // 缓存设置到偏好设置，以便下次启动时使用
                    Prefs.putString("ixtafen_service_is_test", String.valueOf(open));
                }
            });
            IxtafenConsole.registerSwitch("风眼服务详细日志", new SwitchCallback() {
                @Override
                public void onSwitch(Context context, boolean open) {
                    debugMode = open;
                    debugModeSet = true; // 标记debugMode已被手动设置
                    // 缓存设置到偏好设置，以便下次启动时使用
                    Prefs.putString("ixtafen_service_is_debug", String.valueOf(open));
                }
            });
        }
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isTest() {
        return testMode;
    }

    /**
     * A file is copied only when nothing exists at its home path, so existing copies are never
     * overwritten; an IOException on one file ends the loop and skips the rest.
     */
    private static void copyAssetAds(Context context) {
        try {
            String[] files = context.getAssets().list("ads");
            if (files == null) {
                return;
            }
            for (String fileName : files) {
                String path = FileDownloader.getHomePath() + fileName;
                if (!ConfigFileUtils.exists(path)) {
                    final InputStream is = context.getAssets().open("ads/" + fileName);
                    if (is != null) {
                        ConfigFileUtils.copy(is, path);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 检查缓存是否过期 */
    public static boolean shouldRefresh(String url, File file) {
        // Not a pure query: if the skip-once flag is set, this call clears it and reports expired.
        return isCacheExpired(url, file);
    }

    /**
     * 获取参数
     */
    public static void getParam(@ConfigParams String key, ConfigCallback callback) {
        // The callback is parked before the state is checked, so it is still registered if a
        // download in progress finishes right after the check.
        synchronized (pendingCallbacks) {
            pendingCallbacks.put(key, callback);
        }

        if (state == ConfigState.COMPLETED) {
            callback.onResult(RuleConfig.getValueInfo(key));
            synchronized (pendingCallbacks) {
                pendingCallbacks.remove(key);
            }
        } else if (state == ConfigState.FAILED) {
            // Starts another download attempt; if five have already failed, every parked callback,
            // this one included, gets null at once.
            downloadConfig();
        }
    }

    private static String buildConfigUrl(String appId) {
        // Both hosts share the same path shape, ending in the app id followed by ".json".
        if (AppInfoProvider.isChinaRegion()) {
            return "https://configs-b.example/cloud-configs/" + appId + ".json";
        } else {
            return "https://static.configs-a.example/cloud-configs/" + appId + ".json";
        }
    }

    /** 删除缓存的配置文件并清除规则 */
    public static void cleanCache() {
        String appId = AppInfoProvider.getAppId();
        if (appId == null || appId.isEmpty()) {
            return;
        }

        String url =  buildConfigUrl(appId);
        String urlTest = "https://configs-b.example/cloud-configs/" + appId + ".json";
        // In either region this gives the same address buildConfigUrl returns, since its
        // China-region branch builds this same string.
        File file = FileDownloader.getFile(AppInfoProvider.isChinaRegion() ? urlTest : url);
        if (file.exists()) {
            file.delete();
        }
        RuleConfig.clear();
        // FAILED with a zeroed counter makes the next getParam start a fresh download with the
        // full five attempts.
        state = ConfigState.FAILED;
        retryCount = 0;
    }

    /** 重新下载配置文件 */
    public static void reDownloadConfig() {
        String appId = AppInfoProvider.getAppId();
        if (appId == null || appId.isEmpty()) {
            IxtafenLog.logLibError("IxtafenService", "IxtafenAppId不能为空");
            return;
        }

        String url = buildConfigUrl(appId);
        if (debugMode) {
            IxtafenLog.logLibInfo("IxtafenService", "重新下载：" + url);
        }
        // Downloads with no callback and no cache factory and leaves state alone, so this path
        // neither applies rules nor answers parked callbacks.
        new FileDownloader().download(url);
    }

    /**
     * 设置缓存有效期
     * @param seconds 秒
     */
    public static void setConfigCacheTime(int seconds) {
        // Example: 3600 seconds becomes 3,600,000 ms; the long multiplier keeps large values from
        // overflowing int arithmetic.
        IxtafenServiceConfig.cacheDuration = seconds * 1000L;
    }

    /**
     * 跳过一次缓存，即下次检查时不走缓存
     */
    public static void skipOnceCache() {
        // Cleared again by the next isCacheExpired call, which then reports expired once.
        Prefs.putBoolean("ixtafen_service_skip_once_cache", true);
    }

    public static void setTest(boolean test) {
        // Affects the next applyRules, since rules are loaded with the mode in effect when a
        // download finishes.
        IxtafenServiceConfig.testMode = test;
        testModeSet = true; // 标记testMode已被手动设置
    }

    public static void setDebug(boolean debug) {
        IxtafenServiceConfig.debugMode = debug;
        debugModeSet = true; // 标记debugMode已被手动设置
    }

    /**
     * Synchronized on the class; a null entry is skipped and a JSONException drops only that entry
     * before the whole table is stored as one string.
     */
    private static synchronized void saveCache() {
        JSONObject root = new JSONObject();
        for (String key : IxtafenServiceConfig.adConfigCache.keySet()) {
            AdConfigCache config = IxtafenServiceConfig.adConfigCache.get(key);
            if (config == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            try {
                item.put("url", config.url);
                item.put("urlTest", config.urlTest);
                item.put("time", config.time);
                item.put("timeTest", config.timeTest);

                root.put(key, item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Prefs.putString("ixtafen_service_config_cache", root.toString());
    }

    private static void loadCache() {
        // Returns early when entries already exist, so a second call never overwrites in-memory
        // data.
        if (!adConfigCache.isEmpty()) {
            return;
        }

        String cache = Prefs.getString("ixtafen_service_config_cache", null);
        if (cache == null || cache.isEmpty()) {
            return;
        }

        try {
            JSONObject root = new JSONObject(cache);
            Iterator<String> keys = root.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                JSONObject item = root.getJSONObject(key);
                String url = getStringValue(item, "url");
                String urlTest = getStringValue(item, "urlTest");
                long time = getLongValue(item, "time");
                long timeTest = getLongValue(item, "timeTest");

                AdConfigCache cf = new AdConfigCache(key);
                cf.url = url;
                cf.urlTest = urlTest;
                cf.time = time;
                cf.timeTest = timeTest;

                adConfigCache.put(key, cf);
            }
        } catch (JSONException e) {
            // Malformed JSON stops the loop here; entries added before the error stay in the map.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing or its value cannot be read as a string.
     */
    private static String getStringValue(JSONObject item, String key) {
        if (item.has(key)) {
            try {
                return item.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns 0 when the key is missing or its value cannot be read as a long.
     */
    private static long getLongValue(JSONObject item, String key) {
        if (item.has(key)) {
            try {
                return item.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    private static void downloadConfig() {
        // The retry limit is checked before the state, so once it is reached parked callbacks are
        // failed whatever the state is.
        if (retryCount >= 5) {
            IxtafenLog.logLibInfo("IxtafenService", "超出重试次数，本次启动不再重新下载");
            // The loop walks a copy so that removing keys from the live map does not break the
            // iteration.
            HashMap<String, ConfigCallback> ibcCopy = new HashMap<>(pendingCallbacks);
            for (String key : ibcCopy.keySet()) {
                ConfigCallback callback = pendingCallbacks.get(key);
                if (callback != null) {
                    callback.onResult(null);
                    pendingCallbacks.remove(key);
                }
            }
            return;
        }

        // Only WAITING or FAILED may start a download; DOWNLOADING and COMPLETED return so that
        // only one request runs at a time.
        if (state != ConfigState.WAITING && state != ConfigState.FAILED) {
            return;
        }

        String appId = AppInfoProvider.getAppId();
        if (appId == null || appId.isEmpty()) {
            IxtafenLog.logLibError("IxtafenService", "IxtafenAppId不能为空");
            state = ConfigState.FAILED;
            HashMap<String, ConfigCallback> ibcCopy = new HashMap<>(pendingCallbacks);
            for (String key : ibcCopy.keySet()) {
                ConfigCallback callback = pendingCallbacks.get(key);
                if (callback != null) {
                    callback.onResult(null);
                    pendingCallbacks.remove(key);
                }
            }
            return;
        }

        String url = buildConfigUrl(appId);
        if (debugMode) {
            IxtafenLog.logLibInfo("IxtafenService", url);
        }

        final FileDownloader downloader = new FileDownloader();
        downloader.setCacheFactory(new CacheFactory());
        // Set before the request starts, so a getParam arriving meanwhile parks its callback and
        // waits for the result.
        state = ConfigState.DOWNLOADING;
        downloader.download(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onResult(FileDownloader.DownloadTask task, FileDownloader.DownloadResult result) {
                int code = result.code;
                // Code 2 is handled as success and the downloaded file is read; code -1 as
                // failure; other codes match no branch here.
                if (code == 2) {
                    String rules = ConfigFileUtils.Reader.readContent(task.file);
                    // Uses testMode as it stands when the result arrives, not as it was when the
                    // download began.
                    applyRules(rules, IxtafenServiceConfig.testMode);
                    // Marked COMPLETED even when applyRules only logged an error, so parked keys
                    // get whatever RuleConfig returns.
                    state = ConfigState.COMPLETED;

                    HashMap<String, ConfigCallback> ibcCopy;
                    synchronized (pendingCallbacks) {
                        // The map is copied under the lock, and callbacks then run outside it.
                        ibcCopy = new HashMap<>(pendingCallbacks);
                    }
                    for (String key : ibcCopy.keySet()) {
                        ValueInfo info = RuleConfig.getValueInfo(key);
                        ConfigCallback cc = ibcCopy.get(key);
                        if (cc != null) {
                            cc.onResult(info);
                            synchronized (pendingCallbacks) {
                                pendingCallbacks.remove(key);
                            }
                        }
                    }

                    IxtafenLog.logLibInfo("IxtafenService", "解析路由配置成功");
                    // The cache table is stored only after a successful parse.
                    saveCache();
                } else if (code == -1) {
                    // After the fifth increment, the next downloadConfig refuses to download and
                    // fails parked callbacks.
                    retryCount++;
                    state = ConfigState.FAILED;

                    HashMap<String, ConfigCallback> ibcCopy;
                    synchronized (pendingCallbacks) {
                        ibcCopy = new HashMap<>(pendingCallbacks);
                    }
                    for (String key : ibcCopy.keySet()) {
                        ConfigCallback cc = ibcCopy.get(key);
                        if (cc != null) {
                            cc.onResult(null);
                            synchronized (pendingCallbacks) {
                                pendingCallbacks.remove(key);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A null body is logged and ignored; any exception from parsing or loading the rules is
     * logged, not rethrown.
     */
    private static void applyRules(String jsonStr, boolean test) {
        if (jsonStr == null) {
            IxtafenLog.logLibError("IxtafenService", "空的规则配置");
            return;
        }

        try {
            RuleConfig.loadRules(new JSONObject(jsonStr), test);
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenService", "规则配置失败", e);
        }
    }

    /**
     * 是否过期
     *
     * @return true：缓存过期了；false: 缓存没有过期
     */
    private static boolean isCacheExpired(String url, File cacheFile) {
        // The skip-once flag is read and cleared first, so it forces exactly one expiry.
        final boolean skipOnceCache = Prefs.getBoolean("ixtafen_service_skip_once_cache", false);
        if (skipOnceCache) {
            Prefs.putBoolean("ixtafen_service_skip_once_cache", false);
            return true;
        }

        // Only URLs with this host prefix that end in "json" are checked by age; any other URL is
        // reported expired.
        if (url.startsWith("https://static.configs-b.example") && url.endsWith("json")) {
            long expire = System.currentTimeMillis() - IxtafenServiceConfig.cacheDuration;
            // Example: with the six-hour default, a file modified seven hours ago is older than
            // now minus 21,600,000 ms and expires; one modified five hours ago does not.
            return cacheFile.lastModified() < expire;
        }

        return true;
    }

    private static void loadConfigAsync(Context context) {
        // Bundled assets are copied to the home path before the download is started.
        copyAssetAds(context);
        downloadConfig();
    }
}
