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

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does, from the manifest's launcher, for the tests of its screens. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs RxJava's io work on the calling thread until {@link RxJavaPlugins#reset()} (the runner resets nothing itself). */
    public static void ioOnCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Lets the main looper run what is due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher the manifest names and waits for the activity it starts next. */
    public static Intent launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(LauncherActivity.class.getName(), name);
        ioOnCallingThread();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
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
