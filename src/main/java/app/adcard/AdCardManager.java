/*
 * Decides whether and when to show an ad card dialog, and loads its configuration. The
 * configuration comes from a remote parameter that points to a JSON file, or from a bundled asset
 * JSON when that path gives nothing usable. parseConfig turns either one into an AdCardConfig held
 * in a static field. queryHasAd and show read that config, canShow applies the offset, cooldown
 * and show-count limits, and each call, show, click and close is reported with the shared extra
 * parameters. All state is static and shared by every caller. While useFallback is true, init
 * starts no remote fetch.
 */
package app.adcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.IxtafenServiceConfig;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.FileHelper;
import com.ixtafen.service.core.CoreLog;
import com.ixtafen.service.core.info.ValueInfo;
import com.ixtafen.service.core.LocaleHelper;
import com.ixtafen.service.core.EventReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.card.AdCardDialog;
import app.callback.ShowListener;

import app.cardmodel.AdCardConfig;
import app.cardmodel.CardItem;

import app.common.BackgroundExecutor;
import app.common.GsonProvider;

import app.appinfo.AppInfoProvider;

public abstract class AdCardManager {
    /**
     * The active parsed config. It stays null until a parse succeeds and is set back to null when
     * the remote parameter comes back empty.
     */
    private static AdCardConfig adConfig;
    /**
     * Epoch milliseconds of the last dialog shown. A value of 0 means none yet, and canShow treats
     * that as the cooldown having passed.
     */
    private static long lastShowTime = 0;
    /**
     * Compared with adConfig.maxShow in canShow and incremented on each dialog shown.
     */
    private static int sessionShowCount = -1;
    private static int totalShowCount = 0;
    /**
     * Guards the one-time SDK setup in init; the remote parameter request is not covered by it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Posts availability answers from the background loader back to the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared downloader that parseConfig uses to prefetch the media of the top items.
     */
    private static final FileDownloader downloader = new FileDownloader();
    /**
     * Caller-supplied parameters added to every event; guarded by its own monitor.
     */
    private static final Map extraParams = new HashMap();

    /**
     * Set to true after a remote config parses, or when the remote parameter comes back empty.
     * After that, queries answer directly from adConfig and init skips the remote request.
     */
    public static boolean useFallback = false;
    private static String abTestGroup;

    private static void trackEvent(Context context, String eventName, boolean hasAd, CardItem item) {
        Map extra;
        synchronized (extraParams) {
            // Copies the shared parameters under the lock. The event map can then be filled and
            // reported without holding the lock, and later putParam calls cannot change it.
            extra = new HashMap(extraParams);
        }
        extra.put("ad_type", "ew_card");
        extra.put("app_id", AppInfoProvider.getAppId());
        if (abTestGroup != null && !abTestGroup.isEmpty()) {
            extra.put("abtest", abTestGroup);
        }
        // ad_call reports only whether an ad was available. ad_show and ad_click add the item's
        // fields, or ad_id "card" when no item is given. Other events, such as ad_cancel, carry
        // only the base fields.
        if (eventName.equals("ad_call")) {
            extra.put("flags", hasAd ? "has_ad" : "no_ad");
        } else if (eventName.equals("ad_show") || eventName.equals("ad_click")) {
            if (item != null) {
                extra.put("ad_id", item.adId);
                extra.put("ad_material_type", item.materialType);
                // A material type containing "local" reports its material id as "local" instead of
                // the file id.
                if (item.materialType.contains("local")) {
                    extra.put("ad_material_id", "local");
                } else {
                    extra.put("ad_material_id", item.fileId);
                }
                extra.put("ad_group_id", item.adGroupId);
            } else {
                extra.put("ad_id", "card");
            }
        }
        EventReporter.report(eventName, extra);
    }

    public static AdCardConfig getConfig() {
        return adConfig;
    }

    /**
     * When useFallback is set, this answers synchronously on the calling thread. Otherwise it
     * loads the bundled config on a background thread and answers later on the main thread, after
     * which init may start the remote request.
     */
    public static void queryHasAd(final Context context, final AvailabilityCallback callback) {
        if (useFallback) {
            if (adConfig != null) {
                callback.onResult(adConfig.hasAd(context));
                return;
            } else {
                callback.onResult(false);
                return;
            }
        }
        BackgroundExecutor.execute(() -> loadAndQuery(context, callback));
    }

    public interface AvailabilityCallback {
        void onResult(boolean available);
    }

    /**
     * Before useFallback is set, this only starts init and returns false, so it reports no ad
     * until then.
     */
    public static boolean hasAd(Context context) {
        if (useFallback) {
            if (adConfig != null) {
                return adConfig.hasAd(context);
            }
            return false;
        }
        init(context);
        return false;
    }

    private static boolean showAd(Context context, boolean force, int x, ShowListener listener) {
        // Returns true as soon as the query is issued. Whether a dialog actually appears is
        // decided later in onHasAdResult.
        queryHasAd(context, hasAd -> onHasAdResult(force, x, context, listener, hasAd));
        return true;
    }

    public static void init(Context context) {
        // SDK setup runs only on the first call. An empty app id or channel is only logged, not
        // rejected.
        if (!initialized.getAndSet(true)) {
            String appId = AppInfoProvider.getAppId();
            String channel = AppInfoProvider.getChannel();
            if (appId == null || appId.isEmpty() || channel == null || channel.isEmpty()) {
                IxtafenLog.e("【警告】ixtafenAppId或channel不能为空！！！");
            }
            AppInfoProvider.getSdkConfig().getPluginConfig().setEnabled(true);
            IxtafenServiceConfig.init(context);
        }
        // The remote parameter is requested on each call until useFallback is set.
        if (!useFallback) {
            IxtafenServiceConfig.getParam("ad_card_url", new IxtafenServiceConfig.ConfigCallback() {
                @Override
                public void onResult(ValueInfo info) {
                    // A missing parameter falls back to the bundled config. A present but empty
                    // value sets useFallback and clears adConfig, so no ad is reported.
                    if (info != null) {
                        String value = info.getString();
                        if (value != null && !value.isEmpty()) {
                            String abTestName = null;
                            if (info.isABTest) abTestName = info.abTestName;
                            // The group name is stored only when the value is marked as an A/B
                            // test; otherwise null clears the stored group.
                            setAbTestName(abTestName);
                            // Uses its own downloader with a custom expiry rule, separate from the
                            // shared prefetch downloader.
                            FileDownloader downloader = new FileDownloader();
                            // 缓存文件超过约 5.3 天视为过期
                            downloader.setCacheFactory(new FileDownloader.CacheFactory() {
                                @Override
                                public boolean isExpired(String url, File file) {
                                    // The limit of 460800000 ms is 128 hours, measured from the
                                    // file's last modification time.
                                    return System.currentTimeMillis() - file.lastModified() > 460800000L;
                                }
                            });
                            downloader.download(info.getString(), new FileDownloader.DownloadCallback() {
                                @Override
                                public void onResult(FileDownloader.DownloadTask task, FileDownloader.DownloadResult result) {
                                    // Code 2 reads the downloaded file, using readFallback when
                                    // the plain text read yields null. A successful parse sets
                                    // useFallback, and a failed one loads the bundled config. Code
                                    // -1 loads the bundled config, and any other code changes
                                    // nothing.
                                    switch (result.code) {
                                        case 2:
                                            String cache = FileHelper.Text.readFile(task.file);
                                            if (cache == null) cache = FileHelper.readFallback(task.file);
                                            if (AdCardManager.parseConfig(context, cache)) {
                                                AdCardManager.useFallback = true;
                                            } else {
                                                loadLocalConfig(context);
                                            }
                                            break;
                                        case -1:
                                            loadLocalConfig(context);
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                        useFallback = true;
                        adConfig = null;
                        return;
                    }
                    loadLocalConfig(context);
                }
            });
        }
    }

    /**
     * Answers from whatever config is loaded, or false when none is, and only then calls init, so
     * the remote request starts after the first answer.
     */
    private static void notifyAvailability(AvailabilityCallback callback, Context context) {
        if (adConfig != null) {
            callback.onResult(adConfig.hasAd(context));
        } else {
            callback.onResult(false);
        }
        init(context);
    }

    /**
     * Runs on a background thread, so the asset is read off the main thread before the answer is
     * handed to it.
     */
    private static void loadAndQuery(Context context, AvailabilityCallback callback) {
        loadLocalConfig(context);
        mainHandler.post(() -> notifyAvailability(callback, context));
    }

    /**
     * Reports an event and then forwards to the delegate, which may be null. onCardClicked reports
     * ad_click and onCardShown reports ad_show.
     */
    private static class AdCallbackWrapper implements ShowListener {
        private final Context context;
        private final ShowListener delegate;

        @Override // app.callback.ShowListener
        public void onCardClicked(CardItem item) {
            trackEvent(context, "ad_click", true, item);
            if (delegate != null) {
                delegate.onCardClicked(item);
            }
        }

        @Override // app.callback.ShowListener
        public void onCardShown(CardItem item) {
            trackEvent(context, "ad_show", true, item);
            if (delegate != null) {
                delegate.onCardShown(item);
            }
        }

        /**
         * A close is reported as ad_cancel with no item.
         */
        @Override // app.callback.ShowListener
        public void onClose() {
            trackEvent(context, "ad_cancel", true, null);
            if (delegate != null) {
                delegate.onClose();
            }
        }

        /**
         * A show without an item reports ad_show, so trackEvent fills ad_id with "card".
         */
        @Override // app.callback.ShowListener
        public void onShow() {
            trackEvent(context, "ad_show", true, null);
            if (delegate != null) {
                delegate.onShow();
            }
        }

        private AdCallbackWrapper(Context context, ShowListener delegate) {
            this.context = context;
            this.delegate = delegate;
        }
    }

    /**
     * force skips canShow entirely. hasAd is true only from adConfig.hasAd, so adConfig was
     * non-null when the query answered.
     */
    private static void onHasAdResult(boolean force, int x, Context context, ShowListener listener, boolean hasAd) {
        IxtafenLog.logLibInfo("IxtafenAdCard", "hasAd=" + hasAd);
        if (hasAd && (force || canShow(x))) {
            trackEvent(context, "ad_call", true, null);
            AdCardDialog dialog = new AdCardDialog(context, adConfig);
            dialog.setListener2(new AdCallbackWrapper(context, listener));
            dialog.show();
            // Records this show for the cooldown and count checks in canShow.
            lastShowTime = System.currentTimeMillis();
            totalShowCount++;
            sessionShowCount++;
            return;
        }
        // Reports ad_call with no_ad both when no ad exists and when canShow refuses.
        trackEvent(context, "ad_call", false, null);
    }

    /**
     * Does nothing once any config is loaded, so the bundled file never replaces an already parsed
     * config. A read failure is printed and leaves adConfig unchanged.
     */
    private static void loadLocalConfig(Context context) {
        try {
            if (adConfig != null) {
                return;
            }
            InputStream in = context.getAssets().open("ixtafen_ad_card_config.json");
            String json = FileHelper.Text.readStream(in);
            parseConfig(context, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        IxtafenServiceConfig.setDebug(debug);
    }

    public static void setup(Context context, String appId, String channel) {
        // Stores the app id and channel first, so the empty check in init sees them.
        AppInfoProvider.getSdkConfig().setIxtafenAppId(appId).setChannel(channel);
        init(context);
    }

    /**
     * A null value removes the key, so later events stop carrying it.
     */
    public static synchronized void putParam(String key, Object value) {
        synchronized (extraParams) {
            if (value == null) {
                extraParams.remove(key);
            } else {
                extraParams.put(key, value);
            }
        }
    }

    /**
     * x must be at least offset; for example, offset 3 refuses x values 0 to 2. Then the cooldown
     * must have passed: cdTime 30 needs more than 30000 ms since lastShowTime. sessionShowCount
     * must also still be below maxShow.
     */
    private static boolean canShow(int x) {
        if (x < adConfig.offset) {
            return false;
        }
        if ((lastShowTime == 0 || System.currentTimeMillis() - lastShowTime > adConfig.cdTime * 1000L) && sessionShowCount < adConfig.maxShow) {
            return true;
        }
        return false;
    }

    /**
     * Stores the group used for the abtest event field and returns the same value.
     */
    static String setAbTestName(String s) {
        abTestGroup = s;
        return s;
    }

    public static void warmUp() {
    }

    /**
     * Builds a complete AdCardConfig in a local and publishes it only at the end. A missing
     * required key therefore throws, is caught and returns false, leaving the previous adConfig in
     * place.
     */
    private static boolean parseConfig(Context context, String json) {
        if (json == null) {
            IxtafenLog.logLibError("IxtafenAdCard", "配置为null");
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject titleObjDefault = root.getJSONObject("title");
            String titleDefault = LocaleHelper.getLocalizedString(titleObjDefault);
            JSONObject buttonObjDefault = root.getJSONObject("button");
            String buttonDefault = LocaleHelper.getLocalizedString(buttonObjDefault);
            int cd = root.getInt("cdTime");
            boolean openAd = root.getBoolean("isOpen");
            int order = root.getInt("offset");
            // This local holds maxShow from the JSON, not the static counter of the same name.
            int sessionShowCount = root.getInt("maxShow");
            int loopCount = root.getInt("loopCount");
            int closeTime = root.getInt("closeStartDelay");
            AdCardConfig adConfig = new AdCardConfig();
            adConfig.open = openAd;
            adConfig.title = titleDefault;
            adConfig.cdTime = cd;
            adConfig.offset = order;
            adConfig.maxShow = sessionShowCount;
            adConfig.loopCount = loopCount;
            adConfig.closeStartDelay = closeTime;
            JSONArray configArray = root.getJSONArray("configs");
            int length = configArray.length();
            String creative = null;
            for (int i = 0; i < length; i++) {
                JSONObject obj = configArray.getJSONObject(i);
                int weight = obj.getInt("weight");
                String appId = obj.getString("ad_id");
                String link = null;
                if (obj.has("link")) {
                    link = obj.getString("link");
                    creative = AppInfoProvider.getInstallInfo().getCreative();
                    // Only links with the fixed tracking prefix and an existing query string get
                    // extra parameters. For example, "...?x=1" with creative "c" and app id "7"
                    // becomes "...?x=1&creative=c&campaign=7".
                    if (creative != null && !creative.isEmpty() && link.startsWith("https://app.adjust.com") && link.contains("?")) {
                        link += "&creative=" + creative + "&campaign=" + AppInfoProvider.getAppId();
                    }
                }
                String pkgName = null;
                if (obj.has("pkg")) {
                    pkgName = obj.getString("pkg");
                }
                // Items without a package name are logged and skipped.
                if (pkgName == null || pkgName.isEmpty()) {
                    IxtafenLog.e("pkg不应为空");
                } else {
                    JSONObject localesObj = obj.getJSONObject("locales");
                    JSONObject fallbackLang = LocaleHelper.getDefaultLocale(localesObj);
                    JSONObject selectedLang = LocaleHelper.getCurrentLocale(localesObj);
                    // Items with no entry for the current locale are skipped; the default locale
                    // entry only supplies defaultHash.
                    if (selectedLang != null) {
                        String file_id = selectedLang.getString("caption");
                        String alternativeText = selectedLang.getString("alternativeText");
                        String mime = selectedLang.getString("mime");
                        String rawUrl = selectedLang.getString("url");
                        CardItem item = new CardItem();
                        item.adId = appId;
                        item.url = rawUrl;
                        item.adGroupId = obj.getString("adgroup_id");
                        // optString gives an empty string for a missing file_id instead of
                        // throwing like the required keys do.
                        item.fileId = selectedLang.optString("file_id");
                        item.adType = obj.getString("ad_type");
                        item.caption = file_id;
                        item.alternativeText = alternativeText;
                        item.pkg = pkgName;
                        item.link = link;
                        item.weight = weight;
                        item.mime = mime;
                        item.hash = selectedLang.getString("hash");
                        if (fallbackLang != null) {
                            item.defaultHash = fallbackLang.getString("hash");
                        }
                        if (obj.has("localFirst")) {
                            item.localFirst = obj.getBoolean("localFirst");
                        }
                        // mime decides the media type. "image/png" gives mediaType 1 with the url
                        // as the image. Anything else, such as "video/mp4", gives mediaType 0 with
                        // the url as the video, and uses previewUrl or else thumbnail as the image
                        // when present.
                        if (mime.contains("image")) {
                            item.imageUrl = rawUrl;
                            item.mediaType = 1;
                        } else {
                            item.videoUrl = rawUrl;
                            item.mediaType = 0;
                            if (selectedLang.has("previewUrl")) {
                                item.imageUrl = selectedLang.getString("previewUrl");
                            } else if (selectedLang.has("thumbnail")) {
                                item.imageUrl = selectedLang.getString("thumbnail");
                            }
                        }
                        // Per-locale button and title override the top-level defaults parsed
                        // above.
                        String currentButton = selectedLang.has("button") ? selectedLang.getString("button") : buttonDefault;
                        String currentTitle = selectedLang.has("title") ? selectedLang.getString("title") : titleDefault;
                        item.button = currentButton;
                        item.title = currentTitle;
                        adConfig.addItem(context, item);
                    }
                }
            }
            // Sorts by weight in descending order; for example, weights 5, 10, 1 become 10, 5, 1.
            Collections.sort(adConfig.items, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((CardItem) o1, (CardItem) o2);
                }

                public int compareItems(CardItem i1, CardItem i2) {
                    return Integer.compare(i2.weight, i1.weight);
                }
            });
            downloader.setCacheFactory(new FileDownloader.DefaultCacheFactory());
            // Prefetches, with no callback, the urls of at most the first two items after sorting;
            // a config with one item prefetches one.
            for (int i2 = 0; i2 < 2; i2++) {
                if (i2 < adConfig.items.size()) {
                    downloader.download(((CardItem) adConfig.items.get(i2)).url, null);
                }
            }
            AdCardManager.adConfig = adConfig;
            if (AppInfoProvider.isDebug()) {
                CoreLog.log("IxtafenAdCard", "解析配置成功:" + GsonProvider.getGson().toJson(AdCardManager.adConfig));
            }
            return true;
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAdCard", "解析配置失败", e);
            return false;
        }
    }

    /**
     * Forces a show attempt that bypasses canShow and has no listener; the -1 is never compared
     * because force is true.
     */
    public static boolean show(Context context) {
        return showAd(context, true, -1, null);
    }
}
