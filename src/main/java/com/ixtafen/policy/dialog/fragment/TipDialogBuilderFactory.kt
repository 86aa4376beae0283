/*
 * Maps a Context to a new NetworkErrorBuilder, serving as the controller factory for the network
 * tips dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.NetworkErrorDialog

/**
 * Internet Tips Dialog
 */
object TipDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = NetworkErrorDialog
        .NetworkErrorBuilder(it)
}
