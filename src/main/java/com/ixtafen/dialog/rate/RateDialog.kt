/*
 * Shows a modal star-rating dialog that routes the user by score: ratings at or below the
 * threshold open the feedback dialog, and higher ones request an in-app review or open the store
 * page. Builder holds threshold and openStore, initializes Prefs and passes every setting through
 * the dialog's setters. Init wires the views and listeners. The first time the window gains focus,
 * a looping hand animation starts, and the first touch on the stars stops it.
 */
package com.ixtafen.dialog.rate

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.feedback.FeedbackDialogs
import preferences.Prefs
import java.util.Locale

class RateDialog private constructor(private val activity: FragmentActivity) :
    Dialog(activity, R.style.IxtafenRateDialog) {
    /**
     * The views are looked up lazily and are first read in init after setContentView, so the
     * layout is already in place.
     */
    private val ratingBar by lazy { findViewById<RatingBar>(R.id.ratingBar) }
    private val hand by lazy { findViewById<ImageView>(R.id.ivHand) }
    private val tip by lazy { findViewById<TextView>(R.id.tvTip) }
    private val rateButton by lazy { findViewById<TextView>(R.id.btRate) }
    private var callback: RateCallback? = null
    /**
     * Highest progress still sent to feedback: with the default 3, a progress of 3 goes to
     * feedback and 4 goes to the review or store path.
     */
    private var threshold = 3f
    private var useReview = false
    private var appId = ""
    private var appSecret = ""
    private var openStore = true
    private var handler = Handler(Looper.getMainLooper())

    interface RateCallback {
        fun onProgress(progress: Int)
    }

    class Builder {
        private var threshold: Float = 3f
        private var openStore = true

        fun setThreshold(threshold: Int): Builder {
            this.threshold = threshold.toFloat()
            return this
        }

        fun setOpenStore(openStore: Boolean): Builder {
            this.openStore = openStore
            return this
        }

        /**
         * Passes an empty secret, so the low-rating path always takes
         * FeedbackDialogs.showWithAppCredentials.
         */
        fun buildWithoutSecret(
            activity: FragmentActivity,
            ixtafenAppId: String,
            useReview: Boolean,
        ) = build(activity, ixtafenAppId, "", useReview)

        fun build(
            activity: FragmentActivity,
            ixtafenAppId: String,
            ixtafenAppSecret: String,
            useReview: Boolean,
        ): RateDialog {
            // Prefs is set up here because the rate handler reads and writes the first-review flag
            // through it.
            Prefs.init(activity)
            return RateDialog(activity).also {
                it.setThreshold(threshold)
                it.setUseReview(useReview)
                it.setAppId(ixtafenAppId)
                it.setAppSecret(ixtafenAppSecret)
                it.setOpenStore(openStore)
            }
        }
    }

    private fun getAppVersion(): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    init {
        setContentView(R.layout.ixtafen_lib_rate_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.conLayout).setOnClickListener { }
        findViewById<View>(R.id.ivClose).setOnClickListener {
            // Throttled like the rate button; it stops the looping hint animation before
            // dismissing.
            if (StoreUtils.isThrottled()) return@setOnClickListener
            animator.cancel()
            dismiss()
        }
        // With onBackPressed left empty, the close icon and the rate flow are the only ways the
        // dialog closes.
        setCancelable(false)
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        rateButton.visibility = View.INVISIBLE
        hand.visibility = View.INVISIBLE
        // The rate button becomes usable only once at least one star is chosen.
        ratingBar.setOnRatingBarChangeListener { ratingBar: RatingBar, fl: Float, _: Boolean ->
            rateButton.isEnabled = fl >= 1f
        }
        // Returning false lets the RatingBar still handle the touch; the first touch switches from
        // hint mode, where the tip and hand show and the animation runs, to rating mode with the
        // button shown.
        ratingBar.setOnTouchListener { view: View, motionEvent: MotionEvent? ->
            if (!touched) {
                touched = true
                tip.visibility = View.INVISIBLE
                rateButton.visibility = View.VISIBLE
                hand.visibility = View.INVISIBLE
                animator.cancel()
            }
            false
        }
        rateButton.setOnClickListener { view: View? ->
            if (StoreUtils.isThrottled()) return@setOnClickListener
            if (ratingBar.progress <= threshold) {
                callback?.onProgress(ratingBar.progress)
                // With openStore false the callback still fires, but nothing opens and the dialog
                // stays up.
                if (openStore) {
                    if (appId.isEmpty() || appSecret.isEmpty()) {
                        FeedbackDialogs.showWithAppCredentials(activity, getAppVersion())
                    } else {
                        FeedbackDialogs.showWithIds(activity, getAppVersion(), appId, appSecret)
                    }
                    dismiss()
                }
            } else {
                callback?.onProgress(ratingBar.progress)
                if (useReview) {
                    // The check goes by class name, so the Play review API is used only when that
                    // class can be found at runtime.
                    if (StoreUtils.hasClass("com.google.android.play.core.review.ReviewManager")) {
                        if (openStore) {
                            // The in-app review is requested only while the stored flag is still
                            // true; clearing it sends every later high rating to the store page.
                            if (Prefs.getBoolean("com.ixtafen.dialog.rate.first", true)) {
                                GestureHandler.requestReview(activity)
                                Prefs.putBoolean("com.ixtafen.dialog.rate.first", false)
                                // The dismissal goes through the main-thread handler two seconds
                                // after the review request instead of happening at once.
                                handler.postDelayed(
                                    {
                                        this@RateDialog.dismiss()
                                    },
                                    2000,
                                )
                            } else {
                                StoreUtils.openStore(activity)
                                dismiss()
                            }
                        }
                    } else {
                        if (openStore) {
                            StoreUtils.openStore(activity)
                            dismiss()
                        }
                    }
                } else {
                    if (openStore) {
                        StoreUtils.openStore(activity)
                        dismiss()
                    }
                }
            }
        }
    }

    fun setAppId(ixtafenAppId: String): RateDialog {
        appId = ixtafenAppId
        return this
    }

    fun setAppSecret(ixtafenAppSecret: String): RateDialog {
        appSecret = ixtafenAppSecret
        return this
    }

    fun setOpenStore(openStore: Boolean): RateDialog {
        this.openStore = openStore
        return this
    }

    fun setThreshold(threshold: Float): RateDialog {
        this.threshold = threshold
        return this
    }

    /**
     * Declared after init, but the touch listener reads and writes it only when a touch arrives,
     * after construction has finished.
     */
    private var touched: Boolean = false

    fun setCallback(callback: RateCallback): RateDialog {
        this.callback = callback
        return this
    }

    /**
     * 此处设置为true，则启用Google Play review库，调用内置评分。
     */
    fun setUseReview(useReview: Boolean): RateDialog {
        this.useReview = useReview
        return this
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onBackPressed() {}

    // The hint animation starts once, on the first time the dialog gains focus
    private var animationPending: Boolean = true
    /**
     * Because animationPending is cleared on the first focus gain, later focus changes do not add
     * a second update listener or restart the animation.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (animationPending && hasFocus) {
            animationPending = false
            // The direction comes from the default locale, not from the view's own layout
            // direction.
            val rtl = TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault(),
            ) == View.LAYOUT_DIRECTION_RTL
            hand.visibility = View.VISIBLE
            animator.setDuration(1200)
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.RESTART
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Setting progress from the animated value makes the stars fill one by one while
                // the hand moves.
                ratingBar.progress = value.toInt()
                if (rtl) {
                    // Mirrored offset: value 2 gives 0 and value 7 gives minus the full width, so
                    // the hand moves leftward.
                    hand.translationX = (-(value - 2) / 5) * ratingBar.width
                } else {
                    // Value 1 gives 0 and value 6 gives the full ratingBar width, so each unit
                    // moves the hand a fifth of the bar.
                    hand.translationX = ((value - 1) / 5) * ratingBar.width
                }
            }
            animator.start()
        }
    }

    /**
     * Runs from 1 to 7; onWindowFocusChanged sets 1.2 seconds per pass, looping without end until
     * a touch or the close button cancels it.
     */
    private val animator = ValueAnimator.ofFloat(1f, 7f)
}
