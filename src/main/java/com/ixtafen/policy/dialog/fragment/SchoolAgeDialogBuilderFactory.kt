/*
 * Maps a Context to a new SchoolAgeDialogBuilder, serving as the controller factory for the school
 * age dialog.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.policy.dialog.SchoolAgeDialog

/**
 * School Age Dialog
 */
object SchoolAgeDialogBuilderFactory : Function1<Context, CachedDialogFragment.DialogController> {
    override fun invoke(it: Context): CachedDialogFragment.DialogController = SchoolAgeDialog
        .SchoolAgeDialogBuilder(it)
}
