/*
 * Hosts the main feedback UI. onCreate sizes and pads the window from the config margins, the
 * device type and the screen orientation. It then builds a FeedbackDialogPresenter bound to this
 * dialog and to the shared lifecycle fragment. Dismissing the dialog calls the presenter's
 * destroy.
 */
package app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackDialogPresenter;
import com.ixtafen.feedback.internal.FeedbackUtils;

public final class FeedbackDialog extends Dialog implements DialogInterface.OnDismissListener {
    private FeedbackDialogPresenter controller;
    private final FeedbackDialogs.DialogConfig config;
    private final String appId;
    private final String appSecret;
    private final FeedbackLifecycleFragment lifecycle;
    private final String userId;

    /**
     * The theme comes from the config, and a touch outside does not cancel. The dialog listens to
     * its own dismissal so that the presenter is torn down.
     */
    public FeedbackDialog(Context context, String userId, String appId, String appSecret,
                          FeedbackDialogs.DialogConfig config, FeedbackLifecycleFragment lifecycle,
                          FeedbackDialogs.FeedbackListener listener) {
        super(context, config.theme);
        this.config = config;
        this.userId = userId;
        this.appId = appId;
        this.appSecret = appSecret;
        this.lifecycle = lifecycle;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean isTablet = FeedbackUtils.isTablet(getContext());
        // The margin set is chosen by device type, not by the current orientation: tablets always
        // use landscapeMargin and phones portraitMargin.
        Margin margin = !isTablet ? this.config.portraitMargin : this.config.landscapeMargin;
        ViewGroup rootLayout = findViewById(R.id.feedback_root_layout);
        rootLayout.setPadding(FeedbackUtils.dpToPx(getContext(), margin.left),
                FeedbackUtils.dpToPx(getContext(), margin.top),
                FeedbackUtils.dpToPx(getContext(), margin.right),
                FeedbackUtils.dpToPx(getContext(), margin.bottom));
        // Widths are in dp until converted below, and h = -2 is WRAP_CONTENT. On a phone with
        // margins 10 and 10, w = min(320, 10 + 290 + 10) = 310; with 20 and 20 it reaches 330 and
        // is capped at 320.
        int w;
        int h = -2;
        if (!isTablet) {
            w = Math.min(320, (int) (margin.left + 290.0f + margin.right));
        } else {
            w = Math.min(380, (int) (margin.left + 350.0f + margin.right));
        }
        boolean expand = false;
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Orientation 2 is landscape, where the content width grows to 400dp with a 420dp cap,
        // whatever the device type.
        if (orientation == 2) {
            w = Math.min(420, (int) (margin.left + 400.0f + margin.right));
            // In landscape the dialog height is capped at 420dp when the display is taller
            int height = FeedbackUtils.getDisplayHeight(window);
            int maxHeight = FeedbackUtils.dpToPx(getContext(), 420.0f);
            // When the display fits within 420dp, expand is set and the height wraps content. A
            // taller display gets the fixed pixel height maxHeight.
            if (height <= maxHeight) {
                expand = true;
            }
            h = height > maxHeight ? maxHeight : -2;
        }
        // The presenter is created only after the window exists, and it receives the expand flag
        // computed above.
        this.controller = new FeedbackDialogPresenter(this, this.userId, this.appId, this.appSecret, this.lifecycle, this.config, null, expand);
        // Only the width needs converting here; h is already in pixels or is WRAP_CONTENT.
        window.setLayout(FeedbackUtils.dpToPx(getContext(), w), h);
        // A colour of 0 is fully transparent, so only the layout's own drawing shows around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Debug mode reveals an overlay view with a bordered background that outlines the dialog
        // area.
        if (this.config.debugMode) {
            View debugView = findViewById(R.id.feedback_debug_view);
            debugView.setBackgroundResource(R.drawable.feedabck_debug_border);
            debugView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.controller.destroy();
    }
}
