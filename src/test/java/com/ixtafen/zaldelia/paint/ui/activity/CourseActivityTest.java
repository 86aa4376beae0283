/*
 * Tests the tutorial reached from the main screen's settings tab: paging with the button, closing,
 * and the banner ad. Each test starts the app fresh with main(), then uses fromSettings() to tap
 * the settings icon and an entry and take the intent that was started. banner() searches the view
 * tree for the ad SDK's view. The remove-ads case registers an owned purchase on the BillingClient
 * and clears it in finally, so other tests see no purchase.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxAdView;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest;

/** The tutorial from the settings' tutorial entry. */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @After
    public void tearDown() {
        // Resets the io handler that AppTestSupport.launch installed.
        RxJavaPlugins.reset();
    }

    /** Opens the settings tab of the main screen and taps one of its entries. */
    static Intent fromSettings(MainActivity main, int entry) {
        main.findViewById(R.id.iv_set).performClick();
        AppTestSupport.idle(1_000);
        main.findViewById(entry).performClick();
        AppTestSupport.idle(1_000);
        // Returns null if the tap started nothing; open() would then fail on the missing
        // component.
        return shadowOf(main).getNextStartedActivity();
    }

    static MainActivity main() throws Exception {
        // Called before each launch so every test's main screen starts from the same state.
        NetResPresenterTest.freshProcess();
        return AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
    }

    @Test
    public void nextWalksTheFourPagesAndTheLastOneFinishes() throws Exception {
        CourseActivity course = AppTestSupport.open(fromSettings(main(), R.id.tv_tutor), CourseActivity.class).get();
        ViewPager pager = course.findViewById(R.id.viewPager);
        TextView next = course.findViewById(R.id.course_btn);
        // Three taps move from page 0 to page 3, which is the fourth and last page.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            next.performClick();
            // 600 ms lets the pager's page change settle before its index is checked.
            AppTestSupport.idle(600);
            assertEquals(page + 1, pager.getCurrentItem());
            // The button comes back once the page's animation has looped.
            NetResPresenterTest.waitFor(() -> next.getVisibility() == View.VISIBLE);
        }
        // On the last page, the button's label switches to play_now, and the next tap finishes the
        // tutorial.
        assertEquals(course.getString(R.string.play_now), next.getText().toString());
        next.performClick();
        assertTrue(course.isFinishing());
    }

    @Test
    public void closeLeavesAtOnce() throws Exception {
        CourseActivity course = AppTestSupport.open(fromSettings(main(), R.id.tv_tutor), CourseActivity.class).get();
        assertNotNull(course.findViewById(R.id.iv_close));
        course.findViewById(R.id.iv_close).performClick();
        assertTrue(course.isFinishing());
    }

    /** The shown banner view (the ad SDK's MaxAdView) anywhere on the screen, or null. */
    private static View banner(View view) {
        // An invisible MaxAdView returns null without its children being searched, so only a
        // visible banner counts.
        if (view instanceof MaxAdView) return view.getVisibility() == View.VISIBLE ? view : null;
        // Depth-first search: the loop condition rechecks for a ViewGroup, so leaf views skip it,
        // and the first match found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theBannerShowsAtTheBottomButNotWithRemoveAdsOwned() throws Exception {
        CourseActivity course = AppTestSupport.open(fromSettings(main(), R.id.tv_tutor), CourseActivity.class).get();
        View banner = banner(course.getWindow().getDecorView());
        assertNotNull(banner);
        View root = course.findViewById(R.id.rl_root);
        assertTrue(banner.getHeight() > 0);
        // The banner's bottom edge equals the root's height, meaning it sits flush with the bottom
        // of the screen.
        assertEquals(root.getHeight(), banner.getBottom());
        // The tutorial's button stays above it.
        assertTrue(course.findViewById(R.id.course_btn).getBottom() <= banner.getTop());

        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(SubActivityTest.owned("removeads")));
        try {
            // A new main screen and tutorial are opened so the owned purchase is read when the
            // screen is built.
            course = AppTestSupport.open(fromSettings(main(), R.id.tv_tutor), CourseActivity.class).get();
            assertNull(banner(course.getWindow().getDecorView()));
        } finally {
            SubActivityTest.forgetOwnedPurchases();
        }
    }
}
