/*
 * Shows a health tips notice whose two buttons both call the exit listener and then close it;
 * outside touches and the back key do not close it. HealthTipsBuilder ties the dialog to the
 * health-tips config entry, logs a popup_window event when shown in the foreground and carries its
 * listener through argument slot 2. The companion's isEnabled reports that entry's ready flag.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import callback.HealthTipsListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

class HealthTipsDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    companion object HealthTipsCompanion {
        private var enabled = PolicyDialogConfig.healthTips().ready

        // Fault mended: returned the snapshot taken at class load, so the "already showing" guard
        // in EwPolicySDK never changed; it now reads the entry's current ready flag.
        fun isEnabled(): Boolean {
            return PolicyDialogConfig.healthTips().ready
        }
    }

    class HealthTipsBuilder : DialogBuilder {
        private var exitListener: HealthTipsListener? = null

        /**
         * The event is logged only in the foreground, and the base start handling runs in both
         * cases.
         */
        override fun onDialogStart(appInBackground: Boolean, dialog: Dialog) {
            if (!appInBackground) {
                EwEventSDK.eventPlatform.logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))
            }
            super.onDialogStart(appInBackground, dialog)
        }

        override fun saveState(): Bundle {
            dialogInstance.args[2] = exitListener
            return super.saveState()
        }

        /**
         * Takes a non-null listener, while restoreState calls it only when slot 2 holds a
         * HealthTipsListener.
         */
        fun setExitListener(exitListener: HealthTipsListener): HealthTipsBuilder {
            this.exitListener = exitListener
            return this
        }

        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = HealthTipsDialog(context)
            dialog.owner = dialogFragment
            // The listener is copied at creation, so a setExitListener call made afterwards does
            // not change this dialog.
            dialog.exitListener = exitListener
            return dialog
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            dialogInstance.args[2]?.let {
                (it as? HealthTipsListener)?.let {
                    setExitListener(it)
                }
            }
            return super.restoreState(bundle)
        }

        /**
         * Both constructors bind the builder to the health-tips entry and differ only in the
         * context type handed to DialogBuilder.
         */
        constructor(context: FragmentActivity) : super(context, PolicyDialogConfig.healthTips())

        constructor(context: Context) : super(context, PolicyDialogConfig.healthTips())
    }

    private var owner: CachedDialogFragment? = null
    private var exitListener: HealthTipsListener? = null

    private fun initViews() {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with the back key
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onClick(view: View?) {
        exitListener?.onExit()
        owner?.dismissSafely() ?: dismiss()
    }

    init {
        initViews()
    }
}
