/*
 * Maps a Context to a new PolicyExitConfirmBuilder, serving as the controller factory for the
 * policy exit confirmation dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.PolicyExitConfirmDialog

/**
 * Policy Exit Confirm Dialog
 */
object AgreementDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = PolicyExitConfirmDialog
        .PolicyExitConfirmBuilder(it)
}
