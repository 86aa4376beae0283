/*
 * Opens a new feedback dialog on click, using the activity, user id, app id, secret and config
 * captured at construction. FeedbackDialogs.showDialog hands one of these to RecoveryDialog, which
 * calls it after dismissing itself. Either recovery button therefore leads to a new
 * FeedbackDialog, shown only while the activity is neither finishing nor destroyed.
 */
package app.feedback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class FeedbackClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final String userId;
    public final String appId;
    public final String appSecret;
    public final FeedbackDialogs.DialogConfig config;

    public FeedbackClickListener(FragmentActivity activity, String userId, String appId, String appSecret, FeedbackDialogs.DialogConfig config, FeedbackDialogs.FeedbackListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.appId = appId;
        this.appSecret = appSecret;
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        FeedbackDialogs.showFromClick(activity, userId, appId, appSecret, config, null, view);
    }
}
