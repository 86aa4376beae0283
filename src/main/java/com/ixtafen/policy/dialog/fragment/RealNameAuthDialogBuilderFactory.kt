/*
 * Maps a Context to a new RealNameAuthDialog.Builder, serving as this dialog's controller factory.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.RealNameAuthDialog

object RealNameAuthDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = RealNameAuthDialog.Builder(it)
}
