/*
 * Makes every scroll run for one stored duration, 250 ms until setDuration changes it. Both
 * startScroll overloads pass that value to Scroller.
 */
package app.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take one set duration (ViewPager page changes at a fixed speed).
 */
public class DurationScroller extends Scroller {
    private int duration = 250;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // The passed duration is dropped, so a caller that works out its own duration still gets
        // the stored one.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
