/*
 * Robolectric tests of the video-locked picture animal_02 on the home grid. Each test taps its
 * cell and checks one way out of VideoLockDialog: a free use, a rewarded video watched to the end,
 * a video closed early, no ad available, the subscribe button, or a subscriber who skips the
 * dialog. setUp starts a fresh process and marks the privacy policy accepted. Each test changes
 * the free-use count, network or owned subscription before openHome launches to MainActivity. cell
 * finds the grid row by reading the adapter's private picture list through reflection, and an
 * unlock is checked both in the picture database and in the home screen's in-memory lists.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.impl.StandInFullscreenAd;
import com.ixtafen.nativead.AdInjectorAdapter;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.ui.activity.LauncherAdsTest;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.ixtafen.zaldelia.paint.ui.activity.PaintGameActivity;
import com.ixtafen.zaldelia.paint.ui.activity.SubActivity;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import data.manager.SvgInfoDbHelper;

/** Unlocking a video-locked picture from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class VideoLockDialogTest {
    /** The bundled picture that local_res.config marks isCanVideo. */
    private static final String LOCKED = "animal_02";

    /**
     * Set by openHome, which each test calls after any setup of its own so that the launch sees
     * it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        LauncherAdsTest.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        // An earlier start accepted the privacy policy, so the launch flow's policy step passes.
        app.getSharedPreferences(".ads", Context.MODE_PRIVATE).edit().putBoolean("isAcceptPolicy", true).commit();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void openHome() {
        Intent next = AppTestSupport.launch();
        main = AppTestSupport.open(next, MainActivity.class).get();
    }

    /**
     * Reads a private field by name from the first class up the hierarchy that declares it; when
     * none does, the lookup fails on Object and the test fails with an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (type.getSuperclass() != null && !hasField(type, name)) type = type.getSuperclass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks only the fields the class itself declares, not inherited ones.
     */
    private static boolean hasField(Class<?> type, String name) {
        for (Field f : type.getDeclaredFields()) if (f.getName().equals(name)) return true;
        return false;
    }

    /** The shown grid cell of a picture. */
    private static View cell(View root, String svgKey) {
        // Only a shown RecyclerView with an AdInjectorAdapter is searched as a grid, so grids on
        // hidden pages are skipped.
        if (root instanceof RecyclerView && root.isShown()
                && ((RecyclerView) root).getAdapter() instanceof AdInjectorAdapter) {
            RecyclerView rv = (RecyclerView) root;
            AdInjectorAdapter adapter = (AdInjectorAdapter) rv.getAdapter();
            @SuppressWarnings("unchecked")
            List<SvgInfoBean> beans = (List<SvgInfoBean>) field(field(adapter, "wrappedAdapter"), "mSvgList");
            for (int i = 0; i < beans.size(); i++) {
                if (svgKey.equals(beans.get(i).svgKey)) {
                    // toAdapterPosition maps the list index to the row position counting ad rows;
                    // a row that is not laid out gives a null holder, and the search goes on.
                    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(adapter.toAdapterPosition(i));
                    if (holder != null) return holder.itemView;
                }
            }
        }
        // Otherwise searches the children depth-first and returns the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), svgKey);
                if (found != null) return found;
            }
        }
        return null;
    }

    private VideoLockDialog tapLocked() {
        View cell = cell(main.getWindow().getDecorView(), LOCKED);
        assertNotNull(cell);
        cell.performClick();
        // Gives the tap a second to show the dialog.
        AppTestSupport.idle(1_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoLockDialog);
        assertTrue(dialog.isShowing());
        return (VideoLockDialog) dialog;
    }

    /**
     * Reads the saved unlock flag of the first database row with the key, and fails if the picture
     * is missing.
     */
    private static boolean unlockedInDb() {
        for (SvgInfoBean bean : SvgInfoDbHelper.getInstance().findAll()) {
            if (LOCKED.equals(bean.svgKey)) return bean.isVideoUnLocked;
        }
        throw new AssertionError(LOCKED + " not in the picture database");
    }

    /**
     * False only if some copy of the picture in the Animal or Nature list or in the history is
     * still locked; true when none is found.
     */
    private static boolean unlockedInEveryList(MainActivity main) {
        for (String theme : new String[] {"Animal", "Nature"}) {
            for (SvgInfoBean bean : main.queryByName(theme)) {
                if (LOCKED.equals(bean.svgKey) && !bean.isVideoUnLocked) return false;
            }
        }
        for (SvgInfoBean bean : main.getHistory()) {
            if (LOCKED.equals(bean.svgKey) && !bean.isVideoUnLocked) return false;
        }
        return true;
    }

    private void assertPaintScreenOpened() throws InterruptedException {
        // The picture's popup loads its image on Glide's worker threads before the paint screen opens.
        for (int i = 0; i < 50 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            AppTestSupport.idle(100);
        }
        // getNextStartedActivity consumes the recorded start, so a later check sees only newer
        // ones.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PaintGameActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theLockDialogShowsItsContent() {
        openHome();
        assertTrue(tapLocked().findViewById(R.id.cl_root).isShown());
    }

    @Test
    public void aFreeUseUnlocksWithoutAnAd() throws Exception {
        openHome();
        VideoLockDialog dialog = tapLocked();
        // The count starts at one free use here.
        assertEquals(1, (int) SPConfig.GET_IMG_FREE_COUNT.getValue());
        dialog.findViewById(R.id.mll_video).performClick();
        AppTestSupport.idle(3_000);
        // The free path shows no ad at all.
        assertNull(StandInFullscreenAd.showing());
        assertEquals(0, (int) SPConfig.GET_IMG_FREE_COUNT.getValue());
        assertTrue(unlockedInDb());
        assertTrue(unlockedInEveryList(main));
        assertPaintScreenOpened();
    }

    @Test
    public void aRewardedVideoWatchedToItsEndUnlocks() throws Exception {
        // Set before the home screen opens, so the video path needs an ad.
        SPConfig.GET_IMG_FREE_COUNT.setValue(0);
        openHome();
        VideoLockDialog dialog = tapLocked();
        dialog.findViewById(R.id.mll_video).performClick();
        AppTestSupport.idle(500);
        // The ad is on screen, but the picture stays locked until the video ends.
        assertNotNull(StandInFullscreenAd.showing());
        assertFalse(unlockedInDb());
        // Idles past the ad's play length plus 3 s so the reward and the unlock can land.
        AppTestSupport.idle(StandInFullscreenAd.PLAY_MILLIS + 3_000);
        assertNull(StandInFullscreenAd.showing());
        assertTrue(unlockedInDb());
        assertTrue(unlockedInEveryList(main));
        assertPaintScreenOpened();
    }

    @Test
    public void aVideoClosedEarlyUnlocksNothing() {
        SPConfig.GET_IMG_FREE_COUNT.setValue(0);
        openHome();
        VideoLockDialog dialog = tapLocked();
        dialog.findViewById(R.id.mll_video).performClick();
        AppTestSupport.idle(1_000);
        // Closing within the first second ends the video before PLAY_MILLIS.
        StandInFullscreenAd.showing().close();
        AppTestSupport.idle(StandInFullscreenAd.PLAY_MILLIS + 3_000);
        // The dialog stays open, nothing is unlocked and the paint screen is never started.
        assertTrue(dialog.isShowing());
        assertFalse(unlockedInDb());
        assertFalse(unlockedInEveryList(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withNoAdReadyNoVideoDialogShows() {
        SPConfig.GET_IMG_FREE_COUNT.setValue(0);
        // Offline: the ad network fills nothing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome();
        VideoLockDialog dialog = tapLocked();
        dialog.findViewById(R.id.mll_video).performClick();
        AppTestSupport.idle(1_000);
        assertNull(StandInFullscreenAd.showing());
        // NoVideoDialog takes the place of the ad.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoVideoDialog);
        assertFalse(unlockedInDb());
    }

    @Test
    public void aSubscriberOpensALockedPictureWithoutTheDialog() throws Exception {
        // The store answers a monthly subscription as owned.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase("{\"productId\":\"monthly\",\"purchaseToken\":\"t\"}", "")));
        // finally clears the owned subscription so later tests do not see a subscriber.
        try {
            openHome();
            cell(main.getWindow().getDecorView(), LOCKED).performClick();
            AppTestSupport.idle(3_000);
            // The latest dialog may be another one or none; only VideoLockDialog is ruled out.
            assertFalse(ShadowDialog.getLatestDialog() instanceof VideoLockDialog);
            assertPaintScreenOpened();
        } finally {
            BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.<Purchase>emptyList());
        }
    }

    @Test
    public void subscribeOpensTheSubscriptionScreen() {
        openHome();
        VideoLockDialog dialog = tapLocked();
        dialog.findViewById(R.id.mll_sub).performClick();
        AppTestSupport.idle(1_000);
        Intent started = shadowOf(main).getNextStartedActivity();
        // mll_sub opens SubActivity and leaves the picture locked.
        assertEquals(SubActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(unlockedInDb());
    }
}
