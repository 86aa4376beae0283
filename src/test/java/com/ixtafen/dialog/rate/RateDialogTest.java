/*
 * Covers the rate dialog that MainActivity shows on resume when AppState has a rating pending, and
 * the settings tab's rate entry. setUp resets the process and feedback session, starts the stub
 * server and keeps the activity's controller so that pendingDialog can pause and resume it. A low
 * rating leads to the feedback dialog. A high rating opens the store page only on the second
 * dialog, and the settings entry opens it directly. storePage reads the next started intent from
 * the activity and, failing that, from the application.
 */
package com.ixtafen.dialog.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.ixtafen.feedback.internal.FeedbackSession;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import store.AppState;

/** The rate dialog that the main screen shows on resume when one is pending, and the settings' rate entry. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    /**
     * The controller is kept instead of only the activity, because pendingDialog needs pause() and
     * resume().
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        NetResPresenterTest.freshProcess();
        FeedbackSession.getInstance().clearRequest();
        FeedbackSession.getInstance().getFeedbackItems().clear();
        server = NetResPresenterTest.startServer(folder.getRoot());
        Intent started = AppTestSupport.launch();
        RxJavaPlugins.reset();
        main = AppTestSupport.open(started, MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        AppState.INSTANCE.setRateDialogPending(false);
        NetResPresenterTest.stopServer(server);
        RxJavaPlugins.reset();
    }

    /** Marks a rating as due, as after a finished picture, and returns to the main screen. */
    private RateDialog pendingDialog() {
        AppState.INSTANCE.setRateDialogPending(true);
        // Pausing and resuming makes the main screen look at the pending flag again. The asserts
        // check that it shows a RateDialog and clears the flag.
        main.pause().resume();
        AppTestSupport.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        assertFalse(AppState.INSTANCE.getRateDialogPending());
        return (RateDialog) dialog;
    }

    /**
     * The rating is set on the bar before btRate is clicked, which is the value the click acts on.
     */
    private static void rate(RateDialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btRate).performClick();
        AppTestSupport.idle(500);
    }

    private Intent storePage() {
        // getNextStartedActivity removes the intent it returns, so each call sees a later start.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }

    @Test
    public void aLowRatingOpensTheFeedbackForm() {
        RateDialog dialog = pendingDialog();
        rate(dialog, 2);
        assertFalse(dialog.isShowing());
        // Waits for a FeedbackDialog whose first reason is shown, meaning the served reasons have
        // arrived.
        NetResPresenterTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.feedback.FeedbackDialog
                && ShadowDialog.getLatestDialog().findViewById(com.ixtafen.android.feedback.R.id.feedback_reason_1).isShown());
    }

    @Test
    public void aHighRatingAsksForAReviewFirstThenOpensTheStorePage() {
        RateDialog first = pendingDialog();
        rate(first, 5);
        // The longer idle lets whatever the first five-star rating schedules run out before the
        // flag is set again.
        AppTestSupport.idle(2_500);
        assertFalse(first.isShowing());

        RateDialog second = pendingDialog();
        rate(second, 5);
        assertFalse(second.isShowing());
        Intent store = storePage();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + main.get().getPackageName(), store.getDataString());
    }

    @Test
    public void theSettingsRateEntryOpensTheStorePage() {
        main.get().findViewById(com.magic.paint.pixel.art.color.by.number.R.id.iv_set).performClick();
        AppTestSupport.idle(1_000);
        // Discards any activity the tab switch started, so storePage returns the rate entry's
        // intent.
        shadowOf(main.get()).getNextStartedActivity();
        main.get().findViewById(com.magic.paint.pixel.art.color.by.number.R.id.tv_rate).performClick();
        Intent store = storePage();
        assertEquals("market://details?id=" + main.get().getPackageName(), store.getDataString());
    }
}
