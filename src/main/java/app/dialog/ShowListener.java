/*
 * Runs the finishing sequence once the done dialog appears. It loads a Lottie composition by path
 * and plays it. When playback ends, it fades the image out and shrinks the layout toward its
 * centre, each over 500 ms, then hides the animation view and dismisses the dialog. The views and
 * context come from the dialog that registers this listener.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import app.storage.CompositionCallback;
import app.storage.LottieLoader;

class ShowListener implements DialogInterface.OnShowListener {

    final LottieAnimationView animationView;
    final ImageView imageView;
    final RelativeLayout layout;
    final Context context;

    ShowListener(LottieAnimationView animationView, ImageView imageView, RelativeLayout layout, Context context) {
        this.animationView = animationView;
        this.imageView = imageView;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void onShow(final DialogInterface di) {
        animationView.setVisibility(View.VISIBLE);

        // The listener is attached before loading starts so the end of playback is caught; if
        // loading fails, onError does nothing, nothing plays and this chain never runs.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
                animation1.setDuration(500);
                // fillAfter keeps the final frame, so the image stays transparent and the layout
                // stays at zero size until dismissal instead of snapping back.
                animation1.setFillAfter(true);
                imageView.startAnimation(animation1);
                AnimationSet animationSet = new AnimationSet(false);
                // Scales from 1 to 0 on both axes, pivoting at 0.5 relative to the view itself,
                // which is its centre.
                animationSet.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.setDuration(500);
                animationSet.setFillAfter(true);
                layout.startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Posted to the view's message queue so hiding the view and dismissing the
                        // dialog run after the current animation callback returns.
                        animationView.post(() -> {
                            animationView.setVisibility(View.GONE);
                            di.dismiss();
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });


        LottieLoader.load(context, "anim_json/copy_done.json", new CompositionCallback() {
            @Override
            public void onLoaded(Object result) {
                applyComposition((LottieComposition) result);
            }

            @Override
            public void onError(Throwable error) {

            }

            protected void applyComposition(LottieComposition composition) {
                animationView.setComposition(composition);
                animationView.playAnimation();
            }
        });
    }
}
