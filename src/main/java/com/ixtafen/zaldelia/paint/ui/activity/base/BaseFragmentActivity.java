/*
 * Base activity that runs a fixed setup order in onCreate: apply the enter transition, optionally
 * finish at once, otherwise set the content view from getLayoutId(), then call initViews,
 * initPresenter, initData and onPostInit, and register an ad event listener. Subclasses override
 * these hooks and wire clicks through the setClickListener helpers, which route each click through
 * a fast-click check into onViewClick. A banner that a subclass assigns to adBanner is shown in
 * the R.id.banner slot on start and hidden from rl_root on pause, unless the ad config flags say
 * so otherwise.
 */
package com.ixtafen.zaldelia.paint.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.ad.base.BannerAdBase;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.zaldelia.paint.config.AdConfig;
import com.magic.paint.pixel.art.color.by.number.R;

import app.storage.ClickGuard;

import ads.analytics.AdEventListener;

import events.EventRegistry;

public class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    protected final String logTag = getClass().getName();
    public BannerAdBase adBanner;

    protected void setClickListenerById(int id) {
        setClickListener(findViewById(id));
    }

    protected void setClickListener(View v) {
        v.setOnClickListener(this);
    }

    protected void setClickListenersById(int... ids) {
        for (int id : ids) {
            setClickListenerById(id);
        }
    }

    protected void setClickListeners(View... views) {
        for (View view : views) {
            setClickListener(view);
        }
    }
    /**
     * A pair of -1 values means no custom transition; overridePendingTransition is skipped only
     * when both entries are -1.
     */
    protected int[] getExitAnimation() {
        return new int[] { -1, -1 };
    }

    /**
     * The default initContentView passes this id straight to setContentView, so subclasses that
     * keep that default override this.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int[] getEnterAnimation() {
        return new int[] { -1, -1 };
    }

    protected boolean shouldFinishOnCreate() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        int[] exitAnim = getExitAnimation();
        if (exitAnim[0] != -1 || exitAnim[1] != -1) {
            overridePendingTransition(exitAnim[0], exitAnim[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard.isFastClick reports for this view id are dropped; all others
        // reach onViewClick.
        if (!ClickGuard.isFastClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before the early-finish check, so the enter
        // transition is set even when the activity finishes at once.
        int[] enterAnim = getEnterAnimation();
        if (enterAnim[0] != -1 || enterAnim[1] != -1) {
            overridePendingTransition(enterAnim[0], enterAnim[1]);
        }
        super.onCreate(savedInstanceState);
        activityContext = this;
        // When this returns true, no content view is set, none of the init hooks run and no ad
        // listener is registered.
        if(shouldFinishOnCreate()) {
            finish();
        } else {
            initContentView(savedInstanceState);
            initViews();
            initPresenter();
            initData(savedInstanceState);
            onPostInit();
            // A new AdEventListener is added on every onCreate that gets past the early-finish
            // check.
            EventRegistry.addEventListener(new AdEventListener());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adBanner != null) {
            adBanner.requestAd();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Banner hiding is skipped when either the subscription flag or the banner-removal flag
        // equals "true"; rl_root is passed as the banner's parent.
        if(!AdConfig.IS_SUBSCRIBE.equals("true") && !AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.equals("true")) {
            if (null != adBanner){
                adBanner.hideBanner2((ViewGroup) findViewById(R.id.rl_root));
            }
        }
    }

    /**
     * 只要不是订阅或者自己团队的bug内购，一律弹广告
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The banner shows only when none of the subscription, banner-removal and IS_USE_SUB flags
        // reads "true".
        if(!AdConfig.IS_SUBSCRIBE.getValue().toString().equals("true") && !AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.getValue().toString().equals("true")) {
            if(!AdConfig.IS_USE_SUB.getValue().toString().equals("true")){
                BannerAdBase bannerAdBase = adBanner;
                View view = findViewById(R.id.banner);
                // Needs both a banner slot in the layout and a banner assigned by the subclass;
                // the slot's height comes from AdManager.attachActivity, then the slot is made
                // visible and the banner is placed at the bottom of rl_root.
                if(view != null && bannerAdBase!=null){
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = AdManager.instance.attachActivity(BaseFragmentActivity.this);
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                    bannerAdBase.showBanner2((ViewGroup) findViewById(R.id.rl_root),Gravity.BOTTOM);
                }
            }
        }
    }

    protected void initContentView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
    }

    protected void initViews() {}

    protected void initData(Bundle savedInstanceState) {}

    protected void onPostInit() {}

    protected void initPresenter() {}

    protected void onViewClick(View view) {}
}
