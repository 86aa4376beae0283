package app.util.color;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Density-independent pixels to pixels on this screen. */
    public static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
