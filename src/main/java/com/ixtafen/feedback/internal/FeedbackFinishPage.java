/*
 * Final page of the feedback flow: a RelativeLayout that, once its layout is inflated, looks up a
 * finish button and an animation view and hands them to callers. It reports its layout resource
 * and itself through the FeedbackPage methods.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.util.Objects;

public class FeedbackFinishPage extends RelativeLayout implements FeedbackPage {

    private Button finishButton;
    private FeedbackAnimView animView;

    public FeedbackFinishPage(Context context) {
        super(context);
    }

    public FeedbackFinishPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFinishPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fails with a NullPointerException when the id is not found in this view's tree.
     */
    private View requireView(@IdRes int resId) {
        View view = findViewById(resId);
        Objects.requireNonNull(view, "View is null");
        return view;
    }

    static @LayoutRes
    int getLayoutRes() {
        return R.layout.feedback_page_finish;
    }

    /**
     * Both getters throw until onFinishInflate has filled the fields, so callers must wait for
     * inflation.
     */
    public @NonNull
    FeedbackAnimView getAnimView() {
        Objects.requireNonNull(animView, "Call must be after onFinishInflate.");
        return animView;
    }

    public @NonNull
    Button getFinishButton() {
        Objects.requireNonNull(finishButton, "Call must be after onFinishInflate.");
        return finishButton;
    }

    public @Override
    @LayoutRes
    int getLayoutId() {
        return getLayoutRes();
    }

    /**
     * Nothing here is rebound when the page is shown.
     */
    @Override
    public void onShow() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        finishButton = (Button) requireView(R.id.feedback_finish_button);
        animView = (FeedbackAnimView) requireView(R.id.feedback_finish_anim);
    }

    public @Override
    FeedbackFinishPage getPage() {
        return this;
    }

}
