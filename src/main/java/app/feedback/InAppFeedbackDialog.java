/*
 * Dialog variant that wraps a presenter supplied by the caller in a FeedbackMainController instead
 * of creating its own. Its padding and width follow the same rules as FeedbackDialog, but it
 * always wraps content height. Dismissal is forwarded to the main controller rather than
 * destroying the presenter.
 */
package app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackDialogPresenter;
import com.ixtafen.feedback.internal.FeedbackMainController;
import com.ixtafen.feedback.internal.FeedbackUtils;

public class InAppFeedbackDialog extends Dialog implements DialogInterface.OnDismissListener {
    private final FeedbackDialogPresenter controller;
    private final FeedbackDialogs.DialogConfig config;
    private FeedbackMainController inAppController;

    public InAppFeedbackDialog(Context context, FeedbackDialogPresenter controller, FeedbackDialogs.DialogConfig config) {
        super(context, config.theme);
        this.controller = controller;
        this.config = config;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_in_app_dialog);
        // The main controller is built before the window check, so onDismiss has it whenever
        // onCreate ran.
        this.inAppController = new FeedbackMainController(this, this.controller);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean isTablet = FeedbackUtils.isTablet(getContext());
        Margin margin = !isTablet ? this.config.portraitMargin : this.config.landscapeMargin;
        ViewGroup rootLayout = findViewById(R.id.feedback_root_layout);
        rootLayout.setPadding(FeedbackUtils.dpToPx(getContext(), margin.left),
                FeedbackUtils.dpToPx(getContext(), margin.top),
                FeedbackUtils.dpToPx(getContext(), margin.right),
                FeedbackUtils.dpToPx(getContext(), margin.bottom));
        // The root layout wraps its content height; -2 is WRAP_CONTENT.
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        lp.height = -2;
        rootLayout.setLayoutParams(lp);
        // Phones cap at 320dp and tablets at 380dp. A tablet with margins 16 and 16 gets min(380,
        // 382) = 380.
        int width = !isTablet ? Math.min(320, (int) (margin.left + 290.0f + margin.right)) : Math.min(380, (int) (margin.left + 350.0f + margin.right));
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == 2) {
            width = Math.min(420, (int) (margin.left + 400.0f + margin.right));
        }
        // Unlike FeedbackDialog, no landscape height cap is applied; the window always wraps
        // content height.
        window.setLayout(FeedbackUtils.dpToPx(getContext(), width), -2);
        window.setBackgroundDrawable(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.inAppController.onDismiss();
    }
}
