/*
 * Inflatable feedback page that, once its layout finishes inflating, looks up four reason radio
 * buttons, an animation view, a text input and a submit button, and throws if any of them is
 * missing. It then shows the animation's loading state while the shared FeedbackSession holds no
 * attachments, and hides the animation otherwise. The session's context is cleared both after
 * inflation and each time the page is shown.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackAnimView;

public class FeedbackTipsPage extends RelativeLayout implements FeedbackPage {
    AppCompatRadioButton[] reasonButtons;
    FeedbackAnimView animView;
    EditText userInput;
    Button submitButton;

    public FeedbackTipsPage(Context context) {
        super(context);
    }

    public FeedbackTipsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackTipsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshState() {
        FeedbackSession.getInstance().clearContext();
    }

    /**
     * Throws instead of returning null, so a layout that lacks an expected id fails during
     * inflation rather than with a NullPointerException on first use.
     */
    private View findRequiredView(int id) {
        View view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return view;
    }

    /**
     * Static so the layout can be chosen before any instance exists; getLayoutId delegates here.
     */
    static int layoutResId() {
        return R.layout.feedback_page_tips;
    }

    @Override
    public FeedbackTipsPage getPage() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutResId();
    }

    @Override
    public void onPageShown() {
        refreshState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the view lookups and all session access are skipped.
        if (isInEditMode()) {
            return;
        }

        reasonButtons = new AppCompatRadioButton[]{
                (AppCompatRadioButton) findRequiredView(R.id.feedback_reason_1),
                (AppCompatRadioButton) findRequiredView(R.id.feedback_reason_2),
                (AppCompatRadioButton) findRequiredView(R.id.feedback_reason_3),
                (AppCompatRadioButton) findRequiredView(R.id.feedback_reason_4)
        };
        animView = (FeedbackAnimView) findRequiredView(R.id.feedback_tips_anim);
        userInput = (EditText) findRequiredView(R.id.feedback_tips_user_input);
        submitButton = (Button) findRequiredView(R.id.feedback_submit);

        if (FeedbackSession.getInstance().getAttachments().isEmpty()) {
            animView.showLoading();
        } else {
            animView.hide();
        }

        refreshState();
    }
}
