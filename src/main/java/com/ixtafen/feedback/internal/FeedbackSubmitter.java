/*
 * Holds the draft feedback, a thumbnail cache and the runner, and carries an upload from the
 * submit tap to its success or retry UI. submitFeedback swaps the button for a loading animation
 * and starts uploadFeedback through runner.submit, keeping the Future so that cancelPending or
 * finish can cancel it.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixtafen.android.feedback.R;
import com.ixtafen.android.telemetry.DeviceIdentifier;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

import app.feedback.FeedbackDialogs;

/**
 * Runs the draft's upload through runner.submit and sends every view change back through
 * runner.post.
 */
public class FeedbackSubmitter {
    final FeedbackRequest draft;
    public final FeedbackDialogs.DialogConfig request;
    final String sessionKey;
    final DelayedRunner runner = new DelayedRunner();
    /**
     * Insertion-ordered map that evicts the oldest entry once a fifth one is added.
     */
    final Map<String, Bitmap> bitmapCache = FeedbackUtils.newLruMap(4);
    /**
     * Starts at 1 and becomes 0 only after a successful upload.
     */
    public int state = 1;
    final UploadLock uploadLock = new UploadLock();
    Future pendingUpload;

    public FeedbackSubmitter(FeedbackDialogs.FeedbackListener listener, FeedbackDialogs.DialogConfig request, String sessionKey, FeedbackRequest preFilledRequest) {
        this.request = request;
        this.sessionKey = sessionKey;
        this.draft = preFilledRequest;
        preFilledRequest.setExtraFields(request.getExtras());
    }

    void cancelPending() {
        if (pendingUpload != null) {
            // The field is cleared before cancelling, so a repeat call does nothing; cancel(true)
            // may interrupt an upload that is already running.
            Future pending = pendingUpload;
            pendingUpload = null;
            pending.cancel(true);
        }
    }

    private void uploadFeedback(boolean complete, Context context, FeedbackAnimView animView, Runnable finishAction, Button submitButton) {
        try {
            // A false result and an IOException both end in the failure path below; success also
            // clears the session's request.
            if (FeedbackConfigLoader.submitFeedback(uploadLock, draft, complete, DeviceIdentifier.getIdentifier(context).id)) {
                state = 0;
                FeedbackSession.getInstance().clearRequest();
                runner.post(() -> onUploadSuccess(animView, finishAction));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        runner.post(() -> onUploadFailed(animView, context));
        // The failure state stays on screen for 1200 ms before the submit button returns for a
        // retry.
        runner.postDelayed(1200, () -> showRetry(submitButton, animView));
    }

    private static void showRetry(Button submitButton, FeedbackAnimView animView) {
        submitButton.setVisibility(View.VISIBLE);
        animView.setVisibility(View.INVISIBLE);
    }

    private static void onUploadFailed(FeedbackAnimView animView, Context context) {
        animView.showFailure();
        Toast.makeText(context, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
    }

    private void onUploadSuccess(FeedbackAnimView animView, Runnable finishAction) {
        animView.showSuccess();
        // Lets the success animation play for 1300 ms before the finish action runs.
        runner.postDelayed(1300, finishAction);
    }

    void submitFeedback(Button submitButton, FeedbackAnimView animView, Runnable finishAction, boolean complete) {
        submitButton.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.VISIBLE);
        animView.showLoading();
        // The application context is captured for the background upload so that the upload does
        // not hold the dialog's context.
        Context context = animView.getContext().getApplicationContext();
        // Read before the upload starts, because a draft without a type also clears the session's
        // pending request right after submitting.
        boolean invalidate = draft.getType() == null;
        pendingUpload = runner.submit(() -> uploadFeedback(complete, context, animView, finishAction, submitButton));
        if (invalidate) {
            FeedbackSession.getInstance().setPendingRequest(null);
        }
    }

    public void finish(boolean complete) {
        cancelPending();
        if (!complete) {
            return;
        }

        runner.clearAll();
        // Because && binds tighter than ||, the pending request is dropped when there is no type
        // id, when files are not included, or when there is neither a description nor any file.
        if (draft.getFeedbackTypeId() == null || !draft.isFilesIncluded() || draft.getDescription() == null && draft.getFiles().isEmpty()) {
            FeedbackSession.getInstance().setPendingRequest(null);
        }
    }
}
