/*
 * Provides fixed string keys for per-format ad counts, per-format on/off switches and an
 * interstitial time limit, reached through one shared instance. The static initializer assigns
 * every key once. Each getter just returns one of those static fields, so callers read key names
 * here instead of repeating literals.
 */
package com.ixtafen.ad.base;

public final class AdConfigKeys {
   /**
    * Created first in the static block. The getters read static fields, so every call through it
    * sees the same keys.
    */
   public static final AdConfigKeys instance;
   private static String bannerCountKey;
   private static String bannerSwitchKey;
   private static String interstitialCountKey;
   private static String interstitialSwitchKey;
   private static String interstitialTimeLimitedKey;
   private static String nativeCountKey;
   private static String nativeSwitchKey;
   private static String splashCountKey;
   private static String splashSwitchKey;
   // Never assigned, so it stays null.
   private static String unsetKey;
   private static String videoCountKey;
   private static String videoSwitchKey;

   static {
      // Count keys are bare names, while the switch and time-limit keys carry an "ew_" prefix.
      // Changing a literal here changes the key for every caller.
      instance = new AdConfigKeys();
      bannerCountKey = "banner_count";
      interstitialCountKey = "interstitial_count";
      splashCountKey = "splash_count";
      nativeCountKey = "native_count";
      videoCountKey = "video_count";
      bannerSwitchKey = "ew_banner_switch";
      interstitialSwitchKey = "ew_interstitial_switch";
      videoSwitchKey = "ew_video_switch";
      splashSwitchKey = "ew_splash_switch";
      nativeSwitchKey = "ew_native_switch";
      interstitialTimeLimitedKey = "ew_interstitial_time_limited";
   }

   /**
    * The private constructor leaves instance as the only object of this class.
    */
   private AdConfigKeys() {
   }

   public final String getBannerCount() {
      return bannerCountKey;
   }

   public final String getBannerSwitch() {
      return bannerSwitchKey;
   }

   public final String getInterstitialCount() {
      return interstitialCountKey;
   }

   public final String getInterstitialSwitch() {
      return interstitialSwitchKey;
   }

   public final String getInterstitialTimeLimited() {
      return interstitialTimeLimitedKey;
   }

   public final String getNativeCount() {
      return nativeCountKey;
   }

   public final String getNativeSwitch() {
      return nativeSwitchKey;
   }

   public final String getSplashCount() {
      return splashCountKey;
   }

   public final String getSplashSwitch() {
      return splashSwitchKey;
   }

   /**
    * Returns null, because unsetKey is never assigned. Callers must handle a null key.
    */
   public final String getUnsetKey() {
      return unsetKey;
   }

   public final String getVideoCount() {
      return videoCountKey;
   }

   public final String getVideoSwitch() {
      return videoSwitchKey;
   }
}
