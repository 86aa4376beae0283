/*
 * Tests the subscription screen and the entries that open it: the settings item, a locked picture,
 * the watermark switch, a locked texture, and the dialog shown instead on a tablet. Purchases come
 * from a billing client whose owned purchases are set through static calls, so tearDown empties
 * them and nothing bought in one test subscribes the next. The public static helpers open the main
 * screen, click views by id after clearing the tap guards and then idle for 2 s, and find a
 * started screen by class. They also return the view of the showing dialog, so other tests can
 * reuse the same steps.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixtafen.zaldelia.paint.config.AdConfig;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.DefaultTipDialog2;
import app.dialog.SubscribeDialog;
import app.dialog.SubscribeDialog2;
import app.dialog.DefaultTipDialog;
import app.storage.ClickGuard;
import app.util.color.ClickUtils;

/** The subscription screen and every entry that opens it, from the app's start, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
    /**
     * The tap guards keep their last tap times in statics: ClickGuard's outlive a test (whose clock
     * starts again), and ClickUtils reads the wall clock, which the test's idling does not move.
     */
    public static void forgetEarlierTaps() {
        // Any reflection failure becomes an AssertionError, so a renamed field fails the test
        // instead of silently leaving old taps behind.
        try {
            Field times = ClickGuard.class.getDeclaredField("lastTimes");
            times.setAccessible(true);
            ((Map<?, ?>) times.get(ClickGuard.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Owns nothing again (the stand-in's owned purchases are static). */
    public static void forgetOwnedPurchases() {
        // Both product types are emptied, because a restore or buy could otherwise find a purchase
        // of either kind left by an earlier test.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.emptyList());
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.emptyList());
    }

    @Before
    public void setUp() {
        // The process state is reset first, then the tap times, so no guard from an earlier test
        // blocks the first click.
        com.ixtafen.zaldelia.paint.AppTestSupport.freshProcess();
        forgetEarlierTaps();
    }

    public static void forgetDialogTap() {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // With the last click time set to 0, any wall-clock now is far past it, and the next
            // tap passes ClickUtils' guard.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        forgetOwnedPurchases();
        RxJavaPlugins.reset();
    }

    /** A purchase the user owns, as Play's purchase JSON gives it. */
    public static Purchase owned(String productId) {
        try {
            // Builds the purchase from JSON whose order id and token are derived from the product
            // id. For example, owned("weekly") gives the product weekly and the token
            // "token-weekly". "sig" fills the signature argument.
            return new Purchase("{\"orderId\":\"GPA." + productId + "\",\"productId\":\"" + productId
                    + "\",\"purchaseToken\":\"token-" + productId + "\",\"purchaseState\":1,\"acknowledged\":false}", "sig");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static MainActivity startMain() {
        return open(launch(), MainActivity.class).get();
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        // When the id is missing, the view tree is printed before the assert fails, so the log
        // shows which views exist.
        if (view == null) dump(root, 0);
        // The failure message is the id's resource entry name.
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        // The dialog guard is cleared before every click, because several taps in one test fall
        // within the same wall-clock moment.
        forgetDialogTap();
        assertTrue(view.performClick());
        // Two seconds of looper time run the click's posted work, dialogs and activity starts.
        idle(2_000);
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * The intent for this screen among those the activity started (others may be queued too). Some
     * starts wait for an image that Glide loads on its own threads, so this waits a little for it.
     */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        // Each of up to 100 rounds drains the queued intents, sleeps 50 ms so Glide's threads can
        // finish, then idles 100 ms. That adds up to about 15 s before the error. Drained intents
        // of other screens are discarded.
        for (int tries = 0; tries < 100; tries++) {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (type.getName().equals(next.getComponent().getClassName())) return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    public static SubActivity openSub(Activity from) {
        return open(started(from, SubActivity.class), SubActivity.class).get();
    }

    public static SubActivity openSubFromSettings() {
        MainActivity main = startMain();
        // Opens settings first, then taps its subscription entry.
        click(main, R.id.iv_set);
        click(main, R.id.tv_sub);
        return openSub(main);
    }

    /** Clicks the picture at this position of the main screen's first list (newest first). */
    public static void clickPicture(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rv);
        // The holder exists only for positions already laid out on screen, so the assert fails
        // clearly instead of throwing on itemView.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        assertTrue(holder.itemView.performClick());
        idle(2_000);
    }

    public static void dump(View v, int d) {
        // Each line is indented by depth and shows the class, the id name (empty when the view has
        // none) and the visibility constant: 0 visible, 4 invisible, 8 gone.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        System.out.println("  ".repeat(d) + v.getClass().getSimpleName() + " " + id + " " + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), d + 1);
        }
    }

    public static View latestDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog must be both present and showing before its decor view is handed out for
        // clicks.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void theFreeTrialEndsUnpaidAndTheScreenSaysSo() {
        SubActivity sub = openSubFromSettings();
        // With nothing owned, the free-trial tap ends in the not-completed toast, leaves the flag
        // false and keeps the screen open.
        click(sub, R.id.tv_free);
        assertEquals(sub.getString(R.string.sub_buy_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(AdConfig.IS_SUBSCRIBE.getValue());
        assertFalse(sub.isFinishing());
    }

    @Test
    public void aFormerSubscriberChoosesAPlanAndItsBuyEndsUnpaid() {
        // Marking the user as a former subscriber makes the screen show the plan layout in place
        // of the free-trial layout.
        AdConfig.IS_USE_SUB.setValue(true);
        SubActivity sub = openSubFromSettings();
        assertEquals(View.VISIBLE, sub.findViewById(R.id.ll_default_root).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.ll_free_root).getVisibility());
        click(sub, R.id.month_layout);
        // getCreatedFromResId shows which drawable backs each plan, so a tap on the month plan
        // selects it and leaves the year plan plain.
        assertEquals(R.drawable.big_sub_selected, shadowOf(sub.findViewById(R.id.month_layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.big_normal_white, shadowOf(sub.findViewById(R.id.year_layout).getBackground()).getCreatedFromResId());
        click(sub, R.id.tv_real_buy);
        assertEquals(sub.getString(R.string.sub_buy_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(AdConfig.IS_SUBSCRIBE.getValue());
    }

    @Test
    public void restoreWithNothingOwnedSaysNoSubscription() {
        SubActivity sub = openSubFromSettings();
        click(sub, R.id.atv_re_sub);
        assertEquals(sub.getString(R.string.tip_subscribe_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(AdConfig.IS_SUBSCRIBE.getValue());
    }

    @Test
    public void termsAndPrivacyOpenThePolicyPagesAndCloseEndsTheScreen() {
        SubActivity sub = openSubFromSettings();
        click(sub, R.id.atv_service);
        Intent terms = started(sub, PolicyActivity.class);
        open(terms, PolicyActivity.class);
        click(sub, R.id.atv_police);
        Intent privacy = started(sub, PolicyActivity.class);
        // The url extras of both intents are compared only after both taps, and each intent was
        // found by class through started.
        assertEquals("file:///android_asset/policy_html/termsofservice.html", terms.getStringExtra("url"));
        assertEquals("file:///android_asset/policy_html/privacypolicy.html", privacy.getStringExtra("url"));
        click(sub, R.id.aiv_sub_close);
        assertTrue(sub.isFinishing());
    }

    @Test
    public void anOwnedSubscriptionBoughtOnTheScreenSubscribesAndTheMainScreenCelebrates() {
        MainActivity main = startMain();
        click(main, R.id.iv_set);
        click(main, R.id.tv_sub);
        SubActivity sub = openSub(main);
        // Ownership is set after the screen opens and before the tap, so the purchase flow finds
        // the weekly subscription.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(owned("weekly")));
        click(sub, R.id.tv_free);
        assertTrue(AdConfig.IS_SUBSCRIBE.getValue());
        assertTrue(AdConfig.IS_USE_SUB.getValue());
        assertTrue(sub.isFinishing());
        // The main screen answers the purchase with SubscribeDialog2 while the subscription screen
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeDialog2);
    }

    @Test
    public void restoreFindsAnOwnedSubscription() {
        SubActivity sub = openSubFromSettings();
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(owned("yearly")));
        click(sub, R.id.atv_re_sub);
        assertTrue(AdConfig.IS_SUBSCRIBE.getValue());
        assertTrue(AdConfig.IS_USE_SUB.getValue());
    }

    @Test
    public void aLockedPictureOpensTheSubscriptionScreen() {
        MainActivity main = startMain();
        // The fourth item of the newest-first list is expected to be a locked picture, whose tap
        // starts the subscription screen.
        clickPicture(main, 3);
        openSub(main);
    }


    /**
     * A smallest width of 720dp makes the settings entry show SubscribeDialog rather than starting
     * SubActivity.
     */
    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1280dp")
    public void onATabletTheSettingsEntryShowsTheSubscribeDialog() {
        MainActivity main = startMain();
        click(main, R.id.iv_set);
        click(main, R.id.tv_sub);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        View dialog = latestDialogView();
        click(dialog, R.id.tv_free);
        assertEquals(main.getString(R.string.sub_buy_not_completed), ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.atv_service);
        started(main, PolicyActivity.class);
        click(dialog, R.id.aiv_sub_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWatermarkOptionOffersANonSubscriberTheSubscription() {
        MainActivity main = startMain();
        click(main, R.id.iv_set);
        click(main, R.id.sw_remove_watermark);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog2);
        click(latestDialogView(), R.id.ll_sub);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openSub(main);
    }

    @Test
    public void aLockedTextureOffersTheSubscription() {
        MainActivity main = startMain();
        click(main, R.id.iv_set);
        RecyclerView textures = main.findViewById(R.id.rv_texture);
        // Scrolling makes position 3 laid out, so its holder can be found.
        textures.scrollToPosition(3);
        idle(1_000);
        // After the reset item, the bundled textures in order: the third one is locked (video).
        RecyclerView.ViewHolder locked = textures.findViewHolderForAdapterPosition(3);
        assertNotNull(locked);
        assertTrue(locked.itemView.performClick());
        idle(2_000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog);
        click(latestDialogView(), R.id.ll_sub);
        openSub(main);
    }
}
