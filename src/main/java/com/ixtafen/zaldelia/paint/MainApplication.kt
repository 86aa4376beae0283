/*
 * Application subclass that sets up process-wide services at startup. attachBaseContext installs
 * MultiDex. onCreate then publishes the instance through the companion's appContext and
 * initializes Paper storage, screen and banner helpers and the download pool. It also prepares the
 * Paper directory, loads the ad config and injects the sdkx components, and finally starts the SDK
 * proxy and the ad manager. Other code reaches the application through the companion getters,
 * which work only after onCreate has set appContext. Ad revenue callbacks from the ad manager
 * reach AdEventListener, which forwards them to ValueComparator.
 */
package com.ixtafen.zaldelia.paint

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.appcompat.app.AppCompatActivity
import analytics.ValueComparator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.sdkx.SdkxAdPlatform
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.nativead.NativeAdManager
import com.ixtafen.nativead.NativeAdInfo
import com.ixtafen.proxy.base.SdkProxy
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.injectAdsComponent
import com.ixtafen.sdkx.injectSdkXComponent
import com.ixtafen.ads.IxtafenSdkComponent
import com.ixtafen.util.VersionManager
import com.zaldelia.download.handler.Downloader
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import common.BannerHolder
import app.storage.LogUtils
import app.storage.ScreenUtils
import io.paperdb.Paper
import java.io.File
import app.util.AdListenerRegistry
import app.ad.AdListener2

class MainApplication : Application() {

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Must run here, before onCreate, so that classes in secondary dex files can be loaded by the
    // initialization below.
    MultiDex.install(this)
  }

  override fun onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/ixtafen/zaldelia/paint/MainApplication;->onCreate()V")
    DexBridge.appClassOnCreateBefore(this)
    super.onCreate()
    // Set before the other init calls so that any of them calling getContext() finds a non-null
    // value.
    appContext = this

    // 数据库
    Paper.init(this)

    ScreenUtils.init(this)
    BannerHolder.init(this)

    Downloader.setMaxPoolCount(4)

    // Runs after Paper.init and before the ad and SDK setup.
    createPaperDir()

    // 共享的广告配置
    AdConfig.init(this)
    // The app's ad and sdk components behind the sdkx globals `ads` and `sdkX`
    injectAdsComponent(com.ixtafen.ads.AdManager)
    // Both components are injected before initSdk so that it runs with the sdkx globals already
    // bound.
    injectSdkXComponent(IxtafenSdkComponent)
    IxtafenSdkComponent.initSdk(this)
    // 监听当前所有的 Activity
    AdListenerRegistry.installAdListener()
    NativeAdManager.initAnalytics()


    // SDK 代理：事件与配置来源、渠道回调
    SdkProxy(this)
      .createBuilder()
      .build()
      .setEventSource(EwEventSDK.eventPlatform)
      .setConfigSource(EwConfigSDK.firebaseSource)
      .setChannelCallback { flag: Boolean, channel: String ->
        initChannelSdk(this, flag, channel)
      }
      .start()

    AdManager.init(this, SdkxAdPlatform.Builder()
      .setBannerId("YOUR_BANNER_AD_UNIT_ID", false)
      .setVersion("1.30.24")
      .setActionCallback { activity: AppCompatActivity, action: LaunchAction ->
        handlePolicyAction(activity, action)
      }
      .enableAdEventLogging()
      .enableDefaultConfig()
      .setListener(AdEventListener(this))
      .build())

    NativeAdInfo.setParam("ixtafenAppId", "YOUR_APP_ID")
  }

  /**
   * Exits the process when the ad manager reports SHOW_POLICY; every other LaunchAction is
   * ignored.
   */
  private fun handlePolicyAction(activity: AppCompatActivity, action: LaunchAction) {
    if (LaunchAction.SHOW_POLICY == action) {
      System.exit(0)
    }
  }

  /**
   * Makes sure filesDir/db_play_data2 is a directory. If a plain file sits at that path, it is
   * deleted first and then mkdirs runs. Delete or mkdirs failures are only logged, and any
   * exception is swallowed, so startup continues either way.
   */
  private fun createPaperDir() {
    try {
      val file = File(filesDir, "db_play_data2")
      // True when the path is missing or is a plain file; an existing directory is left untouched.
      if (!file.exists() || file.isFile) {
        if (file.exists() && file.isFile) {
          if (!file.delete()) {
            LogUtils.e("createPaperDir", file.path + "  delete fail!!")
          }
        }
        if (!file.mkdirs()) {
          LogUtils.e("createPaperDir", file.path + "  mkdirs fail!!")
        }
      }
    } catch (ignored: Exception) {
    }
  }

  private fun initChannelSdk(application: MainApplication, flag: Boolean, channel: String) {
    VersionManager.init(application, flag, channel)
  }

  companion object companion {

    @JvmStatic
    var appContext: Context? = null
      private set

    @JvmStatic
    fun getContext(): Context {
      // Throws NullPointerException if called before onCreate has assigned appContext.
      return appContext!!
    }

    @JvmStatic
    fun getInstance(): MainApplication = getContext() as MainApplication

    /**
     * Renamed for the JVM because its signature would clash with the static getter generated for
     * appContext.
     */
    @JvmName("requireAppContext")
    fun getAppContext(): Context = getContext()
  }

  /**
   * Only revenue events do any work; the other callbacks are empty.
   */
  private class AdEventListener(private val app: MainApplication) : AdListener2 {
    override fun onAdRewarded(
      placement: String?,
      adType: AdType
    ) {
    }

    override fun onAdClosed(
      placement: String?,
      adType: AdType
    ) {
    }

    override fun onAdLoaded(
      placement: String?,
      adType: AdType
    ) {
    }

    override fun onAdRevenue(
      adType: AdType,
      adProvider: String,
      revenue: Double,
      adCurrency: String,
      adUnit: String,
      extra: Any?
    ) {
      // Banner revenue also reports the extra payload, and then falls through to the general
      // revenue tracking.
      if (adType === AdType.BANNER) {
        ValueComparator.trackBanner(extra)
      }
      // Called for every ad type, always labelled with the fixed provider string "applovin".
      ValueComparator.trackRevenue(
        app,
        revenue,
        adCurrency,
        adProvider,
        adType.value,
        adUnit,
        "applovin"
      )
    }

    override fun onAdClicked(
      placement: String?,
      adType: AdType
    ) {
    }

    override fun onAdShown(
      placement: String?,
      adType: AdType
    ) {
    }
  }
}
