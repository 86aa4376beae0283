/*
 * Callback that receives the loaded FillAnimationDrawable.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import com.ixtafen.nopaint.FillAnimationDrawable;

public interface DataListener {
    void onDataLoaded(FillAnimationDrawable drawable);
}
