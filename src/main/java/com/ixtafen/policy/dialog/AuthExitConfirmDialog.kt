/*
 * Shows a confirmation with Continue and Exit buttons, whose actions AuthExitConfirmBuilder builds
 * and hands to the dialog as one click listener. Continue opens a RealNameAuthDialog with the same
 * bundle and listeners. Exit may set the user property auth_mode to UnAuth, calls the exit
 * listener and clears the shared argument slots. After either action the dialog dismisses itself,
 * through its owning fragment when it has one. The builder carries its two listeners in argument
 * slots 2 and 3 across saveState and restoreState.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import callback.DialogOptions
import callback.RealNameListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

class AuthExitConfirmDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    class AuthExitConfirmBuilder(context: Context) :
        DialogBuilder(context, PolicyDialogConfig.authExitConfirm()) {

        private var realNameListener: RealNameListener? = null
        private var exitListener: DialogOptions? = null

        /**
         * The exit listener is captured when the dialog is built, so a later setExitListener does
         * not reach an existing dialog. The real-name listener is read from the builder only when
         * Continue is clicked.
         */
        override fun createDialog(bundle: Bundle): AuthExitConfirmDialog {
            // Fault mended: the exit listener was never kept (always null), so Exit never called
            // back and Continue passed none on; it is now kept by setExitListener.
            val exitListener = this.exitListener
            val clickListener = View.OnClickListener { view ->
                when (view?.id) {
                    R.id.ew_policy_continue -> {
                        PolicyDialogConfig.realNameAuth().ready = false
                        RealNameAuthDialog.Builder(context).apply {
                            exitListener?.let(this::setAuthListener)
                            this@AuthExitConfirmBuilder.realNameListener?.let(this::setRealNameListener)
                        }.addArguments(bundle).show2()
                    }

                    R.id.ew_policy_exit -> {
                        // A missing CloseAuthMode key counts as false, so the property is written
                        // unless the flag was set to true.
                        if (!bundle.getBoolean("CloseAuthMode", false)) {
                            EwEventSDK.eventPlatform.setUserProperty(context, "auth_mode", "UnAuth")
                        }
                        exitListener?.onExit()
                        // Empties every slot, including the listeners in slots 2 and 3, so a later
                        // restoreState has nothing to bring back.
                        dialogInstance.args.fill(null)
                        PolicyDialogConfig.realNameAuth().ready = false
                    }
                }
            }
            val dialog = AuthExitConfirmDialog(context)
            dialog.owner = dialogFragment
            dialog.clickListener = clickListener
            return dialog
        }

        /**
         * Slots must be filled before super.saveState(); slot 2 holds the exit listener and slot 3
         * the real-name listener.
         */
        override fun saveState(): Bundle {
            dialogInstance.args[2] = exitListener
            dialogInstance.args[3] = realNameListener
            return super.saveState()
        }

        /**
         * Each slot is restored through its setter before the base restore, and only when it holds
         * the expected listener type.
         */
        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogInstance.args[2] as? DialogOptions)?.let { setExitListener(it) }
            dialogInstance.args[3]?.let {
                (it as? RealNameListener)?.let {
                    setRealNameListener(it)
                }
            }
            return super.restoreState(bundle)
        }

        fun setExitListener(listener: DialogOptions?): AuthExitConfirmBuilder {
            exitListener = listener
            return this
        }

        fun setRealNameListener(listener: RealNameListener?): AuthExitConfirmBuilder {
            realNameListener = listener
            return this
        }
    }

    private var owner: CachedDialogFragment? = null
    private var clickListener: View.OnClickListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with the back key
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * The builder's branch runs before dismissal, so on Continue the real-name dialog is shown
     * before this one closes.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        owner?.dismissSafely() ?: dismiss()
    }
}
