/*
 * Handles a click on the media view through the a(View) callback of a_2, picking one action by the
 * state of the outer MBMediaView. Unless h_3 is set, access$35400 runs first, and the sound
 * indicator and progress view are then shown in every case. After that, exactly one of three paths
 * runs: access$35200, access$35000, or access$34400 followed by an OM CLICK report.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$11 extends a_2 {

    final MBMediaView this$0;

    MBMediaView$11(MBMediaView mbView) {
        this.this$0 = mbView;
    }

    @Override
    protected final void a(View view) {
        try {
            if(!this.this$0.h_3) {
                MBMediaView.access$35400(this.this$0);
            }

            this.this$0.w.showSoundIndicator(true);

            this.this$0.w.showProgressView(true);
            // This path needs d set, h_3 clear, and E either null or detached from any parent. It
            // always returns, so the OM click report is skipped.
            if(this.this$0.d && !this.this$0.h_3 && (this.this$0.E == null || this.this$0.E.getParent() == null)) {
                // Ignore clicks while the video is loading or not playing
                if(this.this$0.w.halfLoadingViewisVisible() || !this.this$0.w.isPlaying()) {
                    aa.b("MBMediaView", "is loading or no playing return;");
                    return;
                }

                MBMediaView.access$35200(this.this$0);
                return;
            }

            if(this.this$0.h_3) {
                aa.b("MBMediaView", "fullScreenShowUI");
                MBMediaView.access$35000(this.this$0);
                return;
            }

            // al is preferred; the clicked view's Context is used only when al is null.
            if(this.this$0.al != null) {
                MBMediaView.access$34400(this.this$0, this.this$0.al);
            } else {
                MBMediaView.access$34400(this.this$0, view.getContext());
            }

            if(this.this$0.u != null) {
                this.this$0.u.adUserInteraction(InteractionType.CLICK);
            }
        } catch (Throwable e) {
            aa.b("MBMediaView", e.getMessage(), e);
        }

    }
}
