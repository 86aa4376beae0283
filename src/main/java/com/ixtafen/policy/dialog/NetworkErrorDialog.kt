/*
 * Shows a network error notice with an acknowledge button and a button that opens the system
 * Settings screen. NetworkErrorBuilder binds it to the network-error config entry, logs a
 * popup_window event when shown in the foreground and saves no listener. Both buttons close the
 * dialog through its owning fragment, or directly when there is none.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

class NetworkErrorDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    companion object NetworkErrorCompanion {
        private var enabledByDefault = PolicyDialogConfig.networkError().ready
        private var enabled = false

        fun setEnabled(value: Boolean) {
            enabled = value
        }
    }

    class NetworkErrorBuilder(context: Context) : DialogBuilder(context, PolicyDialogConfig.networkError()) {
        override fun onDialogStart(appInBackground: Boolean, dialog: Dialog) {
            if (!appInBackground) {
                EwEventSDK.eventPlatform.logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
            }
            super.onDialogStart(appInBackground, dialog)
        }

        override fun onDialogDismiss(appInBackground: Boolean, dialog: DialogInterface) {
            super.onDialogDismiss(appInBackground, dialog)
        }

        override fun saveState(): Bundle {
            // Slot 2 is always saved empty, as this builder holds no listener.
            dialogInstance.args[2] = null
            return super.saveState()
        }

        /**
         * Overridden only to narrow the return type, so chained calls stay on NetworkErrorBuilder.
         */
        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): NetworkErrorBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            return super.restoreState(bundle)
        }

        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): NetworkErrorBuilder {
            super.setOnShowListener(onShowListener)
            return this
        }

        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = NetworkErrorDialog(context)
            dialog.owner = dialogFragment
            return dialog
        }
    }

    private var owner: CachedDialogFragment? = null

    /**
     * No key listener or outside-touch rule is set here, so cancelling follows Dialog's defaults
     * and the PolicyDialog theme, unlike the other dialogs in this package.
     */
    private fun initViews() {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // No action of its own; the shared dismissal below closes the dialog.
            R.id.ew_policy_i_know -> {
            }
            R.id.ew_policy_goto_setting -> {
                EwEventSDK.eventPlatform.logEvent(context, "button_click", mapOf("button_id" to "goto_setting"))
                // The action string equals Settings.ACTION_SETTINGS, which opens the system
                // Settings screen.
                val event = Intent("android.settings.SETTINGS")
                context.startActivity(event)
            }
        }
        owner?.dismissSafely() ?: dismiss()
    }

    init {
        initViews()
    }
}
