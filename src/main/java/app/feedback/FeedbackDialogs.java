/*
 * Static entry points for showing feedback. showDialog fills in a default config and checks
 * FeedbackSession for a pending request. If one exists it shows a RecoveryDialog, whose buttons
 * reopen feedback through FeedbackClickListener. Otherwise it shows a FeedbackDialog tied to a
 * headless FeedbackLifecycleFragment that holds the activity-result launchers.
 */
package app.feedback;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackSession;

import java.util.Map;
import java.util.Objects;

public abstract class FeedbackDialogs {
    /**
     * Defaults are zero margins, the default feedback style, debug off and no extras. The fields
     * are package-private, so only this package can change them.
     */
    public static final class DialogConfig {
        final Margin portraitMargin = new Margin();
        final Margin landscapeMargin = new Margin();
        Map extras = null;
        int theme = R.style.FeedbackDefaultStyle;
        boolean debugMode = false;

        public Map getExtras() {
            return this.extras;
        }
    }

    public interface FeedbackListener {
    }

    /**
     * Reads the app id and secret from string resources, then shows the dialog with the default
     * config and no listener.
     */
    public static Dialog showWithAppCredentials(FragmentActivity activity, String userId) {
        return showWithIds(activity, userId, activity.getString(R.string.sdkX_ixtafen_app_id), activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    public static Dialog showWithIds(FragmentActivity activity, String userId, String appId, String appSecret) {
        return showDialog(activity, userId, appId, appSecret, null, null);
    }

    /**
     * Returns the dialog that was shown. Activity, userId and appId must be non-null or a
     * NullPointerException is thrown, appSecret is not checked, and a null config becomes a
     * default one.
     */
    public static Dialog showDialog(FragmentActivity activity, String userId, String appId, String appSecret, DialogConfig config, FeedbackListener listener) {
        Objects.requireNonNull(activity, "Activity must be non-null.");
        if (config == null) {
            config = new DialogConfig();
        }
        Objects.requireNonNull(userId);
        Objects.requireNonNull(appId);
        if (FeedbackSession.getInstance().hasPendingRequest()) {
            Dialog dialog = new RecoveryDialog(activity, config, new FeedbackClickListener(activity, userId, appId, appSecret, config, listener));
            dialog.show();
            return dialog;
        }
        Dialog dialog = new FeedbackDialog(activity, userId, appId, appSecret, config, getLifecycleFragment(activity), listener);
        dialog.show();
        return dialog;
    }

    public static void showFromClick(FragmentActivity activity, String userId, String appId, String appSecret, DialogConfig config, FeedbackListener listener, View view) {
        showIfAlive(activity, userId, appId, appSecret, config, listener, view);
    }

    /**
     * Reuses an attached FeedbackLifecycleFragment; if several are attached, the last in the list
     * is returned. Otherwise it adds a new one under the tag "FeedbackLifecycle".
     * commitAllowingStateLoss avoids the exception that commit throws after the activity has saved
     * its state.
     */
    public static FeedbackLifecycleFragment getLifecycleFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FeedbackLifecycleFragment fragment = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FeedbackLifecycleFragment) {
                fragment = (FeedbackLifecycleFragment) f;
            }
        }
        if (fragment == null) {
            fragment = FeedbackLifecycleFragment.create();
            fm.beginTransaction().add(fragment, "FeedbackLifecycle").commitAllowingStateLoss();
        }
        return fragment;
    }

    private static void showIfAlive(final FragmentActivity activity, String userId, String appId, String appSecret, DialogConfig config, FeedbackListener listener, View view) {
        // A dialog cannot be shown on the window of a finishing or destroyed activity, so the
        // click is silently ignored in that case.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new FeedbackDialog(activity, userId, appId, appSecret, config, getLifecycleFragment(activity), listener).show();
        }
    }
}
