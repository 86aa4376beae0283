/*
 * Shows an age notice that cannot be cancelled, built from an HTML string resource filled with an
 * opening sentence and an age. The builder reads Age, OpeningSentence and IAP from the argument
 * bundle. For each missing key it writes the dialog's default back into the bundle, so afterwards
 * the bundle holds all three values. initViews then picks the IAP or plain message. Both buttons
 * close through the owning fragment when there is one.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

@Suppress("DEPRECATION")
internal class SchoolAgeDialog private constructor(context: Context):
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    private var age: Int = 8
    private var openingSentence : String = "本游戏是一款休闲类游戏"
    private var iap : Boolean = false
    private var fragment: CachedDialogFragment? = null

    /**
     * Returning true swallows every key, including Back, so together with the outside-touch
     * setting only the two buttons can close the dialog.
     */
    private fun consumeKeyEvent(di: DialogInterface, i: Int, event: KeyEvent) = true

    private fun fromHtml(source: String): CharSequence {
        // The overload without flags is deprecated from API 24; legacy mode is used on newer
        // devices.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    private fun initViews() {
        setContentView(R.layout.ew_policy_dialog_school_age)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { di: DialogInterface, i: Int, event: KeyEvent -> consumeKeyEvent(di, i, event) }

        findViewById<TextView>(R.id.ew_policy_school_age_msg).let {
            it.movementMethod = LinkMovementMethod.getInstance()
            val msgId = if (iap) R.string.ew_policy_school_age_msg_iap else R.string.ew_policy_school_age_msg
            // The format arguments are the opening sentence and then the age, so with defaults the
            // resource receives the default sentence and 8.
            val source = context.resources.getString(msgId,openingSentence,age)
            // The cast depends on fromHtml returning a SpannableStringBuilder; LinkMovementMethod
            // makes links in the message clickable.
            it.text = fromHtml(source) as SpannableStringBuilder
        }
    }

    override fun onClick(view: View) {
        fragment?.run {
            dismissSafely()
        } ?: dismiss()
    }

    internal class SchoolAgeDialogBuilder(context: Context)
        : DialogBuilder(context, PolicyDialogConfig.schoolAgeEntry) {

        override fun createDialog(bundle: Bundle): Dialog = SchoolAgeDialog(context).apply {
            // A missing key is filled from the field default, so a bundle with only IAP set gains
            // Age 8 and the default sentence.
            if (bundle.containsKey("Age")) {
                age = bundle.getInt("Age", 8)
            } else {
                bundle.putInt("Age", age)
            }
            if (bundle.containsKey("OpeningSentence")) {
                openingSentence = bundle.getString("OpeningSentence", "本游戏是一款休闲类游戏")
            } else {
                bundle.putString("OpeningSentence", openingSentence)
            }
            if (bundle.containsKey("IAP")) {
                iap = bundle.getBoolean("IAP", false)
            } else {
                bundle.putBoolean("IAP", iap)
            }
            initViews()
        }

        override fun onDialogStart(isRestoring: Boolean, dialog: Dialog) {
            // Logs the popup event only for a fresh show, not when rebuilding from saved state.
            if (!isRestoring) {
                EwEventSDK.eventPlatform.logEvent(context, "popup_window",
                    mapOf("popup_id" to "schoolAge"))
            }

            super.onDialogStart(isRestoring, dialog)
        }

        public override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): SchoolAgeDialogBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }
    }
}
