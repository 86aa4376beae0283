/*
 * Robolectric tests of what the main screen restores from owned purchases when the app starts, and
 * of the remove-ads purchase made from the settings banner. Each test registers owned purchases
 * per product type on BillingClient before startMain, then reads the AdConfig and SPConfig flags.
 * It also checks the lock marks in the first list and the banners in settings. Before each test,
 * taps remembered from earlier tests are forgotten. After each test, owned purchases are forgotten
 * and RxJava hooks are reset, since both are held for the whole JVM and would otherwise carry into
 * the next test.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.click;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetEarlierTaps;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetOwnedPurchases;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.latestDialogView;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.owned;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.openSub;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.startMain;
import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ixtafen.zaldelia.paint.config.AdConfig;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.PremiumDialog;

/** What MainPresenter restores at the app's start, and the remove-ads purchase, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterPurchaseTest {
    @Before
    public void setUp() {
        // Clears taps that earlier tests in this JVM left remembered, before this test clicks
        // anything.
        forgetEarlierTaps();
    }

    @After
    public void tearDown() {
        // Owned purchases registered on BillingClient are static, so without this the next test
        // would start as an owner.
        forgetOwnedPurchases();
        RxJavaPlugins.reset();
    }

    /** The lock mark of the picture at this position of the main screen's first list. */
    private static int lockOf(MainActivity main, int position) {
        // findViewHolderForAdapterPosition finds only items that are laid out, so assertNotNull
        // fails at once for a position off screen. The returned visibility is VISIBLE when the
        // item shows its lock mark.
        RecyclerView list = main.findViewById(R.id.rv);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView.findViewById(R.id.iv_angle).getVisibility();
    }

    @Test
    public void withNothingOwnedTheStartChangesNothing() {
        MainActivity main = startMain();
        assertFalse(AdConfig.IS_SUBSCRIBE.getValue());
        assertFalse(AdConfig.IS_USE_SUB.getValue());
        assertFalse(AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.getValue());
        // With nothing owned the hint count keeps its starting value of 3.
        assertEquals(3, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
        // Position 3 of the first list is locked for a user who owns nothing.
        assertEquals(View.VISIBLE, lockOf(main, 3));
        click(main, R.id.iv_set);
        // In settings, a non-owner sees the remove-ads banner and not the subscriber banner.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_sub_banner).getVisibility());
    }

    @Test
    public void anOwnedSubscriptionAtStartUnlocksThePicturesAndDropsTheOffers() {
        // A monthly subscription is registered before the start, so the start finds it among the
        // owned purchases.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(owned("monthly")));
        MainActivity main = startMain();
        assertTrue(AdConfig.IS_SUBSCRIBE.getValue());
        assertTrue(AdConfig.IS_USE_SUB.getValue());
        // The owned product id is recorded as the current subscription.
        assertEquals("monthly", AdConfig.GET_CURRENT_SUB_SKU_ID.getValue());
        assertEquals(View.GONE, lockOf(main, 2));
        assertEquals(View.GONE, lockOf(main, 3));
        click(main, R.id.iv_set);
        // A subscriber no longer sees the remove-ads banner; the subscriber banner opens a
        // PremiumDialog, and iv_close hides it.
        assertEquals(View.GONE, main.findViewById(R.id.rl_banner).getVisibility());
        click(main, R.id.rl_sub_banner);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        click(latestDialogView(), R.id.iv_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSubscriptionNoLongerOwnedIsClearedWithTheWatermarkOption() {
        // The flags are set as if the user had subscribed earlier, but no subscription is owned
        // now. The start then clears both the subscription flag and the remove-watermark option.
        AdConfig.IS_SUBSCRIBE.setValue(true);
        SPConfig.IS_REMOVE_WATERMARK.setValue(true);
        startMain();
        assertFalse(AdConfig.IS_SUBSCRIBE.getValue());
        assertFalse(SPConfig.IS_REMOVE_WATERMARK.getValue());
    }

    @Test
    public void ownedTipPacksAtStartAddTheirHintsOnceAndRemoveAdsComesBackFromTheHistory() {
        // tip_level2 adds 10 hints to the starting 3, giving 13. A second start with the same
        // purchases still reads 13, so the pack is counted once. removeads sets the banner flag
        // again.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP,
                Arrays.asList(owned("tip_level2"), owned("removeads")));
        startMain();
        assertEquals(3 + 10, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
        assertTrue(AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.getValue());
        startMain();
        assertEquals(3 + 10, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
    }

    /**
     * The settings banner's title shows which offer it currently makes.
     */
    private static String bannerTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.rl_banner).findViewById(R.id.tv_title)).getText().toString();
    }

    /** On a later start the top banners come back with the premium banners between them. */
    private static MainActivity startAgain() {
        // The first start's activity is discarded; only the second one is returned.
        startMain();
        return startMain();
    }

    @Test
    public void thePremiumBannerOpensTheSubscriptionScreen() {
        MainActivity main = startAgain();
        RecyclerView banners = main.findViewById(R.id.rv_theme);
        // Scrolling and idling lays out position 1, the premium banner, so its holder can be
        // found.
        banners.scrollToPosition(1);
        idle(1_000);
        RecyclerView.ViewHolder premium = banners.findViewHolderForAdapterPosition(1);
        assertNotNull(premium);
        // performClick returns true only when a click listener ran; openSub then checks that the
        // subscription screen was started.
        assertTrue(premium.itemView.performClick());
        openSub(main);
    }

    @Test
    public void removeAdsFromTheSettingsBannerEndsUnpaid() {
        MainActivity main = startAgain();
        click(main, R.id.iv_set);
        // Before the purchase, the banner offers to remove ads.
        assertEquals(main.getString(R.string.np_remove_ad), bannerTitle(main));
        click(main, R.id.rl_banner);
        // With no owned removeads purchase, the click leaves the flag false and the banner in
        // place.
        assertFalse(AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.getValue());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_banner).getVisibility());
    }

    @Test
    public void anOwnedRemoveAdsBoughtFromTheSettingsBannerRemovesTheAds() {
        MainActivity main = startAgain();
        click(main, R.id.iv_set);
        // The purchase is registered after settings opened but before the click, so the click's
        // purchase flow finds it owned.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(owned("removeads")));
        click(main, R.id.rl_banner);
        assertTrue(AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.getValue());
        // Once ads are removed, the same banner switches to the subscription title.
        assertEquals(main.getString(R.string.sub_title), bannerTitle(main));
    }
}
