/*
 * First page of the feedback flow: up to four reason buttons filled from the session's feedback
 * items, plus an animation view that shows loading until items exist. Binding happens after
 * inflation and again on each onShow. A tap on a reason opens a dialog, jumps to the finish page,
 * or moves on to the main page.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackAnimView;

import app.feedback.InAppFeedbackDialog;

public final class FeedbackStartPage extends RelativeLayout implements FeedbackPage {

    private Button[] reasonButtons;
    private FeedbackAnimView animView;

    public FeedbackStartPage(Context context) {
        super(context);
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static @LayoutRes
    int getLayoutRes() {
        return R.layout.feedback_page_start;
    }

    /**
     * Fails with an IllegalArgumentException when the id is not found in this view's tree.
     */
    private View requireView(@IdRes int resId) {
        View v = findViewById(resId);
        if (v == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return v;
    }

    private void bindReasons() {
        FeedbackSession session = FeedbackSession.getInstance();
        FeedbackDialogPresenter host = session.getPage();
        // With no current page nothing is bound, and the buttons keep their inflated state.
        if (host == null) {
            return;
        }
        int i = 0;
        for (FeedbackData data : session.getFeedbackItems()) {
            Button button = reasonButtons[i];
            button.setVisibility(VISIBLE);
            button.setText(FeedbackUtils.firstMatch(host.items, data.getLocales()));
            button.setOnClickListener(v -> onReasonClick(data, host, v));
            // Stops after the fourth item because only four buttons exist; for example, six items
            // fill buttons 1 to 4 and the last two are ignored.
            if (++i >= 4) {
                break;
            }
        }
        if (!session.getFeedbackItems().isEmpty()) {
            animView.hide();
        }
    }

    /**
     * A dialog item hides the host, records its type and files in the draft and opens
     * InAppFeedbackDialog. A direct-submit item records the same and shows the finish page. Any
     * other item goes to the main page, with isInput passed for both flags.
     */
    private static void onReasonClick(FeedbackData data, FeedbackDialogPresenter host, View v) {
        if (data.opensDialog()) {
            host.hideHost();
            host.presenter.draft.setFeedbackTypeAndFiles(data.getId(), data.isInput());
            new InAppFeedbackDialog(v.getContext(), host, host.presenter.request).show();
        } else if (data.submitsDirectly()) {
            host.presenter.draft.setFeedbackTypeAndFiles(data.getId(), data.isInput());
            host.showFinishPage();
        } else {
            host.showMainPage(data, data.isInput(), data.isInput());
        }
    }

    @Override
    public FeedbackStartPage getPage() {
        return this;
    }

    public @Override
    @LayoutRes
    int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    public void onShow() {
        bindReasons();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no buttons or animation are bound, since binding uses the session.
        if (isInEditMode()) {
            return;
        }
        this.reasonButtons = new Button[]{
                (Button) requireView(R.id.feedback_reason_1),
                (Button) requireView(R.id.feedback_reason_2),
                (Button) requireView(R.id.feedback_reason_3),
                (Button) requireView(R.id.feedback_reason_4)
        };
        this.animView = (FeedbackAnimView) requireView(R.id.feedback_start_anim);
        FeedbackSession session = FeedbackSession.getInstance();
        // Loading shows until the session has items; bindReasons also hides the animation once
        // items are present.
        if (session.getFeedbackItems().isEmpty()) {
            animView.showLoading();
        } else {
            animView.hide();
        }
        bindReasons();
    }

}
