/*
 * Shows a privacy-policy dialog whose layout, text and button behaviour depend on a publish area
 * and on disagree settings taken from a Bundle or from remote config. The nested builder's
 * createDialog copies the Bundle into the dialog's fields and installs one click listener for both
 * buttons. It then calls setUpContent, which inflates one of two layouts, rewrites link spans, may
 * show an agree checkbox and places the disagree button. When the checkbox is shown and unticked,
 * pressing accept shows a throttled toast and posts delayed Handler messages, and handleMessage
 * turns each of them into a blinking hint. saveState and restoreState carry the exit callback, the
 * span converter and the checkbox state across recreation, using dialogInstance.args slots 2 and 3
 * and the arguments Bundle.
 */
package com.ixtafen.policy.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import callback.ExitCallback
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.CachedDialogFragment
import com.ixtafen.policy.dialog.fragment.DialogBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogConfig
import com.ixtafen.policy.util.PolicyStateCenter
import com.ixtafen.policy.util.SafeURLSpan
import com.ixtafen.policy.util.ScreenUtil
import com.ixtafen.policy.util.ToastUtil
import app.state.PrefFlagState

/**
 * The constructor is private, so instances come only from the nested builder's createDialog. The
 * dialog is its own Handler.Callback, so the hint messages it posts arrive in handleMessage.
 */
class PrivacyPolicyDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), Handler.Callback {

    /**
     * The owning fragment. When it is set, a button click dismisses through it instead of calling
     * dismiss directly.
     */
    private var dialogCallback: CachedDialogFragment? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * This is requested by the Bundle, but setUpContent clears it unless publishArea is 1.
     */
    private var checkBoxVisible = false
    private var checkBgView: View? = null
    private var handler: Handler? = null
    /**
     * Created on the first unagreed accept click and reused after that. onDialogDismiss cancels it
     * and removes the handler's pending messages.
     */
    private var hintAnimator: ObjectAnimator? = null
    /**
     * Optional hook that may swap each URLSpan in the policy text. If it returns null or the same
     * span, replaceUrlSpan falls back to SafeURLSpan.
     */
    private var spanConverter: ((URLSpan) -> URLSpan?)? = null
    private var lastToastTime = 0L

    // 1 is the CN publish area
    private var publishArea: Int = EwPolicySDK.defaultAge
    private var disagreeState: EwPolicySDK.DisagreeState = EwPolicySDK.DisagreeState.OnLineCtrl

    /**
     * Starts true. setUpContent forces it to true when no checkbox is shown, so only a visible
     * checkbox can block accept.
     */
    private var agreed = true

    /**
     * Mirrors the checkbox's selected state into agreed. Ticking it also drops pending hint
     * messages and stops a running blink, so the hint does not replay after consent.
     */
    private fun onCheckClick(view: View) {
        view.isSelected = !view.isSelected
        agreed = view.isSelected
        if (agreed) {
            handler?.removeMessages(0)
            val animator = hintAnimator
            if (animator?.isRunning == true) {
                animator.cancel()
            }
        }
    }

    /**
     * Returning true consumes every key event, including back, so only the buttons can close the
     * dialog.
     */
    private fun swallowKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return true
    }

    /**
     * Returns true only when agreed. Otherwise it shows the toast, schedules the blink and returns
     * false, so the click handler stops before accepting.
     */
    private fun warnIfNotAgreed(): Boolean {
        if (!agreed) {
            val now = System.currentTimeMillis()
            // With a 2000 ms window, clicks at 0 ms and 1500 ms give one toast, and a third click
            // at 2500 ms gives another.
            if (now - lastToastTime > 2000) {
                ToastUtil.showShortResource(context, R.string.ew_policy_private_policy_checkbox_toast)
                lastToastTime = now
            }
            // Without a checkbox background view there is nothing to blink, so only the toast is
            // shown.
            val view = checkBgView ?: return false
            // These alpha keyframes flash the background three times over 1300 ms. The listener
            // makes the view visible only while the animation runs and hides it again on end or
            // cancel.
            val animator = hintAnimator ?: ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f, 1f, 0f, 1f, 0f).apply {
                duration = 1300
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        view.visibility = View.INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        view.alpha = 0f
                        view.visibility = View.VISIBLE
                    }

                })
            }
            if (animator.isRunning) {
                animator.cancel()
            }
            // The messages at 1500 ms and 4300 ms each start the blink in handleMessage unless it
            // is already running. The first run ends near 2800 ms, well before the second message.
            val h = handler ?: Handler(Looper.getMainLooper(), this).also { handler = it }
            hintAnimator = animator
            h.sendEmptyMessageDelayed(0, 1500)
            h.sendEmptyMessageDelayed(0, 4300)
            return false
        }
        return agreed
    }

    /**
     * FROM_HTML_MODE_LEGACY needs API 24, so older devices use the deprecated single-argument
     * overload.
     */
    private fun toSpannedText(s: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(s)
        }
    }

    /**
     * The replacement span covers the same range with the same flags and is set before the old
     * span is removed, so the link keeps its place in the text.
     */
    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        var newSpan = spanConverter?.invoke(span)
        if (newSpan == null || newSpan == span) {
            // The second SafeURLSpan argument is true for every publish area except 1.
            newSpan = SafeURLSpan(span.url, publishArea != 1)
        }
        builder.setSpan(newSpan, start, end, flags)
        builder.removeSpan(span)
    }

    /**
     * Decides where the disagree button goes and rewrites both buttons' ConstraintLayout params.
     * isSmallLandscape means landscape on a screen that is not large.
     */
    private fun applyDisagreeLayout(
        btnAccept: View,
        btnDisagree: View,
        initialState: EwPolicySDK.DisagreeState,
        isSmallLandscape: Boolean
    ) {
        var state = initialState
        // OnLineCtrl defers to the remote key ew_policy_disagree_state, whose default is
        // OnBottom's number. A number that matches no state other than OnLineCtrl falls back to
        // OnLeft.
        if (state == EwPolicySDK.DisagreeState.OnLineCtrl) {
            EwConfigSDK.umengSource.run {
                val stateNo = getIntValue(
                    "ew_policy_disagree_state",
                    EwPolicySDK.DisagreeState.OnBottom.No_
                )
                state = EwPolicySDK.DisagreeState.values().find {
                    it.No_ == stateNo && it != EwPolicySDK.DisagreeState.OnLineCtrl
                } ?: EwPolicySDK.DisagreeState.OnLeft
            }
        }
        // OnBottom is kept only on small landscape screens and becomes OnLeft everywhere else. For
        // example, a portrait phone configured with OnBottom ends up with OnLeft.
        val lp =
            if (!isSmallLandscape && state === EwPolicySDK.DisagreeState.OnBottom)
                EwPolicySDK.DisagreeState.OnLeft
            else state
        // Invisible removes the disagree button. Every other state, OnBottom included, leaves the
        // XML layout as it is.
        when (lp) {
            EwPolicySDK.DisagreeState.Invisible -> btnDisagree.visibility = View.GONE
            EwPolicySDK.DisagreeState.OnLeft -> {
                // Chains disagree before accept, with weights 1 and 2. The gap on disagree's right
                // is 12 dp in pixels, so a density of 2.0 gives 24 px.
                val lpLeft = btnAccept.layoutParams as ConstraintLayout.LayoutParams
                val lpRight = btnDisagree.layoutParams as ConstraintLayout.LayoutParams
                lpLeft.setMargins(0, 0, 0, 0)
                lpLeft.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                lpLeft.leftToRight = R.id.ew_policy_disagree
                lpLeft.horizontalWeight = 2f
                btnAccept.layoutParams = lpLeft
                lpRight.width = 0
                lpRight.topToBottom = ConstraintLayout.LayoutParams.UNSET
                lpRight.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lpRight.rightToRight = ConstraintLayout.LayoutParams.UNSET
                lpRight.rightToLeft = R.id.ew_policy_accept
                lpRight.horizontalWeight = 1f
                lpRight.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                lpRight.setMargins(
                    0,
                    0,
                    (12 * context.resources.displayMetrics.density).toInt(),
                    0
                )
                btnDisagree.layoutParams = lpRight
                btnDisagree.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
            }
            else -> return
        }
    }

    /**
     * This must run after createDialog has copied the Bundle and set clickListener, because
     * publishArea, checkBoxVisible and agreed choose the layout and views.
     */
    private fun setUpContent() {
        checkBoxVisible = publishArea == 1 && checkBoxVisible
        agreed = agreed || !checkBoxVisible
        // Area 1 uses its own layout and message string. Every other area uses the gp layout and
        // the footer string.
        val layoutId = if (publishArea == 1) {
            R.layout.ew_policy_dialog_private_policy
        } else {
            R.layout.ew_policy_dialog_private_policy_gp
        }
        val policyStrRes =
            if (publishArea == 1) {
                R.string.ew_policy_private_policy_msg
            } else {
                R.string.ew_policy_pp_footer
            }
        setContentView(layoutId)

        val confirmBtn = findViewById<View>(R.id.ew_policy_accept)
        val cancelBtn = findViewById<View>(R.id.ew_policy_disagree)

        confirmBtn?.setOnClickListener(clickListener)
        cancelBtn?.setOnClickListener(clickListener)
        // Together with the key listener, this stops a touch outside from closing the dialog.
        setCanceledOnTouchOutside(false)
        setOnKeyListener { di, keyCode, event ->
            swallowKey(di, keyCode, event)
        }
        findViewById<TextView>(R.id.ew_policy_private_policy_msg)?.also { textView ->
            textView.movementMethod = LinkMovementMethod.getInstance()
            val s = context.resources.getString(policyStrRes)
            val str = toSpannedText(
                if (publishArea == 1) {
                    s
                } else {
                    // Outside area 1, the host part of ew scheme links is replaced with this app's
                    // package name.
                    s.replace(Regex("ew://ixtafen.com"), "ew://${context.packageName}")
                }
            )
            // The cast expects fromHtml to return a SpannableStringBuilder. Spans are replaced in
            // place, so str itself ends up holding the new spans.
            val builder = str as SpannableStringBuilder
            // getSpans returns an array filled up front, so replacing spans inside the loop does
            // not disturb the iteration.
            builder.getSpans(0, builder.length, URLSpan::class.java).apply {
                for (i in this) {
                    replaceUrlSpan(builder, i)
                }
            }
            textView.text = str
        }

        // Divides the button container's top margin by three with integer division, so 48 px
        // becomes 16 px.
        if (checkBoxVisible) {
            val layout = confirmBtn?.parent as? ConstraintLayout
            (layout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin /= 3
                layout.layoutParams = it
            }

            findViewById<TextView>(R.id.ew_policy_check_text)?.also { textView ->
                textView.movementMethod = LinkMovementMethod.getInstance()
                val str = toSpannedText(
                    context.resources.getString(R.string.ew_policy_private_policy_checkbox_text)
                )
                val builder = str as SpannableStringBuilder
                builder.getSpans(0, builder.length, URLSpan::class.java).apply {
                    for (i in this) {
                        replaceUrlSpan(builder, i)
                    }
                }
                textView.text = builder
            }

            // The checkbox starts in the state of agreed, so a restored CheckBoxChecked value
            // comes back ticked or unticked.
            findViewById<View>(R.id.ew_policy_check)?.also { view ->
                view.isSelected = agreed
                view.visibility = View.VISIBLE
                view.setOnClickListener {
                    onCheckClick(it)
                }
            }
            // The blink background starts hidden. Only the hint animator shows it, and only while
            // a blink is running.
            checkBgView = findViewById<View>(R.id.ew_policy_check_bg)?.also {
                it.visibility = View.INVISIBLE
            }
        }
        val isPortrait = ScreenUtil.isPortrait(context)
        val isLargeScreen = ScreenUtil.isLargeScreen(context)
        if (confirmBtn != null && cancelBtn != null) {
            applyDisagreeLayout(
                confirmBtn,
                cancelBtn,
                disagreeState,
                !isPortrait && !isLargeScreen
            )
        }
        // In landscape, this recomputes the description ScrollView's maximum height. It anchors
        // the view above bottomId, measures the parent at full available height, sets the cap to
        // the larger of the old and measured heights, and then lets the view wrap again.
        if (!isPortrait) {
            val desView = findViewById<View>(R.id.ew_desc) ?: return
            val parent = desView.parent
            val desLp = desView.layoutParams
            if (desView !is ScrollView
                || parent !is ConstraintLayout
                || desLp !is ConstraintLayout.LayoutParams
            ) {
                return
            }
            // Area 1's description is anchored above the checkbox. Other areas anchor it above the
            // button row.
            val bottomId = if (publishArea == 1) {
                R.id.ew_policy_check
            } else {
                R.id.ew_buttons
            }
            findViewById<View>(bottomId) ?: return
            // isPortrait is false in this branch, so the landscape width is the one used.
            val measureWidth =
                context.resources.getDimension(if (isPortrait) R.dimen.ew_policy_dialog_width else R.dimen.ew_policy_dialog_land_width).toInt()

            val dm = context.resources.displayMetrics
            // For example, a 2340 px screen with a 90 px status bar leaves 2250 px.
            val measureHeight = dm.heightPixels - ScreenUtil.getStatusBarHeight(context)
            var desMax: Int
            desLp.apply {
                // The XML cap is saved so the result never drops below it. Height 0 with no cap
                // lets the view stretch down to its anchor while it is measured.
                desMax = matchConstraintMaxHeight
                height = 0
                matchConstraintMaxHeight = 0
                bottomToTop = bottomId
            }
            parent.apply {
                this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                measure(
                    View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY),
                )
            }
            desLp.apply {
                val scrollContentHeight = desView.measuredHeight
                // For example, an XML cap of 300 px and a measured 520 px give a new cap of 520
                // px.
                desMax = maxOf(desMax, scrollContentHeight)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                matchConstraintMaxHeight = desMax
            }
            parent.apply {
                this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Removing the anchor after measuring lets the description wrap its content again,
            // limited by the new cap.
            desLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        }
    }

    /**
     * Each delayed message from warnIfNotAgreed starts the blink unless one is already running.
     * Returning true marks the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        hintAnimator?.apply {
            if (!isRunning) {
                start()
            }
        }
        return true
    }

    /**
     * Creates and recreates the dialog through DialogBuilder. The exit callback and span converter
     * live in args slots 2 and 3, outside the Bundle.
     */
    class PrivacyPolicyDialogBuilder : DialogBuilder {

        private var listener: ExitCallback? = null
        private var spanConverter: ((URLSpan) -> URLSpan?)? = null

        constructor(context: Context) : super(context, PolicyDialogConfig.privacyPolicy())

        constructor(context: FragmentActivity) : super(context, PolicyDialogConfig.privacyPolicy())

        /**
         * Marks the privacy-policy config as not ready, then opens the exit-confirmation dialog
         * with the same callback, converter and arguments.
         */
        private fun showDialog(
            listener: ExitCallback?,
            converter: ((URLSpan) -> URLSpan?)?
        ) {
            PolicyDialogConfig.privacyPolicy().ready = false
            PolicyExitConfirmDialog.PolicyExitConfirmBuilder(context)
                .setExitCallback(listener)
                .setHostUi(converter)
                .addArguments(arguments)
                .show2()
        }

        /**
         * Removes pending hint messages and cancels a running blink before the base dismissal, so
         * nothing fires on a dismissed dialog.
         */
        override fun onDialogDismiss(fromUser: Boolean, dialog: DialogInterface) {
            (dialog as? PrivacyPolicyDialog)?.let { d ->
                d.handler?.removeMessages(0)
                d.hintAnimator?.apply {
                    if (isRunning) {
                        cancel()
                    }
                }
            }
            super.onDialogDismiss(fromUser, dialog)
        }

        fun setSpanConverter(func: (URLSpan) -> URLSpan?): PrivacyPolicyDialogBuilder {
            this.spanConverter = func
            return this
        }

        /**
         * If a live dialog exists, its checkbox state is saved into arguments, and createDialog
         * reads it back as CheckBoxChecked.
         */
        override fun saveState(): Bundle {
            dialogInstance.args[2] = listener
            dialogInstance.args[3] = spanConverter

            val fragment = dialogFragment
            (fragment?.dialog as? PrivacyPolicyDialog)?.let {
                arguments.putBoolean("CheckBoxChecked", it.agreed)
            }
            return super.saveState()
        }

        fun setListener(listener: ExitCallback): PrivacyPolicyDialogBuilder {
            this.listener = listener
            return this
        }

        /**
         * Area 1 also sets PolicyIsCNAccount to true, and any other value sets it to false.
         */
        fun setPublishArea(i: Int): PrivacyPolicyDialogBuilder {
            arguments.putInt("PublishArea", i)
            arguments.putBoolean("PolicyIsCNAccount", i == 1)
            return this
        }

        /**
         * Reads back slots 2 and 3 written by saveState before the base restore. The unchecked
         * cast cannot check the function's parameter and return types at runtime.
         */
        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogInstance.args[2] as? ExitCallback)?.let {
                setListener(it)
            }
            @Suppress("UNCHECKED_CAST")
            (dialogInstance.args[3] as? (URLSpan) -> URLSpan?)?.let {
                setSpanConverter(it)
            }
            return super.restoreState(bundle)
        }

        /**
         * Copies each known Bundle key into the dialog, writes the default PublishArea back when
         * it is missing, then installs the listener and builds the views.
         */
        override fun createDialog(bundle: Bundle): PrivacyPolicyDialog {
            val dialog = PrivacyPolicyDialog(context).apply {
                this.dialogCallback = dialogFragment
            }
            val policyAuthState = PrefFlagState(context, "policy_state")

            // Captured by the click listener, so it keeps the time of a recorded disagree click
            // across clicks for the toast-then-exit path.
            var lastClickTimeMs = 0L
            var disagreeAction = EwPolicySDK.DisagreeAction.OnLineCtrl

            if (bundle.containsKey("PublishArea")) {
                dialog.publishArea = bundle.getInt(
                    "PublishArea",
                    EwPolicySDK.defaultAge
                )
            } else {
                bundle.putInt("PublishArea", dialog.publishArea)
            }

            // A stored number that is unknown or equal to OnLineCtrl becomes OnLeft. Only a
            // missing key leaves disagreeState at OnLineCtrl for the remote lookup.
            if (bundle.containsKey("DisagreeState")) {
                val i = bundle.getInt(
                    "DisagreeState",
                    EwPolicySDK.DisagreeState.OnLineCtrl.No_
                )
                val ds = EwPolicySDK.DisagreeState.values().find {
                    it.No_ == i && it != EwPolicySDK.DisagreeState.OnLineCtrl
                }
                dialog.disagreeState = ds ?: EwPolicySDK.DisagreeState.OnLeft
            }

            // Unknown numbers fall back to ShowDialog. Without the key, the action stays
            // OnLineCtrl and is looked up remotely on every disagree click.
            if (bundle.containsKey("DisagreeAction")) {
                val i = bundle.getInt(
                    "DisagreeAction",
                    EwPolicySDK.DisagreeAction.OnLineCtrl.No_
                )
                disagreeAction = EwPolicySDK.DisagreeAction.values().find {
                    it.No_ == i && it != EwPolicySDK.DisagreeAction.OnLineCtrl
                } ?: EwPolicySDK.DisagreeAction.ShowDialog
            }

            if (bundle.containsKey("CheckBoxVisible") && bundle.getBoolean("CheckBoxVisible")) {
                dialog.checkBoxVisible = true
            }

            if (bundle.containsKey("CheckBoxChecked")) {
                dialog.agreed = bundle.getBoolean("CheckBoxChecked")
            }

            val listener = listener
            dialog.spanConverter = spanConverter
            dialog.clickListener = View.OnClickListener { view ->
                val id = view?.id
                if (id == R.id.ew_policy_accept) {
                    // An unagreed accept logs an invalid-confirm event and returns before the
                    // dismissal at the end, so the dialog stays open.
                    if (!dialog.warnIfNotAgreed()) {
                        EwEventSDK.eventPlatform.logEvent(context, "button_click",
                            mapOf("button_id" to "privacy_confirm_invalid"))
                        return@OnClickListener
                    }
                    EwEventSDK.eventPlatform.logEvent(context, "button_click",
                        mapOf("button_id" to "privacy_confirm"))
                    // Adds flag 1L to policy_state and notifies observers before onAccept runs.
                    // args are then emptied, so a later restoreState finds no callback or
                    // converter.
                    policyAuthState.addFlag(1L)
                    PolicyStateCenter.getObserver().onStateChanged(policyAuthState)
                    listener?.onAccept()
                    dialogInstance.args.fill(null)
                } else if (id == R.id.ew_policy_disagree) {
                    var ty = disagreeAction
                    if (ty == EwPolicySDK.DisagreeAction.OnLineCtrl) {
                        ty = EwConfigSDK.umengSource.run {
                            val acIdx = getIntValue(
                                "ew_policy_disagree_action",
                                EwPolicySDK.DisagreeAction.ShowDialog.No_
                            )
                            EwPolicySDK.DisagreeAction.values().find { act ->
                                act.No_ == acIdx
                                        && act != EwPolicySDK.DisagreeAction.OnLineCtrl
                            }
                        } ?: EwPolicySDK.DisagreeAction.ShowDialog
                    }
                    // the toast action is only offered in the CN publish area
                    if (dialog.publishArea != 1 && ty == EwPolicySDK.DisagreeAction.ShowToast) {
                        ty = EwPolicySDK.DisagreeAction.ShowDialog
                    }
                    // ShowDialog copies the checkbox state and this Bundle into arguments, opens
                    // the exit-confirmation dialog and then reaches the dismissal below.
                    when (ty) {
                        EwPolicySDK.DisagreeAction.ShowDialog -> {
                            bundle.putBoolean("CheckBoxChecked", dialog.agreed)
                            arguments.putAll(bundle)
                            showDialog(listener, spanConverter)
                        }
                        EwPolicySDK.DisagreeAction.ShowToast -> {
                            // A disagree click 400 to 2000 ms after the recorded one exits. For
                            // example, clicks at 0 and 200 ms do nothing at 200 ms because the
                            // time is not updated, so a third click at 600 ms exits.
                            val now = System.currentTimeMillis()
                            val delta = now - lastClickTimeMs
                            if (delta in 400L..2000L) {
                                listener?.onExit()
                                dialogInstance.args.fill(null)
                            } else {
                                if (lastClickTimeMs == 0L || delta > 2000) {
                                    lastClickTimeMs = now
                                    ToastUtil.showShortResource(
                                        context,
                                        R.string.ew_policy_exit_policy_tip
                                    )
                                }
                                return@OnClickListener
                            }
                        }
                        EwPolicySDK.DisagreeAction.Exit -> {
                            listener?.onExit()
                            dialogInstance.args.fill(null)
                        }
                        else -> {
                        }
                    }
                }
                // Every path that reaches this point dismisses the dialog, through the fragment
                // when one owns it.
                val df = dialog.dialogCallback
                if (df != null) {
                    df.dismissSafely()
                } else {
                    dialog.dismiss()
                }
            }
            // setUpContent attaches clickListener to both buttons, so it has to run after the
            // listener is assigned.
            dialog.setUpContent()
            // the flag is only unset the first time the popup is shown
            var flags = "non_first_time"
            // The block, and so the first_time tag, runs only when flag 8L is not set yet.
            policyAuthState.addFlagIfUnset(8L) {
                flags = "first_time"
                true
            }
            EwEventSDK.eventPlatform.logEvent(context, "popup_window",
                hashMapOf("popup_id" to "privacy", "flags" to flags))

            return dialog
        }
    }
}
