/*
 * Maps a Context to a new PolicyContentDialogBuilder, serving as the controller factory for the
 * policy content dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.PolicyContentDialog

/**
 * Policy Content Dialog
 */
object PolicyContentDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = PolicyContentDialog
        .PolicyContentDialogBuilder(it)
}
