/*
 * Handles a click by passing it on to the builder's static onButtonClick, together with the stored
 * builder, a null second argument, the stored extras and the clicked view.
 */
package com.ixtafen.policy.dialog;

import android.os.Bundle;
import android.view.View;

import options.DialogOptions;

public final class DialogClickListener implements android.view.View.OnClickListener {
    public final AuthExitConfirmDialog.AuthExitConfirmBuilder target;
    public final Bundle extras;

    public DialogClickListener(AuthExitConfirmDialog.AuthExitConfirmBuilder outer, DialogOptions options, Bundle extras) {
        super();
        this.target = outer;
        this.extras = extras;
    }

    @Override
    public final void onClick(View v) {
        AuthExitConfirmDialog.AuthExitConfirmBuilder.onButtonClick(target, null, extras, v);
    }
}
