package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.applovin.impl.StandInFullscreenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.zaldelia.paint.AppTestSupport;

import com.ixtafen.zaldelia.paint.database.PlayRepository;
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ads.AdClock;

/**
 * The interstitial shown when leaving the share screen after painting or the paint screen before a
 * picture is finished, and the gap between two.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInterstitialTest {
    private MainActivity main;

    @Before
    public void setUp() {
        LauncherAdsTest.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        // An earlier start accepted the privacy policy, so the launch flow's policy step passes.
        app.getSharedPreferences(".ads", Context.MODE_PRIVATE).edit().putBoolean("isAcceptPolicy", true).commit();
        main = AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Opens the share screen as the paint screen does for a saved play of one fill, then leaves it. */
    private StandInFullscreenAd leaveShareScreen(boolean fromGame) {
        String playKey = UUID.randomUUID().toString();
        SvgPlayBean play = new SvgPlayBean();
        play.setChangeColorMap(new HashMap<>());
        play.setOperateColor(new ArrayList<>(java.util.Arrays.asList(0x100)));
        assertTrue(PlayRepository.savePlayBean(playKey, play));
        ShareActivity.Companion.start(main, 1001, "animal_01", "animal_01", playKey, "", fromGame);
        ShareActivity share = AppTestSupport.open(shadowOf(main).getNextStartedActivity(), ShareActivity.class).get();
        share.onBackPressed();
        AppTestSupport.idle(500);
        return StandInFullscreenAd.showing();
    }

    @Test
    public void leavingAfterPaintingShowsAnInterstitialOncePerGap() {
        StandInFullscreenAd ad = leaveShareScreen(true);
        assertTrue(ad instanceof MaxInterstitialAd);
        ad.close();
        AppTestSupport.idle(1_000);
        assertTrue(SdkxKt.getAds().hasAd(AdType.INTERSTITIAL));
        // Within 30 s of the last close, leaving shows none although one is ready.
        assertNull(leaveShareScreen(true));
        // The gap runs on the wall clock, which the test's looper time does not move: 31 s pass.
        AdClock.lastInterstitialClosed -= 31_000L;
        assertNotNull(leaveShareScreen(true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingAnUnfinishedPictureShowsAnInterstitialOncePerGap() {
        StandInFullscreenAd ad = leavePaintScreen();
        assertTrue(ad instanceof MaxInterstitialAd);
        ad.close();
        AppTestSupport.idle(1_000);
        assertTrue(SdkxKt.getAds().hasAd(AdType.INTERSTITIAL));
        assertNull(leavePaintScreen());
    }

    /** Opens the paint screen as the home grid does for a new play, and leaves it with back. */
    private StandInFullscreenAd leavePaintScreen() {
        PaintGameActivity.Companion.start(main, 1, "animal_01", "animal_01", UUID.randomUUID().toString(), true, null, false, null, null);
        AppTestSupport.open(shadowOf(main).getNextStartedActivity(), PaintGameActivity.class).get().onBackPressed();
        AppTestSupport.idle(500);
        return StandInFullscreenAd.showing();
    }

    @Test
    public void leavingWithoutPaintingShowsNone() {
        assertNull(leaveShareScreen(false));
    }
}
