package com.ixtafen.zaldelia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtafen.policy.dialog.PrivacyPolicyDialog;
import com.magic.paint.pixel.art.color.by.number.R;

import com.ixtafen.zaldelia.paint.ui.activity.LauncherActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does, from the manifest's launcher, for the tests of its screens. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Forgets what the app's process-wide helpers kept from an earlier test, as a new process would:
     * Robolectric keeps one class loader for the whole run, while each test has a new application
     * and clock.
     */
    public static void freshProcess() {
        try {
            for (String name : new String[] {"data.manager.SvgInfoDbHelper", "data.manager.ThemeInfoDbHelper",
                    "data.manager.PlayInfoDbHelper", "com.ixtafen.zaldelia.paint.database.PlaySQLHelper",
                    "com.zaldelia.download.handler.DownloadHandler", "preferences.Prefs#prefs",
                    "com.ixtafen.ads.IxtafenSdkComponent#pendingInitCallback", "com.ixtafen.nativead.NativeAdManager",
                    "com.applovin.impl.StandInFullscreenAd#onScreen"}) {
                String[] at = name.split("#");
                set(Class.forName(at[0]), at.length > 1 ? at[1] : "instance", null);
            }
            set(app.database.AdornDatabaseHelper.class, "instance", new app.database.AdornDatabaseHelper());
            // Tap throttles remember times of the earlier test's clock, which starts again each test.
            ((Map<?, ?>) get(app.storage.ClickGuard.class, "lastTimes")).clear();
            set(com.ixtafen.dialog.rate.StoreUtils.class, "lastTap", 0L);
            set(com.ixtafen.ads.AdManager.class, "initStarted", false);
            set(com.ixtafen.ads.AdManager.class, "initDone", false);
            set(com.ixtafen.ads.IxtafenSdkComponent.class, "appLovinInited", false);
            ((Map<?, ?>) get(com.applovin.mediation.ads.MaxRewardedAd.class, "INSTANCES")).clear();
            setIn(get(Class.forName("com.ixtafen.nativead.CloudAdConfig"), "instance"), "onlineAds", "");
            // The process's lifecycle as a new one's once its providers have started: created, no
            // activity counted (earlier tests leave theirs started and resumed).
            Object process = androidx.lifecycle.ProcessLifecycleOwner.get();
            for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                setIn(process, name, name.endsWith("Counter") ? (Object) 0 : true);
            }
            setIn(androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle(), "mState", androidx.lifecycle.Lifecycle.State.CREATED);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ads.AdClock.isAnimDone = false;
        ads.AdClock.isFirstShowCmp = false;
        ads.AdClock.lastInterstitialClosed = 0L;
        store.AppState.INSTANCE.setRateDialogPending(false);
        store.AppState.INSTANCE.setLastAdTime(0L);
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void setIn(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs RxJava's io work on the calling thread until {@link RxJavaPlugins#reset()} (the runner resets nothing itself). */
    public static void ioOnCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Lets the main looper run what is due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher that {@link #launch()} started last: it finishes itself, which Robolectric does not act on. */
    public static ActivityController<LauncherActivity> launcher;

    /** Starts the launcher the manifest names and waits for the activity it starts next. */
    public static Intent launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(LauncherActivity.class.getName(), name);
        ioOnCallingThread();
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        idle(15_000);
        return shadowOf(launcher.get()).getNextStartedActivity();
    }

    /** Builds and shows the activity that an intent the app started names. */
    public static <T extends Activity> ActivityController<T> open(Intent started, Class<T> type) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        idle(3_000);
        return controller;
    }

    /**
     * Clicks "agree" in the privacy dialog that MainActivity's launch flow shows on the first start,
     * as a user does; the launch then goes on.
     */
    public static void agreeToPolicy(Activity activity) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("ew_policy_privacy_policy");
        assertTrue(fragment != null && fragment.getDialog() instanceof PrivacyPolicyDialog && fragment.getDialog().isShowing());
        fragment.getDialog().findViewById(R.id.ew_policy_accept).performClick();
        idle(1_000);
    }
}
