/*
 * Shows policy text as HTML in a full-screen dialog's WebView. The nested builder runs inside
 * DialogBuilder's flow: it constructs the dialog and links it to the owning fragment. It then
 * copies optional colour, account, custom-account and region values from the argument bundle into
 * the PrivacyTextBuilder. Only after that does it inflate the layout and build the HTML. Closing
 * goes through the fragment when one is linked. A popup event is logged on start except when
 * restoring.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.privacy.PrivacyTextBuilder
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.PolicyAccount
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig

@Suppress("DEPRECATION")
internal class PolicyContentDialog private constructor(
    context: Context
) : Dialog(context, R.style.EwPolicyFullScreenDialog) {
    /**
     * Settings must reach this builder before initViews calls build(), because the HTML is
     * generated only once.
     */
    private val policyContentSource: PrivacyTextBuilder = EwPolicySDK.createPolicyContentBuilder(context)
    /**
     * Null when the builder had no fragment, for example when show2 ran with a context that is not
     * a FragmentActivity.
     */
    private var fragment: CachedDialogFragment? = null

    private fun initViews() {
        setContentView(R.layout.ew_policy_content)

        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(::onCloseClicked)

        val webView = findViewById<WebView>(R.id.ew_policy_content)
        webView.loadDataWithBaseURL(null, policyContentSource.build(), "text/html", "UTF-8", null)
    }

    private fun onCloseClicked(view: View) {
        // When fragment is null, the dialog dismisses itself directly.
        fragment?.run {
            dismissSafely()
        } ?: dismiss()
    }

    internal class PolicyContentDialogBuilder(context: Context)
        : DialogBuilder(context, PolicyDialogConfig.policyContentEntry) {
        override fun createDialog(bundle: Bundle): Dialog {
            return PolicyContentDialog(
                context
            ).apply {
                fragment = dialogFragment
                // Each setting is applied only if its key is present, so absent keys leave the
                // PrivacyTextBuilder's own defaults in place.
                if (bundle.containsKey("PolicyTextColor")) {
                    policyContentSource.setForeColor(bundle.getInt("PolicyTextColor", 0x3D3D3D))
                }
                if (bundle.containsKey("PolicyBgColor")) {
                    policyContentSource.setBgColor(bundle.getInt("PolicyBgColor", -1))
                }
                if (bundle.containsKey("PolicyAccount")) {
                    var account: PolicyAccount? = null
                    // Picks the PolicyAccount whose No_ equals the stored number; if no constant
                    // matches, the account setting is left untouched.
                    val accountNo: Int = bundle.getInt("PolicyAccount", 0)
                    for (policyAccount in PolicyAccount.values()) {
                        if (policyAccount.No_ == accountNo) {
                            account = policyAccount
                            break
                        }
                    }
                    if (account != null) policyContentSource.setPolicyAccount(account)
                }
                // Name and email must both be present; the CN flag falls back to false when its
                // key is missing.
                if (bundle.containsKey("PolicyCustomAccount") && bundle.containsKey("PolicyEmail")) {
                    val policiesName = bundle.getString("PolicyCustomAccount", "")
                    val policiesEmail = bundle.getString("PolicyEmail", "")
                    val isCNAccount = bundle.getBoolean("PolicyIsCNAccount", false)
                    policyContentSource.setAccount(policiesName, policiesEmail, isCNAccount)
                }
                if (bundle.containsKey("PolicyContentType")) {
                    policyContentSource.setRegion(bundle.getInt("PolicyContentType", 1))
                }

                // Runs last so that build() sees every setting applied above.
                initViews()
            }
        }

        override fun onDialogStart(isRestoring: Boolean, dialog: Dialog) {
            if (!isRestoring) {
                EwEventSDK.eventPlatform.logEvent(context, "popup_window",
                    mapOf("popup_id" to "PolicyContent"))
            }

            super.onDialogStart(isRestoring, dialog)
        }

        /**
         * Overridden to make the method public and to return the concrete builder type for
         * chaining.
         */
        public override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): PolicyContentDialogBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }
    }
}
