/*
 * Runs the main screen: a three-page pager with tab icons, plus the hub through which presenter
 * callbacks reach the registered ItemActionListener objects, some routed by the listener's type
 * string. Opening a picture goes openPicture → playOrShowDialog → animateAndPlay or
 * showPlayDialog. The animation uses one shared ImageAnimator popup, held weakly and rebuilt when
 * cleared. After it, startPlay downloads any missing assets and launches the paint screen.
 * initPresenter restores counters from preferences and advances a day count. onResume clears a
 * leftover popup, then shows either a pending rate dialog or a one-time questionnaire.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ixtafen.ad.base.AdManager
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.event.EwEventSDK
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.BannerBean
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseAdActivity
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ToggleHandler
import com.ixtafen.zaldelia.paint.ui.view.MainViewPaper
import com.ixtafen.nativead.NativeAdInfo
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.sdkX
import com.google.gson.internal.LinkedTreeMap
import com.magic.paint.pixel.art.color.by.number.R
import app.dialog.PlayInfoDialog
import app.dialog.VideoLockDialog
import app.dialog.SubscribeDialog2
import app.settings.SettingsFragment
import app.settings.WorkTabsFragment
import app.settings.MineFragment
import java.lang.ref.WeakReference
import java.util.UUID
import app.util.AnalyticsHelper
import app.util.LayoutBounds
import util.ClickFeedback
import app.util.PrefsHelper
import app.storage.SystemUiHelper
import app.storage.ScaleTouchHelper
import app.storage.FragmentClearer
import app.storage.ActivityUtils
import app.download.DownloadHelper
import app.util.SvgDownloadHelper
import app.storage.ClickGuard
import app.animation3.ImageAnimator
import adapter.TabItem
import adapter.TabPagerAdapter
import app.config.FeatureFlags
import store.AppState
import app.listener.EventListener
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener
import app.logging2.DialogCallback
import app.logging2.DebugLogger
import analytics.EventLogger
import com.ixtafen.sdkx.ads

/**
 * Main screen hosting the three-tab pager; it also receives presenter callbacks and routes them to
 * the registered ItemActionListener pages.
 */
// The fourth supertype was ItemActionListener (the pages' listener); MainPresenter.addAdornListener(this)
// needs the adorn listener.
class MainActivity : BaseAdActivity(), EventListener, BannerRepository, ToggleHandler, DebugLogger {
    /**
     * Held weakly so the dialog can be collected; showPlayDialog builds a new one when the
     * reference is null or cleared, and onCollectChanged updates it only while it is still
     * showing.
     */
    private var playDialogRef: WeakReference<PlayInfoDialog>? = null

    /**
     * Read only through getPaintPopup, which builds a new ImageAnimator over rl_root whenever this
     * reference is null or its target has been cleared.
     */
    private var paintPopupRef: WeakReference<ImageAnimator>? = null

    /**
     * Built in initPresenter; onResume dereferences it with !!, so a pending rate request seen
     * before initPresenter has run would throw.
     */
    private var rateDialog: RateDialog? = null
    /**
     * Built on first access, with this activity passed as each of the three constructor arguments.
     */
    private val presenter by lazy {
        MainPresenter(this,
            this, this)
    }
    /**
     * Order matters: registerListener removes and re-adds, so a listener appears at most once and
     * moves to the end, and the find-based routing in onCollectChanged and onThemeSvgsAdded picks
     * the first match by type.
     */
    private val listeners = mutableListOf<ItemActionListener>()
    /**
     * List order fixes the page indexes 0, 1, 2 that selectTab, setSelectedIndex and the page
     * change listener map to iv_mine, iv_work and iv_set.
     */
    private val tabs by lazy {
        listOf(
            TabItem(MineFragment()),
            TabItem(WorkTabsFragment()),
            TabItem(SettingsFragment())
        )
    }
    /**
     * The lookup runs once on first access and is cached, so it must not be read before the
     * content view holding R.id.viewpager is set.
     */
    private val viewPager by lazy {
        findViewById<MainViewPaper>(R.id.viewpager)
    }

    /**
     * With an image, the popup animates it from the start bounds to the centered rect over 500 ms.
     * Animation end starts play and leaves the popup attached (keepAfterEnd), and onResume resets
     * it later. An image load error starts play and resets the popup at once.
     */
    private fun animateAndPlay(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?, dialogRect: IntArray?, itemLocation: IntArray?) {
        // apply returns its receiver, so the elvis branch runs only when imagePath is null; play
        // then starts with no animation and startPlay receives null.
        imagePath?.apply { } ?: return startPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath)
        val rect = LayoutBounds.getCenterRect()
        // dialogRect wins when both are given; at least one must be non-null here, or the !! below
        // throws.
        val startBounds: IntArray? = dialogRect ?: itemLocation
        getPaintPopup().createAttributes(startBounds!!, rect)
            .setDuration(500)
            .setHideDelay(1000)
            .setKeepAfterEnd(true)
            .setAnimationEndCallback { this.playOnly(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath) }
            .setImageErrCallback { playAndClose(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath) }
            .withImagePath(imagePath)
            .start()
    }

    /**
     * Request code 1001 keeps share results apart from the paint screen's 1002.
     */
    private fun shareOnly(svgKey: String, svgName: String, playKey: String, preImage: String) {
        ShareActivity.start(this, 1001, svgKey, svgName, playKey, preImage)
    }

    /**
     * Used when the popup image fails to load, so the popup is reset right after the share screen
     * is started.
     */
    private fun shareAndClose(svgKey: String, svgName: String, playKey: String, preImage: String) {
        shareOnly(svgKey, svgName, playKey, preImage)
        close()
    }

    /**
     * Steps run in a fixed order: save the play key, drop it from the static and recent lists,
     * then clear the play. A removal returning -1 skips its notification. If the play is only in
     * the recent list, only onRecentPlayChanged(-1) fires.
     */
    private fun deleteImage(type: String, svgKey: String, playKey: String) {
        presenter.savePlayKey(svgKey, playKey)
        if (presenter.removeStaticPlay(playKey) != -1) {
            listeners.forEach { it.onPlayListChanged() }
        }
        if (presenter.removeRecentPlay(playKey) != -1) {
            listeners.forEach { it.onRecentPlayChanged(-1) }
        }
        presenter.clearPlay(type, svgKey)
    }

    /**
     * Re-entry after a download or a retry re-checks isAssetComplete, so a failed package triggers
     * another download rather than opening the paint screen.
     */
    private fun startPlay(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?) {
        // A picture whose files are not on disk has its package downloaded and unpacked first;
        // when that fails, the network error dialog offers to try again.
        if (!DownloadHelper.isAssetComplete(svgName)) {
            // done == true treats a null or false result as failure, and the second
            // isAssetComplete check also treats a reported success with incomplete files as
            // failure.
            DownloadHelper.downloadWithProgress(svgName, { }) { done ->
                if (done == true && DownloadHelper.isAssetComplete(svgName)) {
                    startPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath)
                } else if (!ActivityUtils.isDestroyed(this)) {
                    SvgDownloadHelper.showNetworkErrorDialog(this) {
                        startPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath)
                    }
                }
            }
            return
        }
        // Themes for the type are loaded before the paint screen starts under request code 1002;
        // the last two arguments are passed as null.
        presenter.loadThemes(activityContext, type)
        PaintGameActivity.start(this, 1002,
            svgKey, svgName, playKey, isNewPlay, imagePath, isGradient, null, null)
    }

    /**
     * Animation-end path: the popup is left attached and only reset later, in onResume or by back.
     */
    private fun playOnly(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?) {
        startPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath)
    }

    /**
     * Image-error path: play starts and the popup is reset in the same call.
     */
    private fun playAndClose(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?) {
        startPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath)
        close()
    }

    /**
     * One dialog instance is reused while the weak reference still holds it; each call refills it
     * through showPlayInfo.
     */
    private fun showPlayDialog(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, imagePath: String, srcImgPath: String, isCollect: Boolean, position: Int, location: IntArray?, listener: DialogCallback) {
        if (this.playDialogRef == null || this.playDialogRef!!.get() == null) {
            val playInfoDialog = PlayInfoDialog(activityContext, this)
            this.playDialogRef = WeakReference(playInfoDialog)
        }
        this.playDialogRef?.get()?.showPlayInfo(type, isGradient, svgKey, svgName, playKey,
            imagePath, srcImgPath, isCollect, position, location, listener)
    }

    /**
     * Goes through getPaintPopup, so if the old popup was collected a fresh one is built and then
     * reset.
     */
    private fun close() {
        getPaintPopup().reset()
    }

    /**
     * An empty play key skips the info dialog and starts a new play with animation; any other key
     * opens the info dialog, and dialogRect and itemLocation are used only on the new-play path.
     */
    private fun playOrShowDialog(
        type: String,
        isGradient: Boolean,
        svgKey: String,
        svgName: String,
        playKey: String,
        imagePath: String,
        srcImgPath: String,
        isCollect: Boolean,
        position: Int,
        location: IntArray?,
        listener: DialogCallback,
        dialogRect: IntArray?,
        itemLocation: IntArray?
    ) {
        // No play key yet: start a fresh play under a new key
        if (TextUtils.isEmpty(playKey)) {
            // With no existing key, a random UUID names the new play and isNewPlay is forced
            // to true; the info dialog is skipped.
            val tempKey = UUID.randomUUID().toString()
            animateAndPlay(type, isGradient, svgKey, svgName, tempKey,
                true, imagePath, dialogRect, itemLocation)
            return
        }
        showPlayDialog(type, isGradient, svgKey, svgName, playKey, imagePath, srcImgPath, isCollect,
            position, location, listener)
    }

    /**
     * Besides returning the layout, this applies the window style (0, false), the same style
     * selectTab gives the first tab.
     */
    override fun getLayoutId(): Int {
        SystemUiHelper.applyWindowStyle(window, 0, false)
        return R.layout.activity_main
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        presenter.loadData()
    }

    override fun initPresenter() {
        super.initPresenter()
        // Clears fragments held by the support FragmentManager before onBannersLoaded attaches a
        // new pager adapter over the tabs list.
        FragmentClearer.removeAllFragments(this.supportFragmentManager)
        // A false grant finishes the activity; a true grant only plays the click sound.
        sdkX.launchFlow(this) { _, granted ->
            if (!granted) {
                finish()
            } else {
                ClickFeedback.play()
            }
        }
        AdManager.attachActivity(this)

        // Star count is logged and saved under "rateStarCount" on each progress callback, so the
        // value restored below survives restarts.
        rateDialog = RateDialog.Builder()
            .setThreshold(3)
            .setOpenStore(true)
            .buildWithoutSecret(
                this, "uq52sdu1quse9vlh", true
            )
            .setCallback(object : RateDialog.RateCallback {
                override fun onProgress(stars: Int) {
                    EwEventSDK.logEventWithParams(this@MainActivity, "button_click", mapOf("button_id" to "rate", "flags" to stars))
                    AppState.rateStarCount = stars
                    PrefsHelper.putInt(
                        this@MainActivity, "rateStarCount",
                        AppState.rateStarCount
                    )
                }
            })
        // Counters are restored with default 0; the keys are case-sensitive, and the rate dialog
        // count is stored under "ShowRateDialogCount" with a capital S.
        AppState.saveCount = PrefsHelper.getInt2(
            this, "saveCount",
            0
        )
        AppState.rateStarCount = PrefsHelper.getInt2(
            this, "rateStarCount",
            0
        )
        AppState.allTime = PrefsHelper.getInt2(
            this, "allTime",
            0
        )
        AppState.allDay = PrefsHelper.getInt2(
            this, "allDay",
            0
        )
        AppState.showRateDialogCount = PrefsHelper.getInt2(
            this, "ShowRateDialogCount",
            0
        )
        AppState.firstLogOnDay = PrefsHelper.getLong2(
            this, "firstLogOnDay",
            0L
        )
        //以下计算 登录的天数---------------
        if (AppState.firstLogOnDay != 0L) {//为0说明第一次启动
            val now =
                System.currentTimeMillis()//单位注意是毫秒
            // Elapsed milliseconds become fractional days: 36 hours gives 1.5, so allDay
            // increments and the stored time moves to now; 20 hours gives about 0.83 and nothing
            // changes. allDay thus counts launches at least 24 hours after the last recorded one,
            // not calendar days.
            val day =
                (now - AppState.firstLogOnDay) / 1000.0f / 3600 / 24
            if (day >= 1) {//时间过了1天
                ++AppState.allDay
                AppState.firstLogOnDay = System.currentTimeMillis()//记录这次登录的时间
                PrefsHelper.putInt(
                    this, "allDay",
                    AppState.allDay
                )
                PrefsHelper.putLong(
                    this, "firstLogOnDay",
                    AppState.firstLogOnDay
                )
            }
        } else {
            // A zero stored time marks the first launch, which counts as day 1 and stores the
            // start time.
            AppState.firstLogOnDay = System.currentTimeMillis()//记录第一次启动的时间
            ++AppState.allDay
            PrefsHelper.putInt(
                this, "allDay",
                AppState.allDay
            )
            PrefsHelper.putLong(
                this, "firstLogOnDay",
                AppState.firstLogOnDay
            )
        }
    }

    protected override fun onPostInit() {
        // Both static registrations are undone in onDestroy; without that, MainPresenter would
        // keep calling a destroyed activity.
        MainPresenter.addListener(this)
        setClickListenersById(R.id.iv_mine, R.id.iv_work, R.id.iv_set)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_mine),  0.6f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_work),  0.6f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_set),  0.6f)
        MainPresenter.addAdornListener(this)
        // Swiping only updates the icons; unknown positions fall back to the first icon.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateTabIcons(when (position) {
                    0 -> R.id.iv_mine
                    1 -> R.id.iv_work
                    2 -> R.id.iv_set
                    else -> R.id.iv_mine
                })
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Each tab button plays the click sound, moves the pager and marks its icon selected.
     */
    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        when (v?.id) {
            R.id.iv_mine -> {
                ClickFeedback.play()
                selectTab(R.id.iv_mine)
                updateTabIcons(R.id.iv_mine)
            }
            R.id.iv_work -> {
                ClickFeedback.play()
                selectTab(R.id.iv_work)
                updateTabIcons(R.id.iv_work)
            }
            R.id.iv_set -> {
                ClickFeedback.play()
                selectTab(R.id.iv_set)
                updateTabIcons(R.id.iv_set)
            }
        }
    }

    /**
     * The first tab uses window style (0, false) and the others (-1, true); onWindowFocusChanged
     * reapplies the same mapping from currentItem.
     */
    private fun selectTab(tabId: Int) {
        when (tabId) {
            R.id.iv_mine -> {
                SystemUiHelper.applyWindowStyle(window, 0, false)
                viewPager.currentItem = 0
            }
            R.id.iv_work -> {
                SystemUiHelper.applyWindowStyle(window, -1, true)
                viewPager.currentItem = 1
            }
            R.id.iv_set -> {
                SystemUiHelper.applyWindowStyle(window, -1, true)
                viewPager.currentItem = 2
            }
            else -> viewPager.currentItem = -1
        }
    }

    /**
     * The final !! relies on the reference having just been set when it was null or cleared.
     */
    private fun getPaintPopup(): ImageAnimator {
        if (this.paintPopupRef == null || this.paintPopupRef!!.get() == null) {
            val rootLayout = findViewById<ViewGroup>(R.id.rl_root)
            val paintPopup = ImageAnimator(activityContext, rootLayout)
            this.paintPopupRef = WeakReference(paintPopup)
        }
        return this.paintPopupRef!!.get()!!
    }

    protected override fun onDestroy() {
        super.onDestroy()
        MainPresenter.removeAdornListener(this)
        MainPresenter.removeListener(this)
        presenter.onDestroy()
    }

    /**
     * A popup left attached after an animation, on returning from the paint or share screen, is
     * reset here. A pending rate dialog takes priority, so the questionnaire is not shown on that
     * resume.
     */
    protected override fun onResume() {
        super.onResume()
        if (getPaintPopup().isImageAttached()) {
            getPaintPopup().reset()
        }
        if (AppState.rateDialogPending) {
            EwEventSDK.logEventWithParams(this, "popup_window", mapOf("popup_id" to "rate"))
            rateDialog!!.show()
            AppState.rateDialogPending = false
        } else {
            showTypeQaIfNeeded()
        }
    }

    /**
     * One-shot: the flag is cleared before the screen starts. Example: a threshold of 3 and a play
     * count of 3 opens it; a count of 2 waits.
     */
    private fun showTypeQaIfNeeded() {
        if (SPConfig.IS_SHOW_TYPE_QA.value) {
            val count = SPConfig.GET_PLAY_SVG_COUNT.value
            if (SPConfig.GET_PLAY_SVG_COUNT_SHOW_QA.value <= count) {
                SPConfig.IS_SHOW_TYPE_QA.value = false
                TypeQAActivity.start(activityContext)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The view's y in the window is taken as the status bar height and kept only if under
            // a tenth of the decor height, e.g. below 192 for a height of 1920.
            if (window.decorView.height > 0) {
                val view = this.findViewById<View>(R.id.view)
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val statusBarHeight = location[1]//状态栏高度
                val displayY = window.decorView.height
                if (statusBarHeight < displayY / 10) {
                    SystemUiHelper.updateTopMargin(statusBarHeight)
                }
            }
        }
        if (hasFocus) {
            SystemUiHelper.applyWindowStyle(window, if (viewPager.currentItem > 0) -1 else 0, viewPager.currentItem > 0)
        }
    }

    /**
     * A new lock dialog is created on each call, unlike the reused play dialog.
     */
    private fun showNativeAd(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, imagePath: String, position: Int, location: IntArray?, listener: DialogCallback) {
        val lockDialog = VideoLockDialog(activityContext, this)
        lockDialog.showLock(type, isGradient, svgKey, svgName, playKey, imagePath, position, location, listener)
    }

    override fun onImageUp(key: String) {
        presenter.setTitle(key)
    }

    /**
     * Every touch goes to all listeners before normal dispatch, whether or not a child later
     * consumes it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        for (it in listeners) {
            it.onTouch(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The getters below delegate straight to the presenter, and listeners read their lists through
     * them.
     */
    override fun getItems(): List<PlayInfoBean> {
        return presenter.getRecentPlays()
    }

    // The Play tab reads this as its list of plays; it returned the liked pictures.
    override fun getAll(): List<PlayInfoBean> {
        return presenter.getPlays()
    }

    // The liked pictures (CollectListFragment).
    override fun getDrafts(): List<SvgInfoBean> {
        return presenter.getCollects()
    }

    override fun getHistory(): List<SvgInfoBean> {
        return presenter.getAllSvgs()
    }

    override fun queryByName(type: String): List<SvgInfoBean>? {
        return presenter.getSvgsByType(type)
    }

    /**
     * Each call builds a new adapter over the same tabs list and resets to the first tab and its
     * style.
     */
    override fun onBannersLoaded() {
        val adapter = TabPagerAdapter(this.supportFragmentManager, tabs)
        viewPager.adapter = adapter
        selectTab(R.id.iv_mine)
        updateTabIcons(R.id.iv_mine)
    }

    override fun getBanner(): BannerBean {
        return presenter.getRemoveAdsBanner()
    }

    override fun buyRemoveAds() {
        presenter.buyRemoveAds()
    }

    override fun getFavorites(): List<BannerBean> {
        return presenter.getBanners()
    }

    override fun findKey(theme: String): String {
        return presenter.getThemeName(theme)
    }

    override fun getSettingsMap(): LinkedTreeMap<String, MutableList<SvgInfoBean>> {
        return presenter.getSvgMap()
    }

    override fun openSubscription() {
        SubActivity.start(activityContext)
    }

    /**
     * The unlock is recorded with the presenter before the validity check, so it is kept even when
     * play does not start.
     */
    override fun unlockVideoAndPlay(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?, dialogRect: IntArray?, itemLocation: IntArray?) {
        presenter.unlockVideo(type, svgKey)
        // The paint screen opened only when this activity was no longer valid (the check was
        // negated).
        if (ActivityUtils.isActivityValid(activityContext)) {
            requestPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath, dialogRect, itemLocation)
        }
    }

    /**
     * Indexes outside 0..2 fall back to the first tab for both the page and the icon.
     */
    override fun setSelectedIndex(index: Int) {
        ClickFeedback.play()
        selectTab(when (index) {
            0 -> R.id.iv_mine
            1 -> R.id.iv_work
            2 -> R.id.iv_set
            else -> R.id.iv_mine
        })
        updateTabIcons(when (index) {
            0 -> R.id.iv_mine
            1 -> R.id.iv_work
            2 -> R.id.iv_set
            else -> R.id.iv_mine
        })
    }

    /**
     * Only listeners whose type is "general" hear of the premium change.
     */
    override fun onBannersUpdated() {
        for (it in listeners) {
            if (it.type == "general") {
                it.onPremiumChanged()
            }
        }
    }

    override fun onPlayListChanged() {
        listeners.forEach { it.onPlayListChanged() }
    }

    override fun onNetResRefresh() {
        listeners.forEach { it.onRefresh() }
    }

    /**
     * This removes the listener from the list and does nothing if it is absent.
     */
    override fun setOnChangeListener(listener: ItemActionListener) {
        listeners.remove(listener)
    }

    /**
     * Every listener is refreshed and told of the premium change, the subscribe dialog is
     * optional, and the result is always true.
     */
    override fun shouldHandle(showSubscribe: Boolean): Boolean {
        listeners.forEach({
            it.onRefresh()
            it.onPremiumChanged()
        })
        if (showSubscribe) {
            SubscribeDialog2(activityContext).show()
        }
        return true
    }

    /**
     * Liking applies at once; unliking waits for the positive button. The button colors are set
     * after show, because AlertDialog buttons exist only once the dialog is shown.
     */
    override fun setCollect(type: String, svgKey: String, isCollect: Boolean) {
        if (isCollect) {//红心则收藏
            presenter.setCollect(type, svgKey, true)
        } else {//无红心则确认后清除收藏
            ClickFeedback.play()
            val dialog = AlertDialog.Builder(activityContext)
                .setMessage(R.string.np_cancel_collect)
                .setPositiveButton(R.string.app_yes_big) { dialog, _ ->
                    ClickFeedback.play()
                    presenter.setCollect(type, svgKey, false)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.app_cancel_big) { dialog, _ ->
                    ClickFeedback.play()
                    dialog.dismiss()
                }
                .create()
            val colorAccent = ContextCompat.getColor(activityContext, R.color.color_5840FF)
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorAccent)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorAccent)
        }
    }

    /**
     * An index of -1 skips notifying the listeners.
     */
    override fun onPlayCleared(type: String, index: Int) {
        if (index != -1) {
            listeners.forEach { it.onItemUpdated(type, index) }
        }
    }

    override fun onSvgFileReady(svgKey: String, type: String, index: Int) {
        if (index != -1) {
            listeners.forEach { it.onItemChanged(svgKey, type, index) }
        }
    }

    /**
     * An analytics event is recorded on each call before the presenter binds the ad.
     */
    override fun wrapNativeAd(bean: NativeAdInfo): NativeAdInfo {
        AnalyticsHelper.trackAdjustEvent("ej13pv")
        return presenter.bindNativeAd(activityContext, bean)
    }

    override fun onSvgPlayUpdated(type: String, index: Int) {
        if (index != -1) {
            listeners.forEach { it.onItemUpdated(type, index) }
        }
    }

    /**
     * Exactly one icon is selected when selectedId matches a tab, and none otherwise.
     */
    private fun updateTabIcons(selectedId: Int) {
        findViewById<AppCompatImageView>(R.id.iv_mine).isSelected = selectedId == R.id.iv_mine
        findViewById<AppCompatImageView>(R.id.iv_work).isSelected = selectedId == R.id.iv_work
        findViewById<AppCompatImageView>(R.id.iv_set).isSelected = selectedId == R.id.iv_set
    }

    override fun onVideoUnlocked(type: String, index: Int) {
        // Unlike onPlayCleared and onSvgPlayUpdated, index -1 is passed through here.
        listeners.forEach { it.onItemUpdated(type, index) }
    }

    override fun onRecentPlayChanged(index: Int) {
        listeners.forEach { it.onRecentPlayChanged(index) }
    }

    override fun onBannerChanged(index: Int) {
        listeners.forEach { it.onBannerChanged(index) }
    }

    /**
     * Re-registering an existing listener moves it to the end rather than adding a duplicate.
     */
    override fun registerListener(listener: ItemActionListener) {
        listeners.remove(listener)
        listeners.add(listener)
    }

    override fun requestPlay(type: String, isGradient: Boolean, svgKey: String, svgName: String, playKey: String, isNewPlay: Boolean, imagePath: String?, dialogRect: IntArray?, itemLocation: IntArray?) {
        animateAndPlay(type, isGradient, svgKey, svgName, playKey, isNewPlay, imagePath, dialogRect, itemLocation)
    }

    /**
     * This mirrors animateAndPlay, but the target is the rect below the status bar and there is no
     * null-image shortcut. The !! throws when both dialogRect and itemLocation are null.
     */
    override fun requestShare(svgKey: String, svgName: String, playKey: String, preImage: String, dialogRect: IntArray?, itemLocation: IntArray?) {
        val rect = LayoutBounds.getRectBelowStatusBar(activityContext)
        val startBounds: IntArray? = dialogRect ?: itemLocation
        getPaintPopup().createAttributes(startBounds!!, rect)
            .setDuration(500)
            .setHideDelay(1000)
            .setKeepAfterEnd(true)
            .setImageErrCallback { shareAndClose(svgKey, svgName, playKey, preImage) }
            .setAnimationEndCallback { shareOnly(svgKey, svgName, playKey, preImage) }
            .withImagePath(preImage)
            .start()
    }

    override fun openCourse() {
        ClickFeedback.play()
        startActivity(Intent(activityContext, CourseActivity::class.java))
    }

    /**
     * Taps are ignored while the popup holds an image. Play goes ahead if the tap is fromMiddle,
     * the user is subscribed, revealAnim and shouldClickReset are both set, or the legacy flag is
     * on. Otherwise revealAnim opens the video lock dialog, and without it the subscription screen
     * opens. Example: revealAnim true, shouldClickReset false, not subscribed, flag off → video
     * lock.
     */
    override fun openPicture(type: String, isGradient: Boolean, svgKey: String, svgName: String, imagePath: String, srcImgPath: String, playKey: String, shouldClickReset: Boolean, revealAnim: Boolean, fromMiddle: Boolean, isCollect: Boolean, position: Int, location: IntArray?, listener: DialogCallback) {
        ClickFeedback.play()
        if (getPaintPopup().isImageAttached()) {
            return
        }

        val isSubscribed = AdConfig.IS_SUBSCRIBE.value()
        if (fromMiddle || isSubscribed || (revealAnim && shouldClickReset) || FeatureFlags.instance.enableLegacyConfig) {
            playOrShowDialog(type, isGradient, svgKey, svgName, playKey, imagePath, srcImgPath, isCollect, position, location, listener, null, location)
        } else {
            if (revealAnim) {
                showNativeAd(type, isGradient, svgKey, svgName, playKey, imagePath, position, location, listener)
            } else {
                openSubscription()
            }
        }
    }

    /**
     * Example: a last ad 20 s ago gives 20000 / 1000 = 20, not over 30, so the method returns
     * without showing an ad or logging.
     */
    override fun showAd() {
        // The gap is in ms and divided by 1000: it was compared with 30000 (seconds, about 8 h 20
        // min) for a 30 s gap. lastAdTime was never written, so the gap never held an ad back.
        if (!AppState.rateDialogPending && !AdConfig.IS_SUBSCRIBE.value
            && !AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value
            && (System.currentTimeMillis() - AppState.lastAdTime) / 1000 > 30L) {
            val map = HashMap<String, String>()
            val adType = AdType.INTERSTITIAL
            if (ads.hasAd(adType)) {
                map["flags"] = "has_ad"
                // The time is stored before showing, so a second call within 30 s is held back
                // even if the ad never completes.
                AppState.lastAdTime = System.currentTimeMillis()
                ads.showAd(adType) { result: AdResult ->
                        if (result == AdResult.COMPLETE) {
                            runOnUiThread { AnalyticsHelper.trackAdjustEvent("g6znu2") }
                        }
                }
            } else {
                map["flags"] = "no_ad"
            }
            // The event is logged only when the outer conditions pass, with "has_ad" or "no_ad"
            // telling whether an interstitial was ready.
            map["ad_type"] = "interstitial"
            EventLogger.log("ad_call", map)
        }
    }

    override fun onThemeSvgsAdded() {
        // Only the first listener of type "mine" is told.
        listeners.find { it.type == "mine" }?.onThemeSvgsAdded()
    }

    /**
     * deleteImage runs only from the positive button; cancelling leaves the play untouched.
     */
    override fun requestDelete(type: String, svgKey: String, playKey: String) {
        ClickFeedback.play()
        val dialog = AlertDialog.Builder(activityContext)
            .setMessage(R.string.np_delete_img)
            .setPositiveButton(R.string.app_yes_big) { dialog, _ ->
                ClickFeedback.play()
                deleteImage(type, svgKey, playKey)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.app_cancel_big) { dialog, _ ->
                ClickFeedback.play()
                dialog.dismiss()
            }
            .create()
        val colorAccent = ContextCompat.getColor(activityContext, R.color.color_5840FF)
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorAccent)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorAccent)
    }

    /**
     * "play_dialog" updates the dialog only while it is showing, and "collect" refreshes its
     * listener instead of passing the index. "ALL", "play" and any other type send the index to
     * the first listener whose type matches, and nothing happens if none matches.
     */
    override fun onCollectChanged(type: String, svgKey: String, index: Int, isCollect: Boolean) {
        if (type == "play_dialog") {
            if (this.playDialogRef?.get() != null && this.playDialogRef?.get()!!
                    .isShowing) {
                this.playDialogRef?.get()?.setLiked(svgKey, isCollect)
            }
        } else {
            if (type == "ALL") {
                val listener = listeners.find {
                    it.type == "ALL"
                }
                listener?.onCollectChanged(index, isCollect)
            } else if (type == "play") {
                val listener = listeners.find {
                    it.type == "play"
                }
                listener?.onCollectChanged(index, isCollect)
            } else if (type == "collect") {
                val listener = listeners.find {
                    it.type == "collect"
                }
                listener?.onRefresh()
            } else {
                val listener = listeners.find {
                    it.type == type
                }
                listener?.onCollectChanged(index, isCollect)
            }
        }
    }

    override fun onBackPressed() {
        ClickFeedback.play()
        // The first back press only closes an attached popup.
        if (getPaintPopup().isImageAttached()) {
            getPaintPopup().reset()
        } else {
            // Exit happens only when ClickGuard.isAllowed(-1, 3000L) returns true; otherwise the
            // exit tip toast is shown.
            if (ClickGuard.isAllowed(-1, 3000L)) {
                super.onBackPressed()
            } else {
                Toast.makeText(activityContext, R.string.app_click_exit_tip, Toast.LENGTH_SHORT).show()
            }
        }

    }

    companion object

}
