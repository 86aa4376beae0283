/*
 * Callback that is given the Lottie view detached from its window.
 */
package com.ixtafen.zaldelia.paint.ui.view;

import com.airbnb.lottie.LottieAnimationView;

public interface DetachedListener {
    void onDetached(LottieAnimationView lav);
}
