/*
 * Dialog shown instead of the feedback form while FeedbackSession has a pending request. It offers
 * two buttons. Recreate clears the pending request and import leaves it in place. Both dismiss
 * this dialog and then forward the click, which opens a new feedback dialog.
 */
package app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackSession;
import com.ixtafen.feedback.internal.FeedbackUtils;

public final class RecoveryDialog extends Dialog implements View.OnClickListener {
    private final FeedbackDialogs.DialogConfig config;
    private final View.OnClickListener clickListener;

    /**
     * clickListener runs after either button, once this dialog is dismissed.
     */
    public RecoveryDialog(Context context, FeedbackDialogs.DialogConfig config, View.OnClickListener clickListener) {
        super(context, config.theme);
        this.config = config;
        this.clickListener = clickListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the recreate button clears the session request; import keeps it.
        if (v.getId() == R.id.feedback_recreate) {
            FeedbackSession.getInstance().clearRequest();
        }
        // Dismissing first closes this dialog before the forwarded click opens the next one.
        dismiss();
        this.clickListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_recovery_dialog);
        boolean isTablet = FeedbackUtils.isTablet(getContext());
        Margin margin = !isTablet ? this.config.portraitMargin : this.config.landscapeMargin;
        ViewGroup rootLayout = findViewById(R.id.feedback_root_layout);
        rootLayout.setPadding(FeedbackUtils.dpToPx(getContext(), margin.left),
                FeedbackUtils.dpToPx(getContext(), margin.top),
                FeedbackUtils.dpToPx(getContext(), margin.right),
                FeedbackUtils.dpToPx(getContext(), margin.bottom));
        // Both buttons are wired before the window check, so they work even if sizing is skipped.
        findViewById(R.id.feedback_recreate).setOnClickListener(this);
        findViewById(R.id.feedback_import).setOnClickListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // There is no landscape override here. A phone with zero margins gets min(320, 290) =
        // 290dp.
        int width = !isTablet ? Math.min(320, (int) (margin.left + 290.0f + margin.right)) : Math.min(380, (int) (margin.left + 350.0f + margin.right));
        window.setLayout(FeedbackUtils.dpToPx(getContext(), width), -2);
        window.setBackgroundDrawable(null);
        // Debug mode shows the same bordered overlay used by FeedbackDialog.
        if (this.config.debugMode) {
            View debugView = findViewById(R.id.feedback_debug_view);
            debugView.setBackgroundResource(R.drawable.feedabck_debug_border);
            debugView.setVisibility(View.VISIBLE);
        }
    }
}
