/*
 * Base for the policy dialogs, implementing the DialogController contract that
 * CachedDialogFragment drives. It holds an argument bundle, optional show and dismiss listeners,
 * and a shared DialogEntry. show2 wraps the builder in a CachedDialogFragment for a
 * FragmentActivity and otherwise shows a plain Dialog. saveState keeps the listeners outside the
 * bundle, in the entry's args slots 0 and 1. restoreState reads them back only when the bundle
 * carries the instance-state flag. The entry's ready flag is set on start and cleared on a real
 * dismiss.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

@Suppress("DEPRECATION")
abstract class DialogBuilder(
    protected val context: Context,
    protected val dialogInstance: CachedDialogFragment.DialogEntry
) : CachedDialogFragment.DialogController {

    companion object {
        /**
         * A Boolean argument: when true, restoreState accepts saved bundles and show2 will not
         * open a second fragment while the entry is ready.
         */
        const val TAG_SUPPORT_INSTANCE_STATE = "supportInstanceStateTag"
        /**
         * Integer window flags applied after creation; 0 or an absent key means no change.
         */
        const val TAG_FLAG_ADD = "addWindowFlagsTag"
        const val TAG_FLAG_CLEAR = "clearWindowFlagsTag"
    }

    protected val arguments: Bundle = Bundle()
    protected var dialogFragment: CachedDialogFragment? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onShowListener: DialogInterface.OnShowListener? = null

    /**
     * Creates the dialog from the given arguments.
     */
    abstract fun createDialog(bundle: Bundle): Dialog

    /**
     * add the [DialogInterface.OnDismissListener] to dialog.
     */
    protected open fun setOnDismissListener(
        onDismissListener: DialogInterface.OnDismissListener
    ): DialogBuilder = apply {
        this.onDismissListener = onDismissListener
    }

    /**
     * add the [DialogInterface.OnShowListener] to dialog.
     */
    protected open fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): DialogBuilder = apply {
        this.onShowListener = onShowListener
    }

    /**
     * Adds the given values to the dialog's arguments.
     */
    fun addArguments(bundle: Bundle): DialogBuilder = apply {
        arguments.putAll(bundle)
    }

    /**
     * getInt yields 0 for a missing key, so only flags that were set are applied. Adds run before
     * clears, so a flag present in both ends up cleared.
     */
    override fun createDialog(): Dialog = createDialog(arguments).also { dialog ->
        val addFlags = arguments.getInt(TAG_FLAG_ADD)
        if (addFlags != 0) {
            dialog.window?.addFlags(addFlags)
        }
        val clearFlags = arguments.getInt(TAG_FLAG_CLEAR)
        if (clearFlags != 0) {
            dialog.window?.clearFlags(clearFlags)
        }
    }

    override fun restoreState(bundle: Bundle?): Boolean {
        return if (bundle != null && bundle.getBoolean(TAG_SUPPORT_INSTANCE_STATE, false)) {
            (dialogInstance.args[0] as? DialogInterface.OnDismissListener)?.let {
                setOnDismissListener(it)
            }
            (dialogInstance.args[1] as? DialogInterface.OnShowListener)?.let {
                setOnShowListener(it)
            }

            // Merges rather than replaces, so earlier arguments survive unless the saved bundle
            // overwrites them.
            arguments.putAll(bundle)
            true
        } else {
            false
        }
    }

    override fun saveState(): Bundle {
        dialogInstance.args[0] = onDismissListener
        dialogInstance.args[1] = onShowListener
        return arguments
    }

    override fun onDialogStart(isRestoring: Boolean, dialog: Dialog) {
        onShowListener?.onShow(dialog)
        dialogInstance.ready = true
    }

    override fun onDialogDismiss(isRestoring: Boolean, dialog: DialogInterface) {
        // A dismiss while restoring neither notifies the listener nor clears ready.
        if (!isRestoring) {
            onDismissListener?.onDismiss(dialog)
            dialogInstance.ready = false
        }
    }

    /**
     * Unlike createDialog(), this skips the window-flag handling.
     */
    fun buildDialog(): Dialog = createDialog(arguments)

    fun show2() {
        when(context) {
            is FragmentActivity -> {
                // A new fragment is created unless the instance-state flag is set and the entry is
                // already ready.
                if (!arguments.getBoolean(TAG_SUPPORT_INSTANCE_STATE, false) || !dialogInstance.ready) {
                    dialogFragment = CachedDialogFragment(this, dialogInstance).also {
                        it.showSafely(context.supportFragmentManager)
                    }
                }
            }
            else -> createDialog().show()
        }
    }
}
