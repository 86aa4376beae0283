/*
 * Maps a Context to a new PrivacyPolicyDialogBuilder, serving as the controller factory for the
 * privacy policy option dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.PrivacyPolicyDialog

/**
 * Privacy Policy Option Dialog
 */
object OptionDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = PrivacyPolicyDialog
        .PrivacyPolicyDialogBuilder(it)
}
