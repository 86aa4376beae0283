/*
 * Shows an exit confirmation whose texts depend on the publish area stored in the bundle.
 * PolicyExitConfirmBuilder builds the click callback. Exit calls the exit callback, clears the
 * argument slots and resets the privacy-policy entry's ready flag. Back resets that flag and
 * reopens PrivacyPolicyDialog with the same callback, span converter and bundle. The dialog
 * forwards each click to the callback and dismisses only when it returns true, while the builder
 * keeps the callback and converter in slots 2 and 3 across saveState and restoreState.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import callback.ExitCallback
import callback.ViewClickCallback
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

class PolicyExitConfirmDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    class PolicyExitConfirmBuilder(context: Context) :
        DialogBuilder(context, PolicyDialogConfig.policyExitConfirm()) {

        private var exitCallback: ExitCallback? = null
        /**
         * Optional URLSpan converter, passed to the privacy-policy dialog's setSpanConverter when
         * Back is pressed.
         */
        private var hostUi: ((URLSpan) -> URLSpan?)? = null

        fun setExitCallback(exitCallback: ExitCallback?): PolicyExitConfirmBuilder {
            this.exitCallback = exitCallback
            return this
        }

        fun setHostUi(value: ((URLSpan) -> URLSpan?)?): PolicyExitConfirmBuilder {
            this.hostUi = value
            return this
        }

        override fun saveState(): Bundle {
            dialogInstance.args[2] = exitCallback
            dialogInstance.args[3] = hostUi
            return super.saveState()
        }

        /**
         * The function-type cast is unchecked because of erasure, so any one-argument function in
         * slot 3 passes as?, and a wrong parameter type would fail only when the function is
         * invoked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun restoreState(savedInstanceState: Bundle?): Boolean {
            dialogInstance.args[2]?.let {
                (it as? ExitCallback)?.let {
                    setExitCallback(it)
                }
            }
            dialogInstance.args[3]?.let {
                (it as? (URLSpan) -> URLSpan?)?.let {
                    setHostUi(it)
                }
            }
            return super.restoreState(savedInstanceState)
        }

        override fun createDialog(bundle: Bundle): PolicyExitConfirmDialog {
            // Both values are copied now, so the click branches use what was set before
            // createDialog.
            val exitCallback = this.exitCallback
            val hostUi = this.hostUi
            val clickCallback = object : ViewClickCallback {
                override fun onClick(v: View?): Boolean {
                    when (v?.id) {
                        R.id.ew_policy_exit -> {
                            exitCallback?.onExit()
                            // Empties all slots, so the saved callback and converter are not
                            // restored later.
                            dialogInstance.args.fill(null)
                            PolicyDialogConfig.privacyPolicy().ready = false
                        }

                        R.id.ew_policy_back -> {
                            PolicyDialogConfig.privacyPolicy().ready = false
                            PrivacyPolicyDialog.PrivacyPolicyDialogBuilder(context).apply {
                                exitCallback?.let(this::setListener)
                                hostUi?.let(this::setSpanConverter)
                            }.addArguments(bundle).show2()
                        }
                    }
                    // Returns true for every view, unknown ids included, so any click dismisses
                    // the dialog.
                    return true
                }
            }
            val dialog = PolicyExitConfirmDialog(context)
            dialog.owner = dialogFragment
            // The publish area is fixed on first creation. A bundle without PublishArea has the
            // dialog's default written into it, so Back hands the same value on. When the key is
            // present, its stored int is used.
            if (bundle.containsKey("PublishArea")) {
                dialog.policyType = bundle.getInt("PublishArea", EwPolicySDK.defaultAge)
            } else {
                bundle.putInt("PublishArea", dialog.policyType)
            }
            dialog.clickCallback = clickCallback
            // initViews runs here rather than in an init block, because the texts depend on
            // policyType, which is set just above.
            dialog.initViews()
            return dialog
        }
    }

    private var owner: CachedDialogFragment? = null
    /**
     * Chooses the text set. It starts at EwPolicySDK.defaultAge and createDialog replaces it with
     * the bundle's PublishArea.
     */
    private var policyType: Int = EwPolicySDK.defaultAge
    private var clickCallback: ViewClickCallback? = null

    private fun initViews() {
        setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)
        // Publish area 1 uses the default texts, any other area the _gp variants
        val yes = policyType == 1
        findViewById<TextView>(R.id.ew_exit_confirm_title)
            .setText(if (yes) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp)
        findViewById<TextView>(R.id.ew_exit_confirm_desc)
            .setText(if (yes) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp)
        findViewById<TextView>(R.id.ew_policy_back).setText(if (yes) R.string.ew_policy_back else R.string.ew_policy_back_gp)
        findViewById<TextView>(R.id.ew_policy_exit)
            .setText(if (yes) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)
        findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with the back key
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onClick(v: View?) {
        // With no callback set, or a false result, the click leaves the dialog open.
        if (clickCallback?.onClick(v) == true) {
            owner?.dismissSafely() ?: dismiss()
        }
    }
}
