/*
 * Runs the screen where a finished artwork is dressed with paper, frame and wall resources,
 * rendered to an image or video, and handed to other apps. The preview from the intent is loaded
 * first, the intent extras are then passed to ShareDataPresenter, and onDataLoaded fades the real
 * content in. From there the flow is: tab pager, then share targets (ll_share_to), then
 * image-or-video choice (root_share_type), then generation through ResultSharePresenter with
 * progress callbacks, then sharing and a done animation that resets the panels.
 * typePresenter.isProcessing and isStart gate clicks, keys and back navigation throughout.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseAdActivity
import com.ixtafen.zaldelia.paint.ui.presenter.ClueColorManager
import com.ixtafen.zaldelia.paint.ui.presenter.DataListener
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.PaintResourcePresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResultSharePresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ShareDataPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.StatusCallback
import com.ixtafen.zaldelia.paint.ui.presenter.ToggleHandler
import com.ixtafen.zaldelia.paint.ui.presenter.ToggleListener
import com.ixtafen.zaldelia.paint.ui.view.AnimationImageView
import com.ixtafen.zaldelia.paint.ui.view.PathProgressBar
import com.ixtafen.zaldelia.paint.ui.view.PathScrollPager
import com.ixtafen.zaldelia.paint.ui.view.ShareBackgroundView
import com.ixtafen.zaldelia.paint.ui.view.TabTitleBinder
import com.ixtafen.nopaint.FillAnimationDrawable
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.ads
import com.ixtafen.util.PermissionsUtil
import com.zaldelia.lib.ui.view.multiview.MultiAppCompatImageView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.magic.paint.pixel.art.color.by.number.R
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import app.adapter.FragmentTabAdapter
import com.ixtafen.event.EwEventSDK
import com.ixtafen.zaldelia.paint.BuildConfig
import data.manager.PlayInfoDbHelper
import app.dialog.DoneDialog
import app.dialog.SubscribeDialog2
import app.event.callback.EventListener
import app.event.callback.ShareAttrFragment
import common.ThumbnailSize
import ui.listeners.AnimationListenerDefaults
import app.logging2.DebugLogger
import app.rx.Emitter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import app.rx2.BaseRxSubscriber
import ads.AdClock
import com.bumptech.glide.request.target.Target
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import app.util.FramePainter
import app.util.LayoutBounds
import app.util.PathManager
import app.util.ShareIntentHelper
import app.util.SvgDownloadHelper
import app.storage.BitmapUtils
import util.ClipboardHelper
import app.storage.CompositionCallback
import app.storage.ImageLoader
import app.storage.LottieLoader
import util.PermissionHelper
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.storage.SystemUiHelper
import app.storage.ActivityUtils

/**
 * Implements the presenter callbacks itself, so ShareDataPresenter, PaintResourcePresenter,
 * ResultSharePresenter and MainPresenter all report back into this one activity.
 */
class ShareActivity : BaseAdActivity(), DataListener, ToggleListener, ShareAttrFragment.ResourceListener,
    StatusCallback, ToggleHandler, DebugLogger {

  companion object {
    /**
     * Intent extra keys. start writes the same string literals instead of these constants, so a
     * change to any key must be made in both places.
     */
    private const val CURRENT_PLAY_KEY: String = "2002"

    private const val CURRENT_TARGET_SVG: String = "2001"

    private const val CURRENT_SHARE_SVG_KEY: String = "2003"

    private const val CURRENT_PREVIEW: String = "2004"

    private const val FROM_GAME: String = "2005"

    // Was 1, but PermissionsUtil.requestIfNeeded requests with 609, so a grant never opened the
    // share panel.
    private const val STORAGE_PERMISSION_REQUEST = 609

    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Launches for a result. Only the iv_close path sets RESULT_OK; the other exits finish without
     * setting a result, so the caller sees the platform default of RESULT_CANCELED.
     */
    fun start(
      context: Activity,
      requestCode: Int,
      svgKey: String,
      svgName: String,
      playCode: String,
      preImage: String,
      fromGame: Boolean = false
    ) {
      // Asks SvgDownloadHelper to reclaim memory when it is low, before the new screen starts
      // loading bitmaps.
      SvgDownloadHelper.gcIfLowMemory()
      val intent = Intent(context, ShareActivity::class.java)
      intent.putExtra("2003", svgKey)
      intent.putExtra("2001", svgName)
      intent.putExtra("2002", playCode)
      intent.putExtra("2004", preImage)
      intent.putExtra("2005", fromGame)
      context.startActivityForResult(intent, requestCode)
    }
  }

  /**
   * Holds the chosen paper, frame and wall, the resource keys, and the clicked share target
   * (colorIndex and isVideo) that the later steps read back.
   */
  private val presenter by lazy { ShareDataPresenter(this) }
  /**
   * Created lazily, so onDestroy's stopPainting call builds it if nothing used it earlier.
   */
  private val actionPresenter by lazy {
    PaintResourcePresenter(
      this,
      presenter,
      this
    )
  }
  /**
   * Its isProcessing flag is the busy lock for the whole screen: onViewClick, onKeyDown and
   * runUnlessBusy all check it, and toggleShareMenu(false) clears it.
   */
  private val typePresenter by lazy { ResultSharePresenter(this, presenter, this) }
  private var tableView: TabLayout? = null
  private var realListPager: ViewPager? = null
  private var listScroller: PathScrollPager? = null
  /**
   * Parallel to keys: the title at index i labels the fragment at index i in the pager.
   */
  private val tabTitles = LinkedList<String>()
  /**
   * Holds the three ShareAttrFragment pages, not keys, in the same order as tabTitles.
   */
  private val keys = LinkedList<Fragment>()
  private var shareTabIndicator: TabTitleBinder? = null
  private var pagerAdapter: FragmentTabAdapter? = null
  private var pathView: AnimationImageView? = null
  private var shadowView: ShareBackgroundView? = null
  private var pBar: PathProgressBar? = null
  /**
   * True only while a launch from the game is still fading in; runUnlessBusy refuses to act until
   * fadeInBackground's end listener sets it back to false.
   */
  private var isStart = false
  private val eventListeners = LinkedList<EventListener>()
  /**
   * Read from the intent in initPresenter. It enables interstitial ads and the clue broadcast
   * after the fade-in.
   */
  private var fromGame: Boolean = false
  /**
   * Shows the preview image from the intent while the real drawable loads; hidden once the fade-in
   * ends and shown again on exit through onToggle.
   */
  private var proAnimView: AppCompatImageView? = null

  /**
   * Fills both lists in the same order: paper, frame, wall. The strings passed to newInstance are
   * the same type names that onResourceSelected matches on.
   */
  private fun initTabs() {
    tabTitles.add(getString(R.string.Paper))
    tabTitles.add(getString(R.string.Frame))
    tabTitles.add(getString(R.string.Walls))
    keys.add(ShareAttrFragment.newInstance("paper"))
    keys.add(ShareAttrFragment.newInstance("frame"))
    keys.add(ShareAttrFragment.newInstance("wall"))
    // pagerAdapter is only created in initPresenter; if it is still null here, the call does
    // nothing and the adapter receives the already filled lists when it is constructed.
    pagerAdapter?.notifyDataSetChanged()
  }

  private fun isShareAllowed(id: Int, context: Context): Boolean {
    return true
  }

  /**
   * A resid of 0 clears the cl_bg background; any other value passes the drawable and tint color
   * to MultiAppCompatImageView together.
   */
  private fun setBackgroundShadow(resid: Int, resColor: Int) {
    if (resid == 0) {
      findViewById<MultiAppCompatImageView>(R.id.cl_bg).setBackgroundResource(0)
    } else {
      findViewById<MultiAppCompatImageView>(R.id.cl_bg).setBackgroundColor(resid, resColor)
    }
  }

  /**
   * Fades the backdrop view and the attribute panel together; initPresenter starts both at 0 and
   * fadeInBackground raises them.
   */
  private fun setContentAlpha(value: Float) {
    shadowView?.alpha = value
    findViewById<View>(R.id.rl_attr).alpha = value
  }

  /**
   * Maps the clicked view id to a target: iv_share_ins passes a fixed package name, iv_share_more
   * passes null, and any other id (including iv_share_local) returns false without sharing.
   */
  private fun shareToApp(id: Int, context: Context, sharePath: String): Boolean {
    val shareTip = context.getString(R.string.share_tip)
    return when (id) {
      R.id.iv_share_ins -> shareFile("com.instagram.android", shareTip, sharePath)
      R.id.iv_share_more -> shareFile(null, shareTip, sharePath)
      else -> false
    }
  }

  /**
   * Chooses the share kind from the file extension after lowercasing, so "Art.PNG" becomes
   * "art.png" and goes to shareImage, while "clip.mp4" goes to shareVideo. An empty path or any
   * other extension returns false.
   */
  private fun shareFile(packageName: String?, shareText: String, sharePath: String): Boolean {
    if (!TextUtils.isEmpty(sharePath)) {
      return when {
        sharePath.lowercase(Locale.getDefault()).endsWith(".jpg") -> ShareIntentHelper.shareImage(
          activityContext,
          packageName,
          BuildConfig.FILE_PROVIDER,
          shareText,
          sharePath
        )

        sharePath.lowercase(Locale.getDefault()).endsWith(".png") ->
          ShareIntentHelper.shareImage(
            activityContext,
            packageName,
            BuildConfig.FILE_PROVIDER,
            shareText,
            sharePath
          )

        sharePath.lowercase(Locale.getDefault()).endsWith(".mp4") -> ShareIntentHelper.shareVideo(
          activityContext,
          packageName,
          BuildConfig.FILE_PROVIDER,
          shareText,
          sharePath
        )

        else -> false
      }
    }
    return false
  }

  /**
   * Clears the side panels before generation and shows the progress overlay. fillAfter keeps the
   * views off-screen after their animations end, until toggleShareMenu(false) clears those
   * animations.
   */
  private fun playExitAnimations(listener: Animation.AnimationListener) {
    findViewById<View>(R.id.rl_progress).visibility = VISIBLE
    pBar?.setHideText(false)
    findViewById<View>(R.id.ll_left).also {
      val anim = AnimationUtils.loadAnimation(activityContext, R.anim.exit_to_left)
      // Tablets slide the left panel out over 500 ms; phones hide it at once.
      if (ScreenUtils.isTablet()) {
        anim.duration = 500L
        anim.interpolator = AccelerateInterpolator()
        anim.fillAfter = true
        it.startAnimation(anim)
      } else {
        it.visibility = GONE
      }
    }
    // On tablets the right panel exits to the right, on phones to the bottom; both take 500 ms.
    findViewById<View>(R.id.ll_right).also {
      val anim = AnimationUtils.loadAnimation(
        activityContext,
        if (ScreenUtils.isTablet()) R.anim.exit_to_right else R.anim.exit_from_bottom
      )
      anim.interpolator = AccelerateInterpolator()
      anim.duration = 500L
      anim.fillAfter = true
      it.startAnimation(anim)
    }
    // Only this animation carries the caller's listener, so generation starts once the close
    // button's 500 ms exit has finished.
    findViewById<View>(R.id.iv_type_close).also {
      val step2 = AnimationUtils.loadAnimation(activityContext, R.anim.exit_from_bottom)
      step2.duration = 500L
      step2.interpolator = AccelerateInterpolator()
      step2.fillAfter = true
      step2.setAnimationListener(listener)
      it.startAnimation(step2)
    }
  }

  /**
   * Shows an interstitial only on the way out of a screen that was launched from the game.
   */
  private fun showInterstitialAd() {
    // Each clause skips the ad: not from the game, subscribed, banner removal enabled, or an
    // interstitial closed within the last 30 000 ms. For example, a close 20 000 ms ago gives
    // 20000 <= 30000, so the method returns.
    if (!fromGame ||
      AdConfig.IS_SUBSCRIBE.value ||
      AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value ||
      // Was (now - lastInterstitialTime) / 1000 <= 30000: seconds against a millisecond bound
      // (8.3 h), and lastInterstitialTime is never written; the close time is.
      System.currentTimeMillis() - AdClock.lastInterstitialClosed <= 30000L
    ) {
      return
    }
    // The ad_call event is logged whether or not an ad was available; the flags value records
    // which case happened.
    val params = HashMap<String, String>()
    val type = AdType.INTERSTITIAL
    if (ads.hasAd(type)) {
      params["flags"] = "has_ad"
      // The analytics event is sent only when the result is AdResult.COMPLETE, and it is posted to
      // the UI thread because the callback may run elsewhere.
      ads.showAd(type) { result ->
          if (result != null && result == AdResult.COMPLETE) {
            runOnUiThread { AnalyticsHelper.trackAdjustEvent("g6znu2") }
          }
      }
    } else {
      params["flags"] = "no_ad"
    }
    params["ad_type"] = "interstitial"
    EwEventSDK.logEventWithParams(activityContext, "ad_call", params)
  }

  /**
   * Last step after an output file is ready: the progress text is hidden, the tip is shown and a
   * Lottie asset plays, then the panels are reset.
   */
  private fun playDoneAnimation() {
    pBar?.setHideText(true)
    findViewById<View>(R.id.tv_tip).visibility = VISIBLE
    LottieLoader.loadComposition(
      activityContext,
      "anim_json/share_done.json",
      object : CompositionCallback<LottieComposition>() {
        // If the animation cannot load, the reset happens at once, so the screen never stays
        // locked in the processing state.
        override fun onError(e: Throwable) {
          toggleShareMenu(false)
        }

        override fun onLoaded(composition: LottieComposition) {
          val lav = findViewById<LottieAnimationView>(R.id.lav_anim)
          lav.visibility = VISIBLE
          lav.setComposition(composition)
          lav.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              super.onAnimationEnd(animation)
              // The listener removes itself so that a later playback on the same view does not
              // trigger the reset a second time.
              lav.removeAnimatorListener(this)
              toggleShareMenu(false)
            }
          })
          lav.playAnimation()
        }
      })
  }

  /**
   * With to = true, the share-target row is swapped for the image/video chooser; with to = false,
   * the chooser is closed and every change made by playExitAnimations and playDoneAnimation is
   * undone.
   */
  private fun toggleShareMenu(to: Boolean) {
    val childView = findViewById<View>(R.id.ll_share_to)
    val shareView = findViewById<View>(R.id.root_share_type)
    val shareAnim: Animation? = shareView.animation
    // Ignores the call while either panel is still animating, so quick repeated taps cannot start
    // overlapping transitions.
    if (shareAnim != null && !shareAnim.hasEnded() ||
      childView.animation != null && !childView.animation.hasEnded()
    ) {
      return
    }
    // The row exits over 300 ms; only when it ends does the chooser enter over 500 ms.
    if (to) {
      // 平滑过渡
      val anim: Animation = AnimationUtils.loadAnimation(activityContext, R.anim.exit_from_bottom)
      anim.interpolator = AccelerateInterpolator()
      anim.duration = 300
      anim.setAnimationListener(object : AnimationListenerDefaults {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
          childView.visibility = GONE
          shareView.visibility = VISIBLE
          val enterAnim: Animation =
            AnimationUtils.loadAnimation(activityContext, R.anim.enter_from_bottom)
          enterAnim.interpolator = DecelerateInterpolator()
          enterAnim.duration = 500
          shareView.startAnimation(enterAnim)
          // extendState is true exactly while the chooser is open; the closing branch sets it
          // false first.
          shadowView?.extendState = true
        }
      })
      childView.startAnimation(anim)
    } else {
      // Sets the chooser VISIBLE before its exit animation so the animation also plays when the
      // view was hidden.
      shadowView?.extendState = false
      shareView.visibility = VISIBLE
      val exitAnim: Animation = AnimationUtils.loadAnimation(activityContext, R.anim.exit_from_bottom)
      exitAnim.interpolator = AccelerateInterpolator()
      exitAnim.duration = 500
      exitAnim.setAnimationListener(object : AnimationListenerDefaults {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
          // The busy flag is released only after the exit animation ends, so clicks stay blocked
          // through the whole close.
          typePresenter.isProcessing = false
          shareView.visibility = GONE
          // 清除动画
          findViewById<View>(R.id.ll_left).clearAnimation()
          findViewById<View>(R.id.ll_left).visibility = VISIBLE
          findViewById<View>(R.id.ll_right).clearAnimation()
          findViewById<View>(R.id.iv_type_close).clearAnimation()
          // 隐藏蒙板
          findViewById<View>(R.id.rl_progress).visibility = GONE
          findViewById<View>(R.id.tv_tip).visibility = GONE
          findViewById<LottieAnimationView>(R.id.lav_anim).visibility = GONE
          // 重置进度
          pBar?.setHideText(false)
          pBar?.setProgress(0f)
          // 平滑过渡
          childView.visibility = VISIBLE
          val enterAnim: Animation =
            AnimationUtils.loadAnimation(activityContext, R.anim.enter_from_bottom)
          enterAnim.interpolator = DecelerateInterpolator()
          enterAnim.duration = 300
          childView.startAnimation(enterAnim)
        }
      })
      shareView.startAnimation(exitAnim)
    }
  }

  /**
   * Goes back one step, from the share-target row to the tab pager, using a 300 ms exit and then a
   * 300 ms enter.
   */
  private fun hideShareMenu() {
    val childView = findViewById<View>(R.id.ll_share_to)
    // 更平滑的过渡
    val animExitSlow = AnimationUtils.loadAnimation(activityContext, R.anim.exit_from_bottom)
    animExitSlow.interpolator = AccelerateInterpolator()
    animExitSlow.duration = 300
    animExitSlow.setAnimationListener(object : AnimationListenerDefaults {
      override fun onAnimationStart(animation: Animation?) {}

      override fun onAnimationRepeat(animation: Animation?) {}

      override fun onAnimationEnd(animation: Animation?) {
        childView.visibility = GONE
        // 平滑过渡
        val pagerRootView = findViewById<View>(R.id.root_pager)
        pagerRootView.visibility = VISIBLE
        val animEnterSlow =
          AnimationUtils.loadAnimation(activityContext, R.anim.enter_from_bottom)
        animEnterSlow.interpolator = DecelerateInterpolator()
        animEnterSlow.duration = 300
        pagerRootView.startAnimation(animEnterSlow)
      }
    })
    childView.startAnimation(animExitSlow)
  }

  /**
   * The forward counterpart of hideShareMenu: it swaps the tab pager for the share-target row.
   */
  private fun hidePager() {
    val pagerRootView = findViewById<View>(R.id.root_pager)
    // 更平滑的过渡
    val animExitSlow = AnimationUtils.loadAnimation(activityContext, R.anim.exit_from_bottom)
    animExitSlow.interpolator = AccelerateInterpolator()
    animExitSlow.duration = 300
    animExitSlow.setAnimationListener(object : AnimationListenerDefaults {
      override fun onAnimationStart(animation: Animation?) {}

      override fun onAnimationRepeat(animation: Animation?) {}

      override fun onAnimationEnd(animation: Animation?) {
        pagerRootView.visibility = GONE
        // 平滑过渡
        val percentRootView = findViewById<View>(R.id.ll_share_to)
        percentRootView.visibility = VISIBLE
        val animEnterSlow =
          AnimationUtils.loadAnimation(activityContext, R.anim.enter_from_bottom)
        animEnterSlow.interpolator = DecelerateInterpolator()
        animEnterSlow.duration = 300
        percentRootView.startAnimation(animEnterSlow)
      }
    })
    pagerRootView.startAnimation(animExitSlow)
  }

  /**
   * Makes the root white and fades the content in over 300 ms once the artwork drawable is ready.
   */
  private fun fadeInBackground() {
    findViewById<View>(R.id.rl_root).setBackgroundColor(0xffffffff.toInt())
    //渐显界面内容
    val anim = ValueAnimator.ofFloat(1f)
    anim.duration = 300
    anim.interpolator = DecelerateInterpolator()
    // Each frame passes the animated value to setContentAlpha, ending at 1 so the content is fully
    // opaque.
    anim.addUpdateListener { setContentAlpha(it.animatedValue as Float) }
    anim.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        proAnimView?.visibility = GONE
        // The clue broadcast is sent only for game launches and only if the activity still exists
        // when the fade ends.
        if (fromGame && !ActivityUtils.isDestroyed(activityContext)) {
          ClueColorManager.sendClueBroadcast(activityContext)
        }
        isStart = false
      }
    })
    anim.start()
  }

  /**
   * Called from both Glide callbacks, so content loading continues whether or not the preview
   * loaded. It returns early if the activity was destroyed in the meantime.
   */
  private fun loadShareContent() {
    if (ActivityUtils.isDestroyed(activityContext)) return
    pathView?.visibility = VISIBLE
    setBackgroundShadow(R.drawable.share_shadow_2, 0xff000000.toInt())
    // All four extras are force-unwrapped, so a launch that did not come through start crashes
    // here.
    val svgName = intent.getStringExtra(CURRENT_TARGET_SVG)!!
    val playCode = intent.getStringExtra(CURRENT_PLAY_KEY)!!
    val svgKey = intent.getStringExtra(CURRENT_SHARE_SVG_KEY)!!
    val preview = intent.getStringExtra(CURRENT_PREVIEW)!!
    // Hands the keys to ShareDataPresenter, whose result arrives through the DataListener callback
    // onDataLoaded.
    presenter.setResourceKeys(
      preview,
      svgKey,
      svgName,
      playCode
    )
  }

  /**
   * High priority with no disk cache, center-cropped into proAnimView.
   */
  private fun loadPreview(preview: String) {
    val opt: RequestOptions = RequestOptions().priority(Priority.HIGH)
      .centerCrop()
      .diskCacheStrategy(DiskCacheStrategy.NONE)
    // Both callbacks return false, so Glide still handles the target itself, setting the image on
    // success and the error state on failure.
    ImageLoader.loadWithListener(
      activityContext,
      preview,
      proAnimView!!,
      opt,
      object : RequestListener<Drawable> {
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable>?,
          isFirstResource: Boolean
        ): Boolean {
          loadShareContent()
          return false
        }

        override fun onResourceReady(
          resource: Drawable?,
          model: Any?,
          target: Target<Drawable>?,
          dataSource: DataSource?,
          isFirstResource: Boolean
        ): Boolean {
          loadShareContent()
          return false
        }
      })
  }

  /**
   * Puts the share text on the clipboard and confirms with a dialog, passing the same 70 dp size
   * for both dimension arguments.
   */
  private fun copyShareText() {
    ClipboardHelper.copy(activityContext, getString(R.string.share_copy_content))
    val endSide: Int = ScreenUtils.dp(70f).toInt()
    DoneDialog.show(activityContext, getString(R.string.share_copy_success), endSide, endSide)
  }

  /**
   * Records which target was tapped before any permission step, because onStatusChanged reads
   * those values after generation.
   */
  private fun shareToTarget(view: View) {
    val id = view.id
    if (!isShareAllowed(id, activityContext)) return
    // Only the local save button counts as video mode; onStatusChanged then skips sharing to
    // another app.
    presenter.isVideo = view.id == R.id.iv_share_local
    // Stores the clicked view id, not a color; shareToApp later compares it with the share button
    // ids.
    presenter.colorIndex = view.id
    val legacyStorage = PermissionsUtil.checkLegacyStorage(this)
    // 0 opens the chooser and 2 shows a save-failure toast; any other value does nothing here, and
    // for a permission request the chooser opens in onRequestPermissionsResult instead.
    when (legacyStorage) {
      0 -> toggleShareMenu(true)

      2 -> Toast.makeText(
        this,
        getString(R.string.fail_save),
        Toast.LENGTH_SHORT
      ).show()
    }
  }

  /**
   * Renders the chosen frame over the saved play image into a new PNG and records it in the play
   * info entry. Nothing happens when no frame is selected.
   */
  private fun composeFrameImage() {
    val frame = presenter.frame ?: return
    // produce does the file and database work, and onNext2 receives each emitted path.
    object : BaseRxSubscriber<String>() {
      override fun produce(emitter: Emitter<String>) {
        super.produce(emitter)
        // Without a stored entry, or with an image that does not decode to a valid bitmap, no path
        // is emitted and the stream just completes.
        val find = PlayInfoDbHelper.getInstance().findByKey(presenter.playKey)
        if (find != null) {
          // A random UUID file name means each export writes a new file rather than overwriting
          // the old one.
          val framePath =
            PathManager.getPlayImageDir() + File.separator + UUID.randomUUID().toString() + ".png"
          val texture = BitmapFactory.decodeFile(find.playImgPath)
          if (BitmapUtils.isValid(texture)) {
            val c = MainApplication.getAppContext()
            FramePainter.exportFrameImage(
              c,
              frame,
              ThumbnailSize.size,
              framePath,
              texture!!
            )
            // The decoded texture is recycled right after export because only the written file is
            // needed.
            BitmapUtils.recycle(texture)
            val delFrameImg = find.frameImgPath
            find.frameImgPath = framePath
            // The new path is saved before the old file is deleted, so the record never points at
            // a file that has already been removed.
            PlayInfoDbHelper.getInstance().save(find)
            if (delFrameImg != null) File(delFrameImg).delete()
            emitter.onNext(framePath)
          }
        }
        emitter.onComplete()
      }

      /**
       * Passes the new frame image path to MainPresenter together with the play key.
       */
      override fun onNext2(path: String) {
        super.onNext2(path)
        MainPresenter.sendUpFrameImg(presenter.playKey!!, path)
      }
    }
  }

  override fun getExitAnimation(): IntArray? {
    return intArrayOf(0, 0)
  }

  /**
   * Applies the window style as a side effect each time it is called, before the layout id is
   * returned.
   */
  override fun getLayoutId(): Int {
    SystemUiHelper.applyWindowStyle(window, 0, true)
    return R.layout.activity_share
  }

  override fun getEnterAnimation(): IntArray? {
    return intArrayOf(0, 0)
  }

  /**
   * Looks up the views that later steps use through nullable fields; the remaining views are found
   * by id where they are needed.
   */
  override fun initViews() {
    super.initViews()
    proAnimView = findViewById(R.id.aiv_pro_anim)
    pathView = findViewById(R.id.aiv_anim)
    shadowView = findViewById(R.id.view_bg)
    tableView = findViewById(R.id.tab_layout)
    realListPager = findViewById(R.id.viewpager)
    listScroller = findViewById(R.id.path_scroll)
    pBar = findViewById(R.id.path_bar)
  }

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    initTabs()
  }

  /**
   * Registers with MainPresenter for data and adorn callbacks; onDestroy removes both
   * registrations.
   */
  override fun onPostInit() {
    super.onPostInit()
    MainPresenter.addListener(this)
    MainPresenter.addAdornListener(this)
    shareTabIndicator?.setOnTabClickListener(object : TabTitleBinder.OnTabClickListener {
      override fun onTabClick(prev: Int, next: Int) {
        AnalyticsTracker.trackClick()
      }
    })
    // Every tappable control gets the same 0.95 press scale; the ids match the click list below,
    // except that root_share_type gets no scale.
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.tv_share), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_back), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_close), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.tv_copy), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_share_local), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_share_ins), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_share_more), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_type_close), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_img), 0.95f)
    ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_video), 0.95f)
    setClickListenersById(
      R.id.root_share_type,
      R.id.tv_share,
      R.id.iv_back,
      R.id.iv_close,
      R.id.tv_copy,
      R.id.iv_share_local,
      R.id.iv_share_ins,
      R.id.iv_share_more,
      R.id.iv_type_close,
      R.id.iv_img,
      R.id.iv_video
    )
    val view = findViewById<AppCompatImageView>(R.id.iv_img)
    // Makes the progress bar and the Lottie view the same size as iv_img once that view has a real
    // size.
    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
      override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
      ) {
        // Layout passes that report a zero width or height are skipped until a measured size
        // arrives.
        if (view.width > 0 && view.height > 0) {
          val layoutParams1 = pBar!!.layoutParams
          layoutParams1.width = view.width
          layoutParams1.height = view.height
          pBar!!.layoutParams = layoutParams1
          val layoutParams2 = findViewById<View>(R.id.lav_anim).layoutParams
          layoutParams2.width = view.width
          layoutParams2.height = view.height
          findViewById<View>(R.id.lav_anim).layoutParams = layoutParams2
          // The listener removes itself so the sizes are set once and later layouts do not resize
          // these views again.
          view.removeOnLayoutChangeListener(this)
        }
      }
    })
  }

  /**
   * Sets up startup state, the preview and its container size, the progress bar, and the tab pager
   * wiring.
   */
  override fun initPresenter() {
    super.initPresenter()
    typePresenter.checkVideoSupport()
    fromGame = intent.getBooleanExtra(FROM_GAME, false)
    // A game launch starts locked (isStart) until fadeInBackground completes.
    isStart = fromGame
    setContentAlpha(0f)
    // The preview becomes a square whose side is LayoutBounds.getMaxSize().
    val lp = proAnimView!!.layoutParams
    lp.height = LayoutBounds.getMaxSize().toInt()
    lp.width = lp.height
    proAnimView!!.layoutParams = lp
    // The container is the preview size plus 52 dp, 4% taller than wide, and shifted down by that
    // 4%. With a max size of 300 px and 52 dp = 156 px, the width is 456, the height is 456 +
    // 18.24 = 474 after truncation, and translationY is 18.24.
    findViewById<View>(R.id.cl_bg).also {
      val lp1: ViewGroup.LayoutParams = it.layoutParams
      // 设置ClRoot的宽度
      lp1.width = (LayoutBounds.getMaxSize() + ScreenUtils.dp(52f)).toInt()
      lp1.height = (lp1.width + lp1.width * 0.04f).toInt()
      it.layoutParams = lp1
      it.translationY = lp1.width * 0.04f
    }
    // 预览图回填
    val preview = intent.getStringExtra(CURRENT_PREVIEW)!!
    // The shadow starts cleared; loadShareContent later applies share_shadow_2.
    setBackgroundShadow(0, 0xFF000000.toInt())
    loadPreview(preview)
    val tipColor: Int = ContextCompat.getColor(
      activityContext, R.color.app_main_color
    )
    val defaultPath = Path()
    // A near-complete circle starting at the top (270°) becomes the progress bar's default track.
    defaultPath.addArc(RectF(0f, 0f, 10f, 10f), 270f, 359.99f)
    pBar?.setPath(defaultPath)
    pBar?.setTextColor(tipColor)
    pBar?.setTextSize(ScreenUtils.dp(16f))
    pBar?.setStrokeWidth(ScreenUtils.dp(4.5f))
    shadowView?.pathColor = Color.WHITE
    // The adapter shares the lists that initTabs filled, so tabTitles and keys must stay
    // index-aligned.
    pagerAdapter = FragmentTabAdapter(supportFragmentManager, tabTitles, keys)
    realListPager?.adapter = pagerAdapter
    tableView?.setupWithViewPager(realListPager)
    shareTabIndicator = TabTitleBinder(activityContext, tabTitles).apply {
      setSelectColor(ContextCompat.getColor(activityContext, R.color.app_main_color))
    }
    shareTabIndicator?.setMaxTextSize(ScreenUtils.dp(if (ScreenUtils.isTablet()) 20f else 16f))
    shareTabIndicator?.setMinTextSize(ScreenUtils.dp(if (ScreenUtils.isTablet()) 17f else 13f))
    shareTabIndicator?.setup(tableView!!, realListPager!!)
    listScroller?.lineColor = ContextCompat.getColor(activityContext, R.color.app_main_color)
    listScroller?.setupWithViewPager(tableView!!, realListPager!!)
    // When the adapter data changes, the tab title sizes and the scroller line are realigned on
    // the next frame, after the pager has updated.
    pagerAdapter?.registerDataSetObserver(object : DataSetObserver() {
      override fun onChanged() {
        super.onChanged()
        pathView?.post {
          shareTabIndicator?.refresh()
          listScroller?.alignToSelectedTab()
        }
      }
    })
    // The copy label is built from the share_click_copy format with "#" and the app name filled
    // in.
    val hashTag = "#" + getString(R.string.app_name)
    val clipText = String.format(
      Locale.getDefault(),
      getString(R.string.share_click_copy),
      hashTag
    )
    findViewById<AppCompatTextView>(R.id.tv_copy).text = clipText
  }

  /**
   * Ignores every click while generation is running.
   */
  override fun onViewClick(view: View?) {
    super.onViewClick(view)
    // This check covers all buttons; back and the close variants also go through runUnlessBusy,
    // which checks isStart as well.
    if (typePresenter.isProcessing) return
    when (view?.id) {
      R.id.iv_back -> runUnlessBusy {
        AnalyticsTracker.trackClick()
        showInterstitialAd()
        finish()
      }

      // All three share buttons go through shareToTarget, which records the clicked id for later.
      R.id.iv_share_local, R.id.iv_share_ins, R.id.iv_share_more -> {
        AnalyticsTracker.trackClick()
        shareToTarget(view)
      }

      R.id.iv_type_close -> {
        AnalyticsTracker.trackClick()
        toggleShareMenu(false)
      }

      // Clears the presenter's resources and starts the frame export before moving on to the
      // share-target row.
      R.id.tv_share -> {
        AnalyticsTracker.trackClick()
        presenter.clearResources(activityContext)
        composeFrameImage()
        hidePager()
      }

      R.id.tv_copy -> {
        AnalyticsTracker.trackClick()
        copyShareText()
      }

      // Locks the screen first; makeImage is called only after the exit animations end.
      R.id.iv_img -> {
        typePresenter.isProcessing = true
        AnalyticsTracker.trackClick()
        playExitAnimations(object : AnimationListenerDefaults {
          override fun onAnimationStart(animation: Animation?) {}

          override fun onAnimationRepeat(animation: Animation?) {}

          // The end of the close button's exit animation starts the image build.
          override fun onAnimationEnd(a: Animation?) {
            // 生成图片
            typePresenter.makeImage()
          }
        })
      }

      R.id.iv_video -> {
        typePresenter.isProcessing = true
        AnalyticsTracker.trackClick()
        playExitAnimations(object : AnimationListenerDefaults {
          override fun onAnimationStart(animation: Animation?) {}

          override fun onAnimationRepeat(animation: Animation?) {}

          override fun onAnimationEnd(a: Animation?) {
            // 生成视频
            typePresenter.makeVideo()
          }
        })
      }

      // The only exit that reports RESULT_OK to the caller.
      R.id.iv_close -> {
        AnalyticsTracker.trackClick()
        setResult(RESULT_OK)
        finish()
      }
    }
  }

  /**
   * A presenter callback that closes the chooser and resets the panels, the same as tapping
   * iv_type_close.
   */
  override fun onClose() {
    toggleShareMenu(false)
  }


  /**
   * Returns false without doing anything if the activity is already destroyed.
   */
  override fun shouldHandle(finishIfAd: Boolean): Boolean {
    if (ActivityUtils.isDestroyed(activityContext)) return false
    // When finishIfAd is true, the subscribe dialog is shown before the fragments refresh.
    if (finishIfAd) {
      SubscribeDialog2(activityContext).show()
    }
    for (listener in eventListeners) {
      // Was listener.onStop(), which ran the fragments' Fragment.onStop lifecycle method instead of
      // refreshing their lists, so badges stayed locked after subscribing.
      listener.onRefresh()
    }
    return true
  }

  /**
   * The drawable from ShareDataPresenter replaces the preview, and the content then fades in.
   */
  override fun onDataLoaded(drawable: FillAnimationDrawable) {
    pathView?.setImageDrawable(drawable)
    fadeInBackground()
  }

  /**
   * The type strings match the names passed to ShareAttrFragment.newInstance. A null resource
   * clears that choice, and a value of another class is ignored.
   */
  override fun onResourceSelected(type: String, res: Any?) {
    AnalyticsTracker.trackClick()
    if ("paper" == type) { // 将Paper暂时存入
      if (res == null) {
        presenter.paper = null
        pathView?.setPaperBitmapPath(null)
      } else if (res is PaperResBean) {
        presenter.paper = res
        pathView?.setPaperBitmapPath(res.getResPath())
      }
    } else if ("frame" == type) { // 将Frame暂时存入
      if (res == null) {
        setBackgroundShadow(R.drawable.share_shadow_2, 0xFF000000.toInt())
        presenter.frame = null
        // Clearing the frame also restores the default share_shadow_2 shadow and passes the view
        // its default frame settings.
        pathView?.setFrameBitmapPath(1, 0, 0.6666667f, null)
      } else if (res is FrameResBean) {
        val shadowType = res.shadowType
        // shadowType 1 uses share_shadow, 2 uses share_shadow_2, and any other value clears the
        // shadow. Color.parseColor throws IllegalArgumentException if shadowColor is not a valid
        // color string.
        setBackgroundShadow(
          when (shadowType) {
            1 -> R.drawable.share_shadow
            2 -> R.drawable.share_shadow_2
            else -> 0
          }, Color.parseColor(res.shadowColor)
        )
        presenter.frame = res
        pathView?.setFrameBitmapPath(
          res.shapeType,
          res.stretchType, res.ratio, res.resPath
        )
      }
    } else if ("wall" == type) {
      if (res == null) {
        presenter.wall = null
        shadowView?.bitmapPath = null
        shadowView?.pathColor = Color.WHITE
      } else if (res is WallResBean) {
        presenter.wall = res
        // A solid color takes priority: the bitmap path is cleared and colorInt is force-unwrapped
        // once color is non-null; otherwise the wall image path is used.
        if (res.color != null) {
          shadowView?.bitmapPath = null
          shadowView?.pathColor = res.colorInt!!
        } else {
          shadowView?.bitmapPath = res.resPath
        }
      }
    }
  }

  /**
   * Forwards each adorn event to every registered fragment.
   */
  override fun onAdorn(type: String, fileName: String) {
    // 转发给fragment
    for (listener in eventListeners) {
      listener.onEvent(type, fileName)
    }
  }

  /**
   * Back follows the same step-back order as iv_back: the chooser closes first, then the share
   * row, and only then does the screen exit with the possible ad.
   */
  override fun onBackPressed() {
    runUnlessBusy {
      showInterstitialAd()
      super.onBackPressed()
    }
  }

  /**
   * Empties the fragment list and removes the MainPresenter registrations, so no callback reaches
   * this activity after it is destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    eventListeners.clear()
    MainPresenter.removeListener(this)
    MainPresenter.removeAdornListener(this)
    actionPresenter.stopPainting()
  }

  /**
   * While generating, every key press is consumed, so back cannot interrupt the render.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    return if (typePresenter.isProcessing) {
      true
    } else super.onKeyDown(keyCode, event)
  }

  /**
   * Runs action only when nothing is open or busy; otherwise it closes the top panel, so each back
   * press steps back one level.
   */
  private fun runUnlessBusy(action: () -> Unit) {
    if (typePresenter.isProcessing || isStart) return
    val shareMenu = findViewById<View>(R.id.ll_share_to)
    // The chooser is checked before the share row because it is the deeper of the two panels.
    if (findViewById<View>(R.id.root_share_type).visibility == VISIBLE) {
      AnalyticsTracker.trackClick()
      toggleShareMenu(false)
    } else if (shareMenu.visibility == VISIBLE) {
      AnalyticsTracker.trackClick()
      hideShareMenu()
    } else {
      action()
    }
  }

  // ------------------------------> Storage privileges
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // A grant counts if the first result is granted, or if the permission is already held when
    // checked again.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == STORAGE_PERMISSION_REQUEST) {
      // Once granted, the chooser opens straight away, continuing the share that shareToTarget
      // began.
      if ((permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED)
        || PermissionHelper.hasPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      ) {
        toggleShareMenu(true)
      } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
      ) {
        // Reached on a denial when no rationale should be shown, as after "don't ask again"; the
        // Snackbar offers a way to the app's settings page.
        @Suppress("DEPRECATION") Snackbar.make(
          window.decorView,
          getString(R.string.shape_permissions_tip), Snackbar.LENGTH_LONG
        )
          .setAction(getString(R.string.shape_setting)) { v -> openAppSettings(v) }
          .show()
      }
    }
  }

  /**
   * Opens this app's details page in system settings, using a package URI built from packageName.
   */
  private fun openAppSettings(v: View?) {
    val intent = Intent()
    // NEW_TASK starts settings in its own task, outside this activity's stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
  }
  // <------------------------------ Storage privileges

  override fun onProgress(animator: Boolean, progress: Float) {
    // 设置进度
    pBar?.setProgress(progress * 100)
  }

  /**
   * Called when the output file is ready. Image output is shared to the recorded target,
   * local-save output is not, and the done animation plays in both cases.
   */
  override fun onStatusChanged(existVideo: Boolean, outPath: String) {
    // 非视频的情况
    if (!presenter.isVideo) {
      // 分享到其他平台
      shareToApp(presenter.colorIndex!!, activityContext, outPath)
    }
    playDoneAnimation()
  }

  /**
   * Tells every fragment to reset its adorn state.
   */
  override fun onAdornRefresh() {
    for (listener in eventListeners) {
      listener.onReset()
    }
  }

  /**
   * On true, painting starts; on false, the screen exits through runUnlessBusy, showing the
   * preview again before finishing.
   */
  override fun onToggle(on: Boolean) {
    if (on) {
      actionPresenter.startPainting()
    } else {
      runUnlessBusy {
        showInterstitialAd()
        proAnimView!!.visibility = VISIBLE
        finish()
      }
    }
  }

  override fun onFragmentAttached(imp: EventListener) {
    // Fragments register themselves on attach. onAdorn, onAdornRefresh and shouldHandle forward to every
    // one of them, and the list is emptied in onDestroy.
    eventListeners.add(imp)
  }

  /**
   * Shows or hides the left panel, unless the activity is already destroyed.
   */
  override fun onVisibilityChanged(visibility: Boolean) {
    if (!ActivityUtils.isDestroyed(activityContext)) {
      findViewById<View>(R.id.ll_left).visibility = if (visibility) VISIBLE else GONE
    }
  }
}
