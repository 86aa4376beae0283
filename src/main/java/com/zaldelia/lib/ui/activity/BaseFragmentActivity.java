/*
 * Gives FragmentActivity subclasses the same hook-driven creation order, optional transitions and
 * filtered click handling as the AppCompatActivity base. Subclasses supply the layout through
 * getLayoutId.
 */
package com.zaldelia.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.color.ClickUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Taken from the runtime class, so it names the concrete subclass.
     */
    protected final String className = getClass().getName();
    protected Context context;

    /**
     * 进入activity时的动画
     */
    protected int[] getEnterAnimation() {
        // The -1 pair is the "no transition" marker that onCreate and finish test before calling
        // overridePendingTransition.
        return new int[]{-1, -1};
    }

    /**
     * 退出activity时的动画
     */
    protected int[] getExitAnimation() {
        return new int[]{-1, -1};
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 关闭页面
     */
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
        // Forwards to onViewClick only when ClickUtils.isFastClick reports false for this view id.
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
        // A true result finishes the activity at once and skips every setup hook.
        if (shouldFinishOnCreate()) {
            finish();
        } else {
            // Views exist only after setContentView, so initData must not touch them; listeners
            // are wired after initView, and afterCreate runs last.
            initData(savedInstanceState);
            setContentView(getLayoutId());
            initView();
            initListener();
            initExtras(savedInstanceState);
            afterCreate();
        }
    }

}
