/*
 * Tests the privacy consent that the first start shows on MainActivity. firstStart() launches the
 * app through AppTestSupport. shown() and click() find and press buttons in the policy dialogs,
 * accepted() reads both places where the consent is recorded, and exitStatusOf() catches
 * System.exit so the JVM keeps running. The tests cover agreeing, a second start, disagreeing and
 * going back, exiting, and following the policy link. Because there is no per-test reset here, a
 * test's saved consent is visible to later starts within that same test.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.dialog.PolicyExitConfirmDialog;
import com.ixtafen.policy.dialog.PrivacyPolicyDialog;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy consent that MainActivity's launch flow asks for on the first start. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @After
    public void tearDown() {
        // Undoes the io scheduler handler that AppTestSupport.launch installs; without this, later
        // tests would keep running io work on the calling thread.
        RxJavaPlugins.reset();
    }

    /** The first start up to MainActivity, which shows the privacy dialog. */
    public static MainActivity firstStart() {
        // launch() returns the intent the launcher started, and open() asserts that it names
        // MainActivity before building it.
        return AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
    }

    /** The shown dialog of the policy fragment with this tag, or null. */
    public static Dialog shown(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        // Returns null when the fragment is missing, has no dialog, or its dialog is dismissed, so
        // one assertNull covers all three cases.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Gives posted fragment transactions and dialog changes a second to run before the caller
        // checks the result.
        AppTestSupport.idle(1_000);
    }

    /** Runs a click that may end the process and returns the status System.exit got, or -1. */
    public static int exitStatusOf(Runnable click) {
        // A one-element array lets the anonymous class write the code; it stays -1 when the click
        // never calls exit.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The empty permission checks allow everything else. checkExit records the code and
        // throws, which stops System.exit from ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            click.run();
        } catch (SecurityException ignored) {
        } finally {
            // Always restores the earlier manager, even if the click fails in some other way.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    static boolean accepted() {
        Context app = RuntimeEnvironment.getApplication();
        // Both records must agree: the SDK's flag and the "isAcceptPolicy" preference in ".ads",
        // which is false when absent.
        return EwPolicySDK.isPolicyAccepted(app) && app.getSharedPreferences(".ads", Context.MODE_PRIVATE).getBoolean("isAcceptPolicy", false);
    }

    @Test
    public void agreeingRecordsItAndTheNextStartDoesNotAskAgain() {
        MainActivity main = firstStart();
        assertFalse(accepted());
        AppTestSupport.agreeToPolicy(main);
        assertTrue(accepted());
        // one dialog for the launch flow and the ads' flow alike: nothing is left to answer
        assertNull(shown(main, "ew_policy_privacy_policy"));
        assertFalse(main.isFinishing());

        // The second start runs in the same application, so the saved consent must stop the dialog
        // from appearing again.
        MainActivity again = firstStart();
        assertNull(shown(again, "ew_policy_privacy_policy"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void disagreeAsksToConfirmAndBackReopensThePolicy() {
        MainActivity main = firstStart();
        click(shown(main, "ew_policy_privacy_policy"), R.id.ew_policy_disagree);
        Dialog confirm = shown(main, "ew_policy_exit_confirm");
        assertTrue(confirm instanceof PolicyExitConfirmDialog);
        assertNull(shown(main, "ew_policy_privacy_policy"));

        // Back closes the exit confirmation and shows the policy again, where agreeing still
        // works.
        click(confirm, R.id.ew_policy_back);
        assertNull(shown(main, "ew_policy_exit_confirm"));
        assertTrue(shown(main, "ew_policy_privacy_policy") instanceof PrivacyPolicyDialog);
        AppTestSupport.agreeToPolicy(main);
        assertTrue(accepted());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitFailsTheStepAndEndsTheApp() {
        MainActivity main = firstStart();
        click(shown(main, "ew_policy_privacy_policy"), R.id.ew_policy_disagree);
        Dialog confirm = shown(main, "ew_policy_exit_confirm");
        // Exit must call System.exit(0) and finish the activity without recording any consent.
        assertEquals(0, exitStatusOf(() -> confirm.findViewById(R.id.ew_policy_exit).performClick()));
        assertTrue(main.isFinishing());
        assertFalse(accepted());
    }

    @Test
    public void aPolicyLinkOpensThePolicyPage() {
        MainActivity main = firstStart();
        TextView text = shown(main, "ew_policy_privacy_policy").findViewById(R.id.ew_policy_private_policy_msg);
        // The policy text carries its links as ClickableSpans; the first one is tapped directly.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertTrue(links.length > 0);
        links[0].onClick(text);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("ew", page.getData().getScheme());
        // Resolving the "ew" scheme intent through the manifest proves that it lands on
        // PolicyActivity.
        assertEquals(PolicyActivity.class.getName(),
                main.getPackageManager().resolveActivity(page, 0).activityInfo.name);
    }
}
