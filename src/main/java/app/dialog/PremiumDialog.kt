/*
 * Shows a full-screen premium promotion whose every handled tap logs an analytics event and
 * dismisses the dialog. initData sizes the centre panel to a share of the screen width and styles
 * its top shadow. loadData wires the clicks and press-scaling. show fades the content in once it
 * has been laid out.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.settings.GeneralSettingsFragment
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsTracker
import com.ixtafen.zaldelia.paint.ui.view.TopBannerShadow
import com.magic.paint.pixel.art.color.by.number.R

class PremiumDialog (context: Context) : FullScreenDialog(context, R.layout.dialog_sub_premium) {

    override fun onViewClicked(v: View?) {
        super.onViewClicked(v)
        // The close icon, the backdrop and the video view share one branch. ll_windows_index is
        // bound too, but it has no branch here.
        when(v?.id) {
            // Fault mended: the close id came from ironSource's R, so the layout's close button never
            // responded; it is the app's iv_close.
            R.id.iv_close, R.id.ll_index, R.id.ll_video -> { AnalyticsTracker.report(); dismiss() }
        }
    }

    override fun show() {
        super.show()
        // The content is hidden and then revealed in a posted runnable, so the animations are
        // assigned only after the first layout pass.
        val content = findViewById<View>(R.id.ll_index)
        content.visibility = View.INVISIBLE
        content.post {
            content.visibility = View.VISIBLE
            content.animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim)
            findViewById<View>(R.id.ll_windows_index).animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_enter_anim)
        }
    }

    override fun loadData() {
        super.loadData()
        bindClicks(R.id.iv_close, R.id.ll_video, R.id.ll_index, R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.ll_video), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_close), 0.95f)
    }

    override fun initData() {
        super.initData()
        val isPad = ScreenUtils.isTablet()
        val content = findViewById<View>(R.id.ll_windows_index)
        var width = ScreenUtils.getScreenWidth()
        // Multiplying before dividing keeps integer precision. A 1080 px phone gives 1080*6/7 =
        // 925, and a 1536 px tablet gives 1536*2/3 = 1024.
        if (isPad) width = width * 2 / 3 else width = width * 6 / 7
        val layoutParams = content.layoutParams.apply { this.width = width }
        content.layoutParams = layoutParams
        findViewById<TopBannerShadow>(R.id.top_shadow_pre).setColor(GeneralSettingsFragment.colors)
        findViewById<TopBannerShadow>(R.id.top_shadow_pre).setRadius(ScreenUtils.dp(16f))
    }
}
