/*
 * Extends StateListDrawable to tint itself with SRC_ATOP colour filters on every state change. If
 * any current state value is a key in overrideStates, stateColor is applied. Otherwise the default
 * colour is applied when the Integer.MAX_VALUE marker is present, and the filter is cleared when
 * it is not. setDefaultColor re-runs this choice at once for the current state; addDefaultState
 * only records the colour and adds the drawable.
 */
package app.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Hashtable;
import java.util.Map;

public class ColorFilterStateDrawable extends StateListDrawable {

    // Integer.MAX_VALUE is used as the key marking that a default color is set
    private Map overrideStates;
    private int defaultColor;
    private int stateColor;

    public ColorFilterStateDrawable(Drawable drawable) {
        this.overrideStates = new Hashtable();
        this.defaultColor = Integer.MIN_VALUE;
        // An empty state set matches every state, so the wrapped drawable is selectable in any
        // state.
        addState(new int[0], drawable);
    }

    public void setDefaultColor(int color) {
        this.overrideStates.put(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.defaultColor = color;
        onStateChange(getState());
    }

    public void addDefaultState(Drawable drawable, int color) {
        this.overrideStates.put(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.defaultColor = color;
        addState(new int[0], drawable);
    }

    @Override
    public boolean isStateful() {
        // Always reporting stateful makes the framework deliver onStateChange even though only
        // wildcard states are registered.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int length = stateSet.length;

        boolean isStateContained = false;

        for (int i = 0; i < length; i++) {
            if (this.overrideStates.containsKey(stateSet[i])) {
                isStateContained = true;
                break;
            }
        }

        if (isStateContained) {
            super.setColorFilter(this.stateColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            if (this.overrideStates != null &&
                    this.overrideStates.containsKey(Integer.MAX_VALUE)) {
                super.setColorFilter(this.defaultColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                super.clearColorFilter();
            }

        }

        // The superclass still chooses the drawable for the state after the filter is set, and its
        // result tells the caller whether a redraw is needed.
        return super.onStateChange(stateSet);
    }
}
