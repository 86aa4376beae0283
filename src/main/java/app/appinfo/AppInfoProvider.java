/*
 * Holds the app's identity in static state: init stores the application context, while appId and
 * channel come from the single SdkConfig that callers fill through its chained setters. Debug
 * state combines a manual flag with the debuggable flag of the application info, and the region is
 * read from the default locale on each call.
 */
package app.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * The app's identity for the ad-card and service code: the id and channel given to setup, and what
 * the context and locale tell.
 */
public final class AppInfoProvider {
    private static Context context;
    private static boolean debug;
    private static final SdkConfig sdkConfig = new SdkConfig();
    private static final InstallInfo installInfo = new InstallInfo();

    public static void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held.
        context = ctx.getApplicationContext();
    }

    public static String getAppId() {
        return sdkConfig.appId;
    }

    public static String getChannel() {
        return sdkConfig.channel;
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static InstallInfo getInstallInfo() {
        return installInfo;
    }

    public static boolean isDebuggable() {
        // Before init the context is null, so this returns false instead of throwing; otherwise it
        // tests the FLAG_DEBUGGABLE bit of the application flags.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        // True if setDebug(true) was called or the app is debuggable; setDebug(false) cannot turn
        // off the second.
        return debug || isDebuggable();
    }

    public static boolean isChinaRegion() {
        // Compares the default locale's country ignoring case, so a zh-CN locale gives true and
        // en-US gives false.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static class SdkConfig {
        private String appId;
        private String channel;
        private final PluginConfig pluginConfig = new PluginConfig();

        public SdkConfig setIxtafenAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public PluginConfig getPluginConfig() {
            return pluginConfig;
        }
    }

    public static class PluginConfig {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Install attribution; this app has no attribution source, so it has no creative. */
    public static class InstallInfo {
        public String getCreative() {
            return null;
        }
    }
}
