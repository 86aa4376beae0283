/*
 * Runs a fixed creation sequence through overridable hooks, applies optional enter and exit
 * transitions, and passes clicks on only after a ClickUtils check. Subclasses override getLayoutId
 * and whichever hooks they need.
 */
package com.zaldelia.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.color.ClickUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Taken from the runtime class, so each subclass gets its own name.
     */
    protected final String className = getClass().getName();
    protected Context context;

    /** 进入activity时的动画 */
    protected int[] getEnterAnimation() {
        // A pair of -1 means no custom transition, so onCreate and finish skip
        // overridePendingTransition.
        return new int[]{-1, -1};
    }

    /** 退出activity时的动画 */
    protected int[] getExitAnimation() {
        return new int[]{-1, -1};
    }

    protected int getLayoutId() {
        return 0;
    }

    /** 关闭页面 */
    protected boolean shouldFinishOnCreate() {
        return false;
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initExtras(Bundle savedInstanceState) {
    }

    protected void afterCreate() {
    }

    protected void initListener() {
    }

    protected void onViewClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
        int[] animation = getExitAnimation();
        if (animation[0] != -1 || animation[1] != -1) {
            overridePendingTransition(animation[0], animation[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks reach onViewClick only when ClickUtils.isFastClick returns false for the view's
        // id.
        if (!ClickUtils.isFastClick(v.getId()))
            onViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int[] animation = getEnterAnimation();
        if (animation[0] != -1 || animation[1] != -1) {
            overridePendingTransition(animation[0], animation[1]);
        }
        super.onCreate(savedInstanceState);
        context = this;
        // When this returns true, finish runs with its exit transition and no setup hook is
        // called.
        if (shouldFinishOnCreate()) {
            finish();
        } else {
            // initData runs before setContentView, so it cannot look up views; initView and
            // initListener follow the layout, then initExtras and afterCreate.
            initData(savedInstanceState);
            setContentView(getLayoutId());
            initView();
            initListener();
            initExtras(savedInstanceState);
            afterCreate();
        }
    }

}
