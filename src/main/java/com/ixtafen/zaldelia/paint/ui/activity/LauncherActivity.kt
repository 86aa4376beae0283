/*
 * Shows a start animation while one-off data work runs in the background, then opens MainActivity
 * once two flags allow it. initData does three things: it attaches an end listener to the Lottie
 * view, loads the animation asynchronously, and starts an Rx subscriber. That subscriber migrates
 * preferences and stored play data, then copies bundled pictures, themes, frames, papers, textures
 * and walls from assets into files and database rows. Several paths call launchMainIfReady: the
 * animation ending or failing to load, the copy task finishing or failing, and the AppLovin
 * broadcast. That method acts only when AdClock.isFirstShowCmp and AdClock.isAnimDone are both
 * true. Each copy routine adds rows only for names that are not already among the visible stored
 * rows.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.PaperStore
import com.ixtafen.zaldelia.paint.database.PlayRepository
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import com.ixtafen.zaldelia.paint.database.obj.ThemeInfoBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.ixtafen.zaldelia.paint.model.SvgPlayDataSnapshot
import com.ixtafen.zaldelia.paint.model.config.AdornConfigBean
import com.ixtafen.zaldelia.paint.model.config.FrameBean
import com.ixtafen.zaldelia.paint.model.config.PaperBean
import com.ixtafen.zaldelia.paint.model.config.TextureBean
import com.ixtafen.zaldelia.paint.model.config.WallBean
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean
import com.ixtafen.zaldelia.paint.model.gameRes.ResBean
import com.ixtafen.zaldelia.paint.model.gameRes.ResConfigBean
import com.ixtafen.zaldelia.paint.model.gameRes.ThemeBean
import com.ixtafen.zaldelia.paint.sheet.PaintSheet
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseDefaultActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.magic.paint.pixel.art.color.by.number.R
import io.paperdb.Paper
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import app.analytics2.ThemeResources
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.CompositionCallback
import app.storage.LogUtils
import app.storage.LottieLoader
import app.storage.PathRegistry
import app.storage.ScreenUtils
import app.storage.SystemUiHelper
import app.util.AnalyticsTracker
import app.util.ColorHelper
import app.util.DayStarts
import app.util.PathManager
import app.util.SvgDownloadHelper
import app.util.PrefsHelper
import app.database.FrameResDao
import app.database.PaperResDao
import app.database.TextureResDao
import app.database.WallResDao
import data.manager.SvgInfoDbHelper
import data.manager.ThemeInfoDbHelper
import ads.AdClock

class LauncherActivity : BaseDefaultActivity() {

    /**
     * Stays null when the stored consent flag is already true, because no receiver is registered
     * in that case and navigation waits only for the animation.
     */
    private var appLovinReceiver: AppLovinReceiver? = null

    /**
     * Defers findViewById until the first call to findAnimView instead of running it while the
     * activity is constructed, when there is no window content yet.
     */
    private val animViewLazy = lazy {
        findViewById<LottieAnimationView>(R.id.la_anim)
    }

    private val pendingCount = AtomicInteger(2)

    override fun initViews() {
        // A null or empty stored music path falls back to the bundled default track.
        val musicPath = SPConfig.GET_MUSIC_PATH.getValue() as String?
        if (TextUtils.isEmpty(musicPath)) {
            AnalyticsTracker.playMusic("adorn/music/default.mp3", true)
        } else {
            AnalyticsTracker.playMusic(musicPath!!)
        }

        // The in-memory consent flag is seeded from prefs, with false as the default, so returning
        // users who already saw consent skip the broadcast wait.
        AdClock.isFirstShowCmp = PrefsHelper.getBoolean2(this, "isFirstShowCmp", false)
        if (!AdClock.isFirstShowCmp) {
            // Wait for the AppLovin SDK to report that it is initialized before leaving the launcher
            appLovinReceiver = AppLovinReceiver().apply {
                val filter = IntentFilter().apply {
                    addAction("APPLOVIN_INITIALIZED")
                }
                // From API 34, receivers registered at runtime must state whether they are
                // exported; RECEIVER_EXPORTED lets the init broadcast reach this receiver.
                if (Build.VERSION.SDK_INT >= 34) {
                    registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
                } else {
                    registerReceiver(this, filter)
                }
                // The receiver keeps this activity so onReceive can persist the flag and retry
                // navigation.
                setActivity(this@LauncherActivity)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When playback ends, the animation flag is set and a navigation attempt is posted for
        // later.
        findAnimView().addAnimatorListener(object : AnimatorListenerAdapter() {

            private fun delayedLaunch(activity: LauncherActivity) {
                activity.launchMainIfReady()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                AdClock.isAnimDone = true
                // Navigation is tried 1000 ms after the animation ends, on the UI thread through
                // the decor view; if there is no window, nothing is posted and launching depends
                // on the other callers.
                window?.decorView?.postDelayed({ delayedLaunch(this@LauncherActivity) }, 1000L)
            }
        })
        // The composition loads asynchronously. onLoaded attaches it with the view hidden, then
        // posts layoutAnimView so the view has a measured height, and layoutAnimView in turn posts
        // playback.
        LottieLoader.loadComposition(activityContext!!, "anim_json/start.json", object : CompositionCallback<LottieComposition>() {

            private fun layoutAnimView(activity: LauncherActivity) {
                val layoutParams = activity.findAnimView().layoutParams as ViewGroup.MarginLayoutParams
                // The width becomes 73% of the screen width, and the view is centred vertically
                // and then lifted by 10% of the screen height. With a 2000 px screen and a current
                // view height of 600 px, the top margin is (2000 - 600) / 2 - 200 = 500. The
                // height used is the one from before the new width is applied.
                layoutParams.width = (ScreenUtils.screenWidth() * 0.73f).toInt()
                layoutParams.topMargin =
                    (ScreenUtils.screenHeight() - activity.findAnimView().height) / 2 - (ScreenUtils.screenHeight() * 0.1f).toInt()
                activity.findAnimView().layoutParams = layoutParams
                activity.findAnimView().visibility = View.VISIBLE
                // Playback is posted so it starts after the new layout params have been applied
                // and the view is visible.
                activity.window?.decorView?.post { startAnimation(activity) }
            }

            private fun startAnimation(activity: LauncherActivity) {
                activity.findAnimView().playAnimation()
            }

            // A failed load still marks the animation as done, so launching does not wait forever
            // on an animation that will never end.
            override fun onError(error: Throwable) {
                AdClock.isAnimDone = true
                launchMainIfReady()
            }

            override fun onLoaded(result: LottieComposition) {
                findAnimView().setComposition(result)
                // INVISIBLE, not GONE, keeps the view in the layout pass, so its height is
                // measured before layoutAnimView reads it.
                findAnimView().visibility = View.INVISIBLE
                window?.decorView?.post { layoutAnimView(this@LauncherActivity) }
            }
        })
        // The copy work starts at the same time as the animation load; neither waits for the
        // other.
        startCopyTask()
    }

    override fun getLayoutId(): Int {
        // Besides returning the layout, this applies the window style, so the style is set
        // whenever the base class asks for the layout.
        SystemUiHelper.applyWindowStyle(window, 0, true)
        return R.layout.activity_launcher
    }

    /**
     * An empty or missing config skips every adorn copy. Inside the config, a null list makes its
     * !! throw, which stops the remaining copies in the order frames, papers, textures, walls.
     */
    private fun copyAdorn(context: Context) {
        val assetData = PathRegistry.readAsset(context, "adorn/adorn_res.config")
        if (!TextUtils.isEmpty(assetData)) {
            val configBean = Gson().fromJson<AdornConfigBean>(assetData,
                object : TypeToken<AdornConfigBean?>() {}.getType())
            copyFrameRes(configBean.frames!!)
            copyPaperRes(configBean.papers!!)
            copyTextureRes(configBean.textures!!)
            copyWallRes(configBean.walls!!)
        }
    }

    /**
     * Walls are matched to the visible stored rows by key. Image walls are copied from assets
     * every time, but only walls with unknown names are inserted. After the configured walls, one
     * plain-colour wall is added for each palette colour that is not yet stored.
     */
    private fun copyWallRes(wallList: List<WallBean>) {
        val dbList = WallResDao.instance.queryVisible()
        val dbMap = HashMap<String, ResInfoBean>()
        for (oldWall in dbList) {
            dbMap[oldWall.key!!] = oldWall
        }

        val insertList = ArrayList<WallResBean>()
        var currentTime = System.currentTimeMillis()
        for (wall in wallList) {
            val newWall = WallResBean()
            newWall.fileName = wall.name
            // A null or 0 isColor means an image file; any other value means the name itself is
            // the colour string, and no file is copied.
            if (wall.isColor() == null || wall.isColor() == 0) {
                val savePath = PathManager.getWallFile(wall.name)
                // The fourth argument is false here, whereas upFrameRes passes true when it
                // refreshes frames that already exist.
                PathRegistry.copyAsset(
                    activityContext,
                    "adorn/wall" + File.separator + wall.name,
                    savePath,
                    false,
                    true
                )
                newWall.resPath = savePath
            } else {
                newWall.color = wall.name
            }
            if (!dbMap.containsKey(wall.name)) {
                newWall.isFree = (wall.isFree)
                newWall.isVideo = (wall.isVideo)
                newWall.isHide = (wall.isHide)
                newWall.showTime = (wall.showTime)
                newWall.watermarkType = (wall.watermarkType)
                // currentTime ends up as the showTime of the last newly inserted configured wall.
                // If no configured wall is new, it stays at the current clock time.
                currentTime = wall.showTime
                insertList.add(newWall)
            }
        }
        // Plain color walls from the palette are shown after the configured walls
        val brightPalette = ThemeResources.getBrightPalette()
        for (color in brightPalette) {
            // The hex string serves as key, fileName and colour, so a palette colour that is
            // already stored is skipped on later launches.
            val theme = ColorHelper.colorToHex(color.color, false)
            if (!dbMap.containsKey(theme)) {
                val newWall = WallResBean()
                newWall.color = theme
                newWall.fileName = newWall.color
                newWall.isFree = true
                newWall.watermarkType = 0
                // Palette walls are ordered after the configured walls. If the last new configured
                // wall had showTime 1000, every palette wall gets 21000. If no configured wall is
                // new, they get the current time plus 20000.
                newWall.showTime = 20000L + currentTime
                insertList.add(newWall)
            }
        }
        // Nothing is written when every entry already exists.
        if (!insertList.isEmpty()) {
            WallResDao.instance.saveAll(insertList)
        }
    }

    /**
     * Every configured texture file is copied on each run, but only textures with unknown names
     * get a database row. A default texture path is also stored when none is set yet.
     */
    private fun copyTextureRes(textureList: List<TextureBean>) {
        val dbList = TextureResDao.instance.queryVisible()
        val dbMap = HashMap<String, ResInfoBean>()
        for (oldTexture in dbList) {
            dbMap[oldTexture.key!!] = oldTexture
        }

        val insertList = ArrayList<TextureResBean>()
        for (texture in textureList) {
            val savePath = PathManager.getTextureFile(texture.name)
            PathRegistry.copyAsset(
                activityContext,
                "adorn/texture" + File.separator + texture.name,
                savePath,
                false,
                true
            )
            if (!dbMap.containsKey(texture.name)) {
                val newTexture = TextureResBean()
                newTexture.fileName = (texture.name)
                newTexture.resPath = savePath
                newTexture.isFree = (texture.isFree)
                newTexture.isVideo = (texture.isVideo)
                newTexture.isHide = (texture.isHide)
                newTexture.showTime = (texture.showTime)
                insertList.add(newTexture)
            }
        }
        if (!insertList.isEmpty()) {
            TextureResDao.instance.saveAll(insertList)
        }
        // The default points at one specific bundled texture file, and it is set only when no
        // texture path is stored, so a choice the user already made is kept.
        if (TextUtils.isEmpty(SPConfig.GET_TEXTURE_PATH.getValue() as String?)) {
            SPConfig.GET_TEXTURE_PATH.setValue(PathManager.getTextureFile("paint_background_8.png"))
        }
    }

    /**
     * Works the same way as copyTextureRes, except that new rows go through insertOrUpResInfos
     * instead of saveAll.
     */
    private fun copyPaperRes(paperList: List<PaperBean>) {
        val dbList = PaperResDao.instance.findVisible()
        val dbMap = HashMap<String, ResInfoBean>()
        for (oldPaper in dbList) {
            dbMap[oldPaper.key!!] = oldPaper
        }

        val insertList = ArrayList<PaperResBean>()
        for (paper in paperList) {
            val savePath = PathManager.getPaperFile(paper.name)
            PathRegistry.copyAsset(
                activityContext,
                "adorn/paper" + File.separator + paper.name,
                savePath,
                false,
                true
            )
            if (!dbMap.containsKey(paper.name)) {
                val newPaper = PaperResBean()
                newPaper.fileName = (paper.name)
                newPaper.resPath = savePath
                newPaper.isFree = (paper.isFree)
                newPaper.isVideo = (paper.isVideo)
                newPaper.isHide = (paper.isHide)
                newPaper.showTime = (paper.showTime)
                insertList.add(newPaper)
            }
        }
        if (!insertList.isEmpty()) {
            PaperResDao.instance.insertOrUpResInfos(insertList)
        }
    }

    /**
     * Works the same way as the paper copy, and also carries stretch, shadow, shape, ratio and
     * shadow colour into each new frame row.
     */
    private fun copyFrameRes(frameList: List<FrameBean>) {
        val dbList = FrameResDao.instance.findVisible()
        val dbMap = HashMap<String, ResInfoBean>()
        for (oldFrame in dbList) {
            dbMap[oldFrame.key!!] = oldFrame
        }

        val insertList = ArrayList<FrameResBean>()
        for (frame in frameList) {
            val savePath = PathManager.getFrameFile(frame.name)
            PathRegistry.copyAsset(
                activityContext,
                "adorn/frame" + File.separator + frame.name,
                savePath,
                false,
                true
            )
            if (!dbMap.containsKey(frame.name)) {
                val newFrame = FrameResBean()
                newFrame.fileName = (frame.name)
                newFrame.resPath = savePath
                newFrame.isFree = (frame.isFree)
                newFrame.isVideo = (frame.isVideo)
                newFrame.stretchType = frame.stretchType
                newFrame.shadowType = frame.shadowType
                newFrame.shapeType = frame.shapeType
                newFrame.showTime = (frame.showTime)
                newFrame.ratio = (frame.ratio)
                newFrame.shadowColor = frame.shadowColor
                insertList.add(newFrame)
            }
        }
        if (!insertList.isEmpty()) {
            FrameResDao.instance.insertOrUpResInfos(insertList)
        }
    }

    /**
     * One-time preference fix-ups that run before any data is copied.
     */
    private fun migratePrefs() {
        val lastUpSvgTime = SPConfig.GET_LAST_UP_SVG_TIME.getValue() as Long?
        if (lastUpSvgTime != 0L) {
            SPConfig.GET_LAST_UP_SVG_TIME.setValue(DayStarts.INSTANCE.getDayStart(lastUpSvgTime!!))
        }
        val showQaCount = SPConfig.GET_PLAY_SVG_COUNT_SHOW_QA.getValue() as Int?
        if (showQaCount == 0) {
            val playCount = SPConfig.GET_PLAY_SVG_COUNT.getValue() as Int
            if (playCount < 5) {
                SPConfig.GET_PLAY_SVG_COUNT_SHOW_QA.setValue(5)
            } else {
                SPConfig.GET_PLAY_SVG_COUNT_SHOW_QA.setValue(playCount + 1)
            }
        }
        // This flag triggers a single refresh of stored frames and is then cleared, so the refresh
        // does not repeat on later launches.
        if (SPConfig.UP_USER_RES_ON_16.getValue() as Boolean) {
            upFrameRes()
            SPConfig.UP_USER_RES_ON_16.setValue(false)
        }
    }

    /**
     * Reads one entry from the db_play_data book as the newer format. A failed read, or a stored
     * object of the other type (the cast throws), returns null, so the caller can try the older
     * format.
     */
    private fun loadPlayData(paintBitmapPath: String?): PaintSheet? {
        return try {
            PaperStore.getPaperValue("db_play_data", paintBitmapPath) as PaintSheet?
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Maps the newer stored fields onto the play bean: title becomes the bitmap path, values the
     * done colours, ids the operated colours, and lookup the colour-change map.
     */
    private fun toPlayBean(playData: PaintSheet): SvgPlayBean {
        val playBean = SvgPlayBean()
        playBean.paintBitmapPath = (playData.title)
        playBean.doneColor = (playData.values)
        playBean.operateColor = (playData.ids)
        playBean.changeColorMap = (playData.lookup)
        return playBean
    }

    /**
     * Same read as loadPlayData, but cast to the older snapshot type, whose field names already
     * match the play bean.
     */
    private fun loadLegacyPlayData(paintBitmapPath: String?): SvgPlayDataSnapshot? {
        return try {
            PaperStore.getPaperValue("db_play_data", paintBitmapPath) as SvgPlayDataSnapshot?
        } catch (e: Exception) {
            null
        }
    }

    private fun toLegacyPlayBean(playData: SvgPlayDataSnapshot): SvgPlayBean {
        val playBean = SvgPlayBean()
        playBean.paintBitmapPath = (playData.paintBitmapPath)
        playBean.doneColor = (playData.doneColor)
        playBean.operateColor = (playData.operateColor)
        playBean.changeColorMap = (playData.changeColorMap)
        return playBean
    }

    // Moves stored play data of both formats into the play repository
    private fun migratePlayData() {
        // Keys the repository already holds only have their leftover book entry removed. Other
        // keys are tried in the newer format first, then the older one. The book entry is removed
        // only after a successful save, so a failed save, or an entry neither format can read,
        // stays for the next launch.
        for (key in Paper.book("db_play_data").allKeys) {
            if (!PlayRepository.hasPlay(key)) {
                val playData = loadPlayData(key)
                if (playData != null) {
                    val saved = PlayRepository.savePlayBean(key, toPlayBean(playData))
                    if (saved) {
                        PlayRepository.removeLegacyPlay(key)
                    }
                } else {
                    val legacyPlayData = loadLegacyPlayData(key)
                    if (legacyPlayData != null) {
                        val saved = PlayRepository.savePlayBean(key, toLegacyPlayBean(legacyPlayData))
                        if (saved) {
                            PlayRepository.removeLegacyPlay(key)
                        }
                    }
                }
            } else {
                PlayRepository.removeLegacyPlay(key)
            }
        }
    }

    private fun findAnimView(): LottieAnimationView {
        return animViewLazy.value
    }

    private fun copyGameData(context: Context) {
        // The config is read as UTF-8, and an empty result skips all picture and theme setup.
        val configData = PathRegistry.readAsset(context, "game_data/local_res.config", "UTF-8")
        if (!TextUtils.isEmpty(configData)) {
            val configBean = Gson().fromJson<ResConfigBean>(configData,
                object : TypeToken<ResConfigBean?>() {}.getType())
            val svgResList = SvgInfoDbHelper.getInstance().findAll()

            // A value of -1 means the user has not been classified yet. Classification runs before
            // any pictures are inserted, so no stored pictures means type 2 and existing pictures
            // mean type 1. Type 2 also gets a default texture colour, and type 1 makes every
            // picture inserted later free in toSvgInfoBean.
            val isBeforeVersion7User = SPConfig.IS_BEFORE_VERSION_7_USER.getValue() as Int?
            if (isBeforeVersion7User == -1) {
                val userType = if (svgResList.isEmpty()) 2 else 1
                SPConfig.IS_BEFORE_VERSION_7_USER.setValue(userType)
                if (userType == 2) {
                    SPConfig.GET_TEXTURE_COLOR.setValue(Color.parseColor("#DEDEDE"))
                }
            }

            val svgResMap = HashMap<String, SvgInfoBean>()
            for (svg in svgResList) {
                svgResMap[svg.svgKey] = svg
            }

            val insertedList = ArrayList<SvgInfoBean?>()
            // Only pictures whose code is not yet stored get assets copied and a row created. For
            // each one, the thumbnail and zip are copied and its resources prepared.
            for (svg in configBean.extras) {
                if (!svgResMap.containsKey(svg.code)) {
                    val thumbName = svg.code + ".webp"
                    val sourcePath = PathManager.getThumbRelativePath(thumbName)
                    val targetPath = PathManager.getThumbFile(thumbName)
                    PathRegistry.copyAsset(context, sourcePath, targetPath, false, true)
                    // The picture's bundled package goes where a download puts it, then is unpacked
                    // for the paint screen.
                    PathRegistry.copyAsset(context, "game_data/zip/${svg.code}.zip",
                        PathManager.getGameResZipPath(context, svg.code), false, true)
                    SvgDownloadHelper.prepareSvgResources(svg.code)
                    insertedList.add(
                        toSvgInfoBean(
                            svg,
                            if (File(targetPath).exists()) targetPath else ""
                        )
                    )
                }
            }
            // The stored file version is updated only when at least one picture was inserted.
            if (!insertedList.isEmpty()) {
                SvgInfoDbHelper.getInstance().saveAll(insertedList)
                SPConfig.NET_SVG_FILE_VERSION.setValue(configBean.version)
            }

            // Themes are matched by name against the visible stored themes, and only unknown names
            // are inserted.
            val localThemeList = ThemeInfoDbHelper.getInstance().findVisible()
            val localThemeMap = HashMap<String?, ThemeInfoBean>()
            for (theme in localThemeList) {
                localThemeMap[theme.theme] = theme
            }

            val insertedList2 = ArrayList<ThemeInfoBean?>()
            for (theme in configBean.topics) {
                if (!localThemeMap.containsKey(theme.name)) {
                    insertedList2.add(toThemeInfoBean(theme))
                }
            }
            if (!insertedList2.isEmpty()) {
                ThemeInfoDbHelper.getInstance().saveAll(insertedList2)
            }
        }
    }

    private fun toThemeInfoBean(themeBean: ThemeBean): ThemeInfoBean {
        val themeInfoBean = ThemeInfoBean()
        themeInfoBean.theme = (themeBean.name)
        themeInfoBean.Language = (themeBean.nameLanguage)
        themeInfoBean.type = (themeBean.type)
        themeInfoBean.showAt = (themeBean.showAt)
        return themeInfoBean
    }

    /**
     * Integer flags from the config count as true only when they equal 1. The free flag is also
     * true for every type-1 user.
     */
    private fun toSvgInfoBean(resBean: ResBean, path: String): SvgInfoBean {
        val isBeforeVersion7User = SPConfig.IS_BEFORE_VERSION_7_USER.getValue() as Int?
        val resInfoBean = SvgInfoBean()
        resInfoBean.svgKey = (resBean.code)
        resInfoBean.fileName = (resInfoBean.svgKey)
        resInfoBean.version = (resBean.version)
        resInfoBean.theme = (resBean.theme)
        resInfoBean.showAt = (resBean.showAt)
        resInfoBean.isFree = (isBeforeVersion7User == 1) || resBean.isFree == 1
        resInfoBean.isVideo = (resBean.isCanVideo == 1)
        resInfoBean.isUpSvg = (resBean.isUpSvg == 1)
        resInfoBean.isFirstBanner = (resBean.firstBanner == 1)
        resInfoBean.isGradient = (resBean.isGradient == 1)
        resInfoBean.playImgPath = ("")
        resInfoBean.playKey = ("")
        resInfoBean.isTheme = (resBean.isTheme == 1)
        resInfoBean.isVideoUnLocked = (false)
        resInfoBean.isExistsSvgFile = (!TextUtils.isEmpty(path))
        // Without a thumbnail, the source path is a fresh random .png name in the thumbnail
        // directory, so no two pictures share a missing-file path.
        resInfoBean.srcImgPath = (if (TextUtils.isEmpty(path)) PathManager.getThumbFile(UUID.randomUUID().toString() + ".png") else path)
        return resInfoBean
    }

    /**
     * Refreshes frames that are already stored, using the bundled config. Each frame file is
     * copied again with the fourth argument true, and its shape, shadow, stretch, ratio and shadow
     * colour are overwritten. Frames that are not in the config keep their values. The whole
     * visible list is saved back, unchanged rows included. Nothing happens when the config is
     * empty or no frames are stored.
     */
    private fun upFrameRes() {
        val assetData = PathRegistry.readAsset(
            MainApplication.getContext(),
            "adorn/adorn_res.config"
        )
        if (!TextUtils.isEmpty(assetData)) {
            val configBean = Gson().fromJson<AdornConfigBean>(assetData,
                object : TypeToken<AdornConfigBean?>() {}.getType())
            val dbList = FrameResDao.instance.findVisible()
            if (configBean != null && !dbList.isEmpty()) {
                val dbMap = HashMap<String, ResInfoBean>()
                for (oldFrame in dbList) {
                    dbMap[oldFrame.key!!] = oldFrame
                }

                val frames = configBean.frames
                if (frames != null) {
                    for (frame in frames) {
                        // A configured frame with a null name throws here and stops the refresh.
                        val oldFrame = dbMap[frame.name!!] as FrameResBean?
                        if (oldFrame != null) {
                            val savePath = PathManager.getFrameFile(frame.name)
                            PathRegistry.copyAsset(
                                activityContext,
                                "adorn/frame" + File.separator + frame.name,
                                savePath,
                                true,
                                true
                            )
                            oldFrame.shapeType = (frame.shapeType)
                            oldFrame.shadowType = (frame.shadowType)
                            oldFrame.stretchType = frame.stretchType
                            oldFrame.shadowColor = frame.shadowColor
                            oldFrame.ratio = (frame.ratio)
                        }
                    }
                }
                FrameResDao.instance.insertOrUpResInfos(dbList)
            }
        }
    }

    /**
     * Both the completion and the error callback try to navigate, so a failure in the copy work
     * only gets logged.
     */
    private fun startCopyTask() {
        object : BaseRxSubscriber<Any>() {
            override fun onComplete2() {
                launchMainIfReady()
            }

            override fun onError2(error: Throwable) {
                LogUtils.logError("copyLocalRes", error.message)
                launchMainIfReady()
            }

            override fun produce(emitter: Emitter<Any>) {
                // The order matters: the preference migration may call upFrameRes, which updates
                // only frames stored before copyAdorn inserts new ones. Game data and adorn
                // resources are copied with the application context.
                migratePrefs()
                migratePlayData()
                copyGameData(activityContext.applicationContext)
                copyAdorn(activityContext.applicationContext)
                emitter.onComplete()
            }
        }
    }

    /**
     * Navigation needs both flags: the consent flag, read from prefs or set by AppLovinReceiver,
     * and isAnimDone, set when the start animation ends or fails to load. Callers may arrive in
     * any order. A call made before both flags are true does nothing, and the copy task's outcome
     * does not gate this. Once the main screen is started, later callers (the delayed launch after
     * the animation, the consent receiver, the copy task) start no second one.
     */
    private fun launchMainIfReady() {
        if (AdClock.isFirstShowCmp && AdClock.isAnimDone && !isFinishing) {
            startActivity(Intent(activityContext, MainActivity::class.java))
            finish()
        }
    }

    /**
     * Back presses are ignored on this screen. The annotation silences the lint warning about not
     * calling super.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs only when the window has focus and the decor view has a height, meaning layout
        // has finished.
        if (hasFocus && window.decorView.height > 0) {
            val view = findViewById<View>(R.id.view)
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val top = location[1]
            // The top offset is passed on only when it is under a tenth of the window height. With
            // a 2400 px decor view the limit is 240, so a top of 80 is applied and a top of 300 is
            // ignored.
            if (top < window.decorView.height / 10) {
                SystemUiHelper.updateTopMargin(top)
            }
        }
    }

    /**
     * Handles the init broadcast by setting the consent flag in memory and, when an activity is
     * attached, saving it to prefs so later launches skip the wait, then trying to navigate.
     */
    private class AppLovinReceiver : BroadcastReceiver() {
        private var activity: LauncherActivity? = null

        fun setActivity(activity: LauncherActivity) {
            this.activity = activity
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The in-memory flag is set even when no activity is attached, though it is then
            // neither saved nor followed by a navigation attempt.
            AdClock.isFirstShowCmp = true
            if (activity != null) {
                PrefsHelper.putBoolean(activity, "isFirstShowCmp", true)
                activity!!.launchMainIfReady()
            }
        }
    }
}
