/*
 * Maps a Context to a new HealthTipsBuilder, serving as the controller factory for the health tips
 * dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.HealthTipsDialog

/**
 * Health Tips Dialog
 */
object ConfirmDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = HealthTipsDialog
        .HealthTipsBuilder(it)
}
