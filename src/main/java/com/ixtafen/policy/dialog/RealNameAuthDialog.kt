/*
 * Builds the real-name form inside a cached dialog fragment. The Builder keeps its two listeners
 * in the fragment's argument slots so they survive recreation, and createDialog wires the form to
 * two lambdas. A submit runs onSubmit, which checks and stores the identity and tells whether the
 * form may close. The close button runs onClose, which opens the exit confirmation, and onClick
 * then dismisses the form.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.state.PrefFlagState
import callback.DialogOptions
import callback.RealNameListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig
import com.ixtafen.policy.util.IdCardUtil
import com.ixtafen.policy.util.PolicyStateCenter
import com.ixtafen.policy.util.PolicyStateHolder
import com.ixtafen.policy.util.PrefsStore
import com.ixtafen.policy.util.ToastUtil

/**
 * Name + ID-card form. A number that passes the local ID-card checks (format, check code, birth
 * date) records LocalIDCardNoAuth with the birthday and sex it carries; close asks through
 * AuthExitConfirmDialog whether to leave. Outside taps and keys never close it.
 */
class RealNameAuthDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    class Builder(context: Context) : DialogBuilder(context, PolicyDialogConfig.realNameAuth()) {
        private var authListener: DialogOptions? = null
        private var realNameListener: RealNameListener? = null

        fun setAppId(appId: String): Builder = apply { arguments.putString("AppId", appId) }

        fun setAuthListener(listener: DialogOptions): Builder = apply { authListener = listener }

        fun setRealNameListener(listener: RealNameListener): Builder = apply { realNameListener = listener }

        /**
         * Slot 2 holds the auth listener and slot 3 the real-name listener, as in
         * AuthExitConfirmDialog.
         */
        override fun saveState(): Bundle {
            // Without these writes the listeners would be lost when the fragment is rebuilt from
            // its saved state.
            dialogInstance.args[2] = authListener
            dialogInstance.args[3] = realNameListener
            return super.saveState()
        }

        /**
         * The safe casts leave a listener unchanged (null at first) when its slot is empty or
         * holds another type.
         */
        override fun restoreState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.args[2] as? DialogOptions)?.let { setAuthListener(it) }
            (dialogInstance.args[3] as? RealNameListener)?.let { setRealNameListener(it) }
            return super.restoreState(savedInstanceState)
        }

        override fun createDialog(bundle: Bundle): Dialog {
            // The lambdas capture these copies, so listeners set after createDialog never reach
            // this dialog.
            val authListener = this.authListener
            val realNameListener = this.realNameListener
            val dialog = RealNameAuthDialog(context)
            // onClick dismisses through this fragment. With no owner the dialog dismisses itself.
            dialog.owner = dialogFragment
            // The result decides whether onClick closes the form. A name that is empty after
            // trimming, or any failed ID-card check, returns false and keeps the form open.
            dialog.onSubmit = { name, idCardNo ->
                val birth = IdCardUtil.getBirthTimestamp(idCardNo)
                val valid = name.isNotEmpty() && IdCardUtil.matchesIdCardFormat(idCardNo) &&
                        IdCardUtil.isValidCheckCode(idCardNo) && IdCardUtil.isValidBirthDate(idCardNo) && birth != null
                if (valid) {
                    val mode = EwPolicySDK.AuthMode.LocalIDCardNoAuth
                    PrefsStore.putInt(context, "auth_state", mode._value)
                    // birth cannot be null here, because valid already required birth != null.
                    PrefsStore.putLong(context, "user_birthday", birth!!)
                    // When no gender can be read, no sex is stored and flag bit 4 stays unset.
                    IdCardUtil.getGender(idCardNo)?.let {
                        PrefsStore.putBoolean(context, "user_sex", it)
                        // Bit 4 of policy_state tells getUserSex that a sex is stored
                        val policyState = PrefFlagState(context, "policy_state")
                        policyState.addFlag(4L)
                        // The observer copies the stored flags into PolicyStateHolder.stateFlags,
                        // so the in-memory copy matches what was just written.
                        PolicyStateCenter.getObserver().onStateChanged(policyState)
                    }
                    PolicyStateHolder.authMode = mode
                    EwEventSDK.eventPlatform.setUserProperty(context, "auth_mode", mode.name)
                    ToastUtil.showShortResource(context, R.string.ew_policy_auth_succeed)
                    realNameListener?.onAuthenticated(mode)
                    // Clears every argument slot, so a later restore finds none of the listeners.
                    dialogInstance.args.fill(null)
                } else {
                    ToastUtil.showShortResource(context, R.string.ew_policy_auth_failed)
                }
                valid
            }
            // Hands the same listeners and this dialog's bundle to the confirmation. onClick then
            // dismisses this form whatever the player answers there.
            dialog.onClose = {
                AuthExitConfirmDialog.AuthExitConfirmBuilder(context)
                    .setExitListener(authListener)
                    .setRealNameListener(realNameListener)
                    .addArguments(bundle).show2()
            }
            return dialog
        }
    }

    private var owner: CachedDialogFragment? = null
    private var onSubmit: ((String, String) -> Boolean)? = null
    private var onClose: (() -> Unit)? = null

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        findViewById<View>(R.id.ew_policy_submit)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_progress_bar)?.visibility = View.GONE
        setCanceledOnTouchOutside(false)
        // Returning true for the back key consumes it, so back cannot cancel the form. Other keys
        // are not consumed.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    /**
     * Any click that is not on submit counts as close.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.ew_policy_submit) {
            val name = findViewById<EditText>(R.id.ew_policy_name_input).text.toString().trim()
            val idCardNo = findViewById<EditText>(R.id.ew_policy_id_card_input).text.toString().trim()
            // The form also stays open when no onSubmit is set.
            if (onSubmit?.invoke(name, idCardNo) != true) return
        } else {
            onClose?.invoke()
        }
        // Goes through the owning fragment when there is one; plain dismiss only when owner is
        // null.
        owner?.dismissSafely() ?: dismiss()
    }
}
