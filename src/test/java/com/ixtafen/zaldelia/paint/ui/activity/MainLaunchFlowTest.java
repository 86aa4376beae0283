/*
 * Tests MainActivity's launch flow under Robolectric, once with the policy already accepted in the
 * ".ads" preferences and once without it. In the accepted case, the test checks that the activity
 * stays open and that video and interstitial ads are available. In the refused case, it takes the
 * exit callback from the policy dialog fragment by reflection and invokes it. A temporary
 * SecurityManager turns the resulting System.exit into an ExitCalled exception, so the test can
 * read the exit status.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ixtafen.policy.dialog.fragment.CachedDialogFragment;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.zaldelia.paint.AppTestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callback.ExitCallback;

/** MainActivity's launch flow: its steps run and answer; a refused policy ends the app. */
@RunWith(RobolectricTestRunner.class)
public class MainLaunchFlowTest {

    /** Thrown instead of ending the test JVM when the app calls System.exit. */
    private static final class ExitCalled extends SecurityException {
        /**
         * The status passed to System.exit, which the refusal test expects to be 0.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Before
    public void setUp() {
        LauncherAdsTest.freshProcess();
    }

    @After
    public void tearDown() {
        // Removing the manager lets later code exit normally, and resetting RxJava clears any
        // scheduler hooks the test set.
        System.setSecurityManager(null);
        RxJavaPlugins.reset();
    }

    private static MainActivity openMain() {
        return AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField only sees fields declared on the runtime class itself, so an inherited
        // field throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void withThePolicyAcceptedTheFlowAnswersAndTheAdsLoad() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the accepted flag is stored before openMain starts the
        // activity.
        app.getSharedPreferences(".ads", Context.MODE_PRIVATE).edit().putBoolean("isAcceptPolicy", true).commit();
        MainActivity main = openMain();
        assertFalse(main.isFinishing());
        assertTrue(SdkxKt.getAds().hasAd(AdType.VIDEO));
        assertTrue(SdkxKt.getAds().hasAd(AdType.INTERSTITIAL));
    }

    @Test
    public void aRefusedPolicyStepEndsTheApp() throws Exception {
        MainActivity main = openMain();
        assertFalse(SdkxKt.getAds().hasAd(AdType.VIDEO));
        // The policy step's own answer, as its dialog gives it when the user leaves.
        ExitCallback step = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CachedDialogFragment) {
                // The listener is two private fields deep (the fragment's controller, then its
                // listener); if several such fragments exist, the last one wins.
                step = (ExitCallback) field(field(fragment, "controller"), "listener");
            }
        }
        assertNotNull(step);
        // checkPermission is left empty so installing this manager and other checks pass; only
        // checkExit throws, which unwinds onExit back into this test instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        ExitCalled exit = null;
        try {
            step.onExit();
        } catch (ExitCalled e) {
            exit = e;
        }
        assertNotNull(exit);
        assertEquals(0, exit.status);
        assertFalse(SdkxKt.getAds().hasAd(AdType.VIDEO));
    }
}
