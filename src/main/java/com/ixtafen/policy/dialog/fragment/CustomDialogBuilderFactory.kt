/*
 * Maps a Context to a new AuthExitConfirmBuilder, serving as the controller factory for the auth
 * exit confirmation dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.AuthExitConfirmDialog

/**
 * Auth Exit Confirm Dialog
 */
object CustomDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = AuthExitConfirmDialog
        .AuthExitConfirmBuilder(it)
}
