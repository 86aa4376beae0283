package com.ixtafen.ad.card.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.ad.card.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adcard.AdCardManager;
import io.reactivex.plugins.RxJavaPlugins;

/** The ad-card carousel, which nothing in the app starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdCardActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithTheBundledConfigAndCloseButtonFinishesIt() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The manager loads the bundled config (no cards) off the main thread and answers on it.
        Boolean[] hasAd = new Boolean[1];
        AdCardManager.queryHasAd(app, available -> hasAd[0] = available);
        for (int i = 0; i < 500 && hasAd[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, hasAd[0]);

        NativeAdCardActivity activity = Robolectric.buildActivity(NativeAdCardActivity.class,
                new Intent(app, NativeAdCardActivity.class)).setup().get();
        assertTrue(NativeAdCardActivity.showing);
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        View close = activity.findViewById(R.id.ivClose);

        // The close button fades in after the config's closeStartDelay and only then takes clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdCardManager.getConfig().closeStartDelay + 1_000));
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(NativeAdCardActivity.showing);
    }
}
