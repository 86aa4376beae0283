/*
 * Shows a full-screen tip dialog that cannot be cancelled by touching outside it, with its Lottie
 * view sized to the caller's width and height in pixels; ShowListener then plays the animation and
 * closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.magic.paint.pixel.art.color.by.number.R;

public abstract class DoneDialog {


    public static void show(Context context, String tip, int w, int h) {

        Dialog dialog = new Dialog(context, R.style.Theme_white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_done); /*布局*/

        // getWindow can return null, so gravity and the full-screen size are set only when a
        // window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        final LottieAnimationView lottieAnimationView = dialog.findViewById(R.id.lottie_av);

        // The cast assumes the Lottie view sits in a RelativeLayout in dialog_done; w and h
        // replace its size before the dialog is shown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        lottieAnimationView.setLayoutParams(layoutParams);


        final ImageView imageView = dialog.findViewById(R.id.iv);
        final RelativeLayout relativeLayout = dialog.findViewById(R.id.rl);
        final TextView textView = dialog.findViewById(R.id.tv_tip);
        textView.setText(tip);
        textView.setVisibility(View.VISIBLE);

        // The listener is set before show so onShow fires; it gets the views it animates and the
        // context it needs to load the animation.
        dialog.setOnShowListener(new ShowListener(lottieAnimationView, imageView, relativeLayout, context));
        dialog.show();

    }


}
