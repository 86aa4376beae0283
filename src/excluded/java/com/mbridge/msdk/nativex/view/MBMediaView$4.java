/*
 * Click callback that hands the clicked view's Context to MBMediaView.access$34400, then reports a
 * CLICK interaction to u when u is set.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$4 extends a_2 {

    final MBMediaView val$a;

    MBMediaView$4(MBMediaView mbView) {
        this.val$a = mbView;
    }

    @Override
    protected final void a(View view) {
        try {
            MBMediaView.access$34400(this.val$a, view.getContext());
            // Report the click to the OM measurement session, if any
            if(this.val$a.u != null) {
                this.val$a.u.adUserInteraction(InteractionType.CLICK);
            }
        } catch (Exception e) {
            aa.d("MBMediaView", e.getMessage());
        }

    }
}
