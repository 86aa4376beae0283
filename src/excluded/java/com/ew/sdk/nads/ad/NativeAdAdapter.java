/*
 * Builds a native ad container with a fixed design size and fits it into a target screen
 * rectangle. loadAd computes the design size once for all adapters, as 320 by 250
 * density-independent units, and creates the RelativeLayout that subclasses fill in bindView. show
 * binds the ad, scales the layout uniformly to fit the target area, then positions it with
 * translations, rotating it when Constant.screenDirection is 3 or 5.
 */
package com.ew.sdk.nads.ad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.fineboost.core.plugin.ContextHolder;
import com.fineboost.utils.ViewHelper;

public abstract class NativeAdAdapter extends AdAdapter {
    public RelativeLayout adLayout;
    /**
     * Shared by every subclass; zero until the first loadAd sets both in pixels.
     */
    protected static int designWidth;
    protected static int designHeight;

    public abstract void bindView(String adKey);

    @Override
    public void loadAd(AdBase adBase) {
        super.loadAd(adBase);
        // With density 3 this gives 960 by 750 pixels, computed once per process.
        if (designWidth == 0 && designHeight == 0) {
            WindowManager windowManager = (WindowManager) ContextHolder.appContext.getSystemService(Context.WINDOW_SERVICE);
            // Returning here also skips creating adLayout below.
            if (windowManager == null) {
                return;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealMetrics(displayMetrics);
            } else {
                defaultDisplay.getMetrics(displayMetrics);
            }
            designWidth = (int) (320.0f * displayMetrics.density);
            designHeight = (int) (250.0f * displayMetrics.density);
        }

        // The layout is reused across loads, so its size and background are set only on the first
        // load.
        if (adLayout == null) {
            adLayout = new RelativeLayout(ContextHolder.appContext);
            android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(designWidth, designHeight);
            adLayout.setLayoutParams(layoutParams);
            adLayout.setBackgroundColor(Constant.nativeBackgroundColor);
        }
    }

    public void show(int vWidth, int vHeight, int xOffset, int yOffset, String adKey) {
        bindView(adKey);
        // A -1 width or height means full screen, with screen width and height swapped when
        // direction is not 0.
        if (Constant.screenDirection == 0) {
            if (vWidth == -1) {
                vWidth = AdSize.getWidthPixels();
            }
            if (vHeight == -1) {
                vHeight = AdSize.getHeightPixels();
            }
        } else {
            if (vWidth == -1) {
                vWidth = AdSize.getHeightPixels();
            }
            if (vHeight == -1) {
                vHeight = AdSize.getWidthPixels();
            }
        }
        ViewGroup.LayoutParams lParam = adLayout.getLayoutParams();
        lParam.width = designWidth;
        lParam.height = designHeight;
        int offsetX = 0;
        int offsetY = 0;
        float ratio;
        // 按比例缩放，使设计尺寸完整放入目标区域
        if (1.0f * designWidth / (1.0f * designHeight) < (1.0f * vWidth) / (1.0f * vHeight)) {
            ratio = (1.0f * vHeight) / designHeight;
        } else {
            ratio = (1.0f * vWidth) / designWidth;
        }

        ViewHelper.setScaleX(adLayout, ratio);
        ViewHelper.setScaleY(adLayout, ratio);

        float afterWidth = designWidth * ratio;
        float afterHeight = designHeight * ratio;
        // These center the scaled size in the target area; continuing the example, margin2 = (1920
        // - 843.75) / 2 = 538.125.
        float margin1 = (vWidth - afterWidth) / 2;
        float margin2 = (vHeight - afterHeight) / 2;

        // Half the growth from scaling is added so the translation is measured from the scaled
        // edge; here margin3 = (1080 - 640) / 2 = 220.
        float margin3 = (afterWidth - designWidth) / 2;
        float margin4 = (afterHeight - designHeight) / 2;

        switch (Constant.screenDirection) {
            case 0: { // 不旋转
                // A -1 offset centers the target area on the screen.
                if (xOffset == -1) {
                    xOffset = (AdSize.getWidthPixels() - vWidth) / 2;
                }
                if (yOffset == -1) {
                    yOffset = (AdSize.getHeightPixels() - vHeight) / 2;
                }
                offsetX = xOffset;
                offsetY = yOffset;

                ViewHelper.setTranslationX(adLayout, offsetX + margin1 + margin3);
                ViewHelper.setTranslationY(adLayout, -(offsetY + margin2 + margin4));
            }
            break;
            case 3: { // 旋转90度
                // Half the gap between design width and height, offsetting the swapped extents
                // after a quarter turn.
                float distL = (designWidth - designHeight) / 2.0f;
                if (xOffset == -1) {
                    xOffset = (AdSize.getHeightPixels() - vWidth) / 2;
                } else {
                    // An explicit xOffset is mirrored, measured from the opposite screen edge.
                    xOffset = AdSize.getHeightPixels() - vWidth - xOffset;
                }
                if (yOffset == -1) {
                    yOffset = (AdSize.getWidthPixels() - vHeight) / 2;
                }
                offsetX = xOffset;
                offsetY = yOffset;

                // Under rotation the vertical terms drive translationX and the horizontal terms
                // translationY.
                ViewHelper.setTranslationX(adLayout, offsetY + margin2 + +margin4 - distL);
                ViewHelper.setTranslationY(adLayout, -(offsetX + margin1 + margin3 + distL));
                ViewHelper.setRotation(adLayout, 90f);
            }
            break;
            case 5: { // 旋转-90度
                float distL = (designWidth - designHeight) / 2.0f;
                if (xOffset == -1) {
                    xOffset = (AdSize.getHeightPixels() - vWidth) / 2;
                }
                if (yOffset == -1) {
                    yOffset = (AdSize.getWidthPixels() - vHeight) / 2;
                } else {
                    // This direction mirrors yOffset instead of xOffset.
                    yOffset = AdSize.getWidthPixels() - vHeight - yOffset;
                }
                offsetX = xOffset;
                offsetY = yOffset;

                ViewHelper.setTranslationX(adLayout, offsetY + margin2 + margin4 - distL);
                ViewHelper.setTranslationY(adLayout, -(offsetX + margin1 + margin3 + distL));
                ViewHelper.setRotation(adLayout, -90f);
            }
            break;
            // Other directions keep only the scale, with no translation or rotation.
            default:
                break;
        }
    }

    /**
     * Null until loadAd has created the layout.
     */
    public View getNativeView() {
        return adLayout;
    }
}
