package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.collection.LruCache;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.applovin.impl.StandInFullscreenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtafen.zaldelia.paint.AppTestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import ads.AdClock;
import app.util.PrefsHelper;

/** The launcher's wait for the ad SDK on a first run, and the app-open ad on coming back to the app. */
@RunWith(RobolectricTestRunner.class)
public class LauncherAdsTest {

    /**
     * Robolectric keeps one class loader for the whole run, so the ad component's process-wide
     * state (its objects and the SDK stand-in's ad units) and the picture database's open helper
     * would carry over from an earlier test: this puts them back as a new process has them.
     */
    public static void freshProcess() {
        com.ixtafen.zaldelia.paint.AppTestSupport.freshProcess();
    }

    private static int adSdkWaits() {
        int n = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("APPLOVIN_INITIALIZED")) n++;
        }
        return n;
    }

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void firstLaunchWaitsForTheAdSdkThenRecordsItAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(PrefsHelper.getBoolean2(app, "isFirstShowCmp", false));
        assertEquals(0, adSdkWaits());
        Intent next = AppTestSupport.launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, adSdkWaits());
        // Only the launcher's receiver of the SDK's "initialized" broadcast records this.
        assertTrue(PrefsHelper.getBoolean2(app, "isFirstShowCmp", false));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStartAnimationThatFailsToLoadStillOpensMain() throws Exception {
        // Lottie answers a load of an asset with the task it already holds for it: this one fails,
        // as a missing or broken file does.
        Field compositions = LottieCompositionCache.class.getDeclaredField("cache");
        compositions.setAccessible(true);
        ((LruCache<String, LottieComposition>) compositions.get(LottieCompositionCache.getInstance())).evictAll();
        Field tasks = LottieCompositionFactory.class.getDeclaredField("taskCache");
        tasks.setAccessible(true);
        Map<String, LottieTask<LottieComposition>> pending = (Map<String, LottieTask<LottieComposition>>) tasks.get(null);
        pending.put("anim_json/start.json", new LottieTask<>(() -> new LottieResult<>(new IOException("no animation"))));
        try {
            Intent next = AppTestSupport.launch();
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            pending.remove("anim_json/start.json");
        }
    }

    @Test
    public void laterLaunchesDoNotWaitForTheAdSdk() {
        AppTestSupport.launch();
        int waits = adSdkWaits();
        freshProcess();
        Intent next = AppTestSupport.launch();
        assertEquals(waits, adSdkWaits());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void comingBackToTheAppShowsTheAppOpenAd() {
        Context app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at the process's start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        app.getSharedPreferences(".ads", Context.MODE_PRIVATE).edit().putBoolean("isAcceptPolicy", true).commit();
        ActivityController<MainActivity> main = AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        // Android ends the launcher that finished itself once the main screen shows.
        AppTestSupport.launcher.pause().stop().destroy();
        // The user leaves the app (home) and comes back to it.
        main.pause();
        AppTestSupport.idle(1_000);
        main.stop();
        AppTestSupport.idle(3_000);
        assertNull(StandInFullscreenAd.showing());
        main.restart().start().resume();
        AppTestSupport.idle(500);
        assertTrue(StandInFullscreenAd.showing() instanceof MaxInterstitialAd);
    }
}
