/*
 * Confirmation dialog built on BaseDialog with the dialog_sub_ok_layout layout. initViews sizes
 * the window, then loads and plays a Lottie composition, and the dialog closes itself when
 * playback ends. show adds the alpha and scale enter animations.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.magic.paint.pixel.art.color.by.number.R;

import app.dialog2.BaseDialog;
import app.storage.CompositionCallback;
import app.storage.LottieLoader;
import app.storage.ScreenUtils;

public class SubscribeDialog2 extends BaseDialog {

    public SubscribeDialog2(Context context) {
        super(context, R.layout.dialog_sub_ok_layout);
    }

    @Override
    public void initViews() {
        View llWindowsView = findViewById(R.id.ll_windows_index);
        // Fault mended: isPortrait() ? 2/3 : 6/7 gave portrait phones the narrow window, the inverse
        // of every other dialog; tablets get two thirds, phones six sevenths.
        int width = ScreenUtils.isTablet() ? ScreenUtils.getScreenWidth() * 2 / 3 : ScreenUtils.getScreenWidth() * 6 / 7;

        // The integer math multiplies first: a 1080-pixel phone screen gives 1080*6/7 = 925, and a
        // 1600-pixel tablet gives 1600*2/3 = 1066.
        ViewGroup.LayoutParams layoutParams = llWindowsView.getLayoutParams();
        layoutParams.width = width;
        llWindowsView.setLayoutParams(layoutParams);

        final LottieAnimationView lottieAnimationView = findViewById(R.id.lottieView);
        // Dismissal is tied to the end of the animation; onError is empty, so if loading fails the
        // dialog stays open until it is closed some other way.
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });

        LottieLoader.load(getContext(), "anim_json/subscribe.json", new CompositionCallback() {
            @Override
            public void onLoaded(Object result) {
                applyComposition((LottieComposition) result);
            }

            @Override
            public void onError(Throwable error) {

            }

            protected void applyComposition(LottieComposition composition) {
                lottieAnimationView.setComposition(composition);
                lottieAnimationView.playAnimation();
            }
        });

    }

    @Override
    public void show() {
        // super.show runs first so the views are on screen before the entrance animations start on
        // them, with ll_index getting the alpha animation and ll_windows_index the scale one.
        super.show();
        findViewById(R.id.ll_index).startAnimation(AnimationUtils.loadAnimation(context,R.anim.alpha_enter_anim));
        findViewById(R.id.ll_windows_index).startAnimation(AnimationUtils.loadAnimation(context,R.anim.scale_enter_anim));
    }
}
