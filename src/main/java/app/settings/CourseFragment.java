/*
 * Shows one tutorial page made of a looping Lottie animation and two lines of text, built from the
 * three strings passed to newInstance. initViews finds the animation view. initData then reads the
 * arguments, starts loading the animation by name and sets both texts, and the loader callback
 * applies the composition. Playback starts and pauses with the page's visibility hint. Each
 * completed loop notifies the hosting Callback through onFinished.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.magic.paint.pixel.art.color.by.number.R;

import app.base.BaseFragment;
import app.listener.Callback;
import app.storage.CompositionCallback;
import app.storage.LogUtils;
import app.storage.LottieLoader;

public class CourseFragment extends BaseFragment {
    private com.airbnb.lottie.LottieAnimationView lottieView;
    private boolean userVisible = false;
    private Callback listener;

    /**
     * Create a new CourseFragment with specific animation and text
     */
    public static CourseFragment newInstance(String animationFileName, String bigTip, String smallTip) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();

        // The keys "1001", "1002" and "1003" must match the ones initData reads back.
        args.putString("1001", animationFileName);
        args.putString("1002", bigTip);
        args.putString("1003", smallTip);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the Lottie animation with the given name
     */
    private void loadAnimation(String name) {
        LottieLoader.load(context, name, new CompositionCallback() {
            @Override
            public void onError(Throwable throwable) {
                LogUtils.error("initAnimation", throwable.getMessage());
            }

            // The composition can arrive before or after the page becomes visible. Checking
            // userVisible here starts playback if the page is already shown; otherwise
            // setUserVisibleHint starts it later.
            public void applyComposition(LottieComposition composition) {
                // Images that the animation references are loaded from the anim_json/images assets
                // folder.
                lottieView.setImageAssetsFolder("anim_json/images");
                lottieView.setComposition(composition);
                if (userVisible) {
                    lottieView.playAnimation();
                }
            }

            @Override
            public void onLoaded(Object result) {
                applyComposition((LottieComposition) result);
            }
        });


    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument gives null, which is passed on to the loader and the text views
            // unchanged.
            String assetName = args.getString("1001");
            loadAnimation(assetName);

            String bigTip = args.getString("1002");
            String smallTip = args.getString("1003");

            ((AppCompatTextView) findViewById(R.id.tv_big_tip)).setText(bigTip);
            ((AppCompatTextView) findViewById(R.id.tv_s_tip)).setText(smallTip);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_course;
    }

    @Override
    protected void setupAnimation() {
        lottieView.setRepeatCount(-1); // Infinite loop
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement Callback; any other host makes this cast throw
        // ClassCastException.
        this.listener = (Callback) context;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // The hint can arrive before initViews has found the view, so the null check skips
        // playback control until then. userVisible still records the state for applyComposition.
        if (lottieView != null) {
            if (isVisibleToUser) {
                lottieView.playAnimation();
            } else {
                lottieView.pauseAnimation();
            }
        }
    }

    @Override
    protected void setupListeners() {

        // While the repeat count set in setupAnimation is infinite, this fires at the end of every
        // loop, so onFinished can be called many times.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) listener.onFinished();
            }
        });

    }


}
