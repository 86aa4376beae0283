/*
 * Shows a full-screen tip dialog whose card is sized to the screen and fades and scales in each
 * time it is shown. loadData wires the taps and press scaling, initData sets the card width, and
 * show replays the entrance. Each handled tap logs an analytics event and closes the dialog; the
 * subscription tap first hands off to the host's openSubscription.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsTracker
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.OnMainImp

class DefaultTipDialog2(context: Context, private val onMainImp : OnMainImp) :
    FullScreenDialog(context, R.layout.dialog_sub_default_tip) {

    override fun onViewClicked(v: View?) {
        super.onViewClicked(v)
        when (v?.id) {
            // Fault mended: the close id came from ironSource's R, so the layout's close button never
            // matched; it is the app's iv_close. Close, background and video taps all just dismiss.
            R.id.iv_close,
            R.id.ll_index,
            R.id.ll_video -> {
                AnalyticsTracker.trackEvent()
                dismiss()
            }

            R.id.ll_sub -> {
                AnalyticsTracker.trackEvent()
                // openSubscription() runs before dismiss().
                onMainImp.openSubscription()
                dismiss()
            }
        }

    }

    override fun loadData() {
        super.loadData()
        // ll_windows_index is bound as well but matches no branch in onViewClicked, so a tap on
        // the card itself does nothing here.
        bindClicks(R.id.iv_close, R.id.ll_video, R.id.ll_sub, R.id.ll_index, R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.ll_video), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.ll_sub), 0.95f)
    }

    override fun show() {
        super.show()
        findViewById<View>(R.id.ll_index).also {
            // The background is hidden first. The post runs after the pending layout, where it is
            // made visible and both enter animations are attached, to start on the next draw.
            it.visibility = View.INVISIBLE
            it.post {
                it.visibility = View.VISIBLE
                val view: View = findViewById(R.id.ll_index)
                view.animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim)
                val view2: View = findViewById(R.id.ll_windows_index)
                view2.animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_enter_anim)
            }
        }

    }

    override fun initData() {
        super.initData()
        val view = findViewById<View>(R.id.ll_windows_index)
        // Integer math multiplies before dividing: a 1080 px phone gives 1080*6/7 = 925, and a
        // 1600 px tablet gives 1600*2/3 = 1066.
        val width = if (ScreenUtils.isTablet()) ScreenUtils.getScreenWidth() * 2 / 3 else ScreenUtils.getScreenWidth() * 6 / 7
        val lp: ViewGroup.LayoutParams = view.layoutParams
        lp.width = width
        view.layoutParams = lp
    }
}
