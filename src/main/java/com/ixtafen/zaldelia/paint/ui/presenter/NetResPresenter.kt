/*
 * Fetches remote configuration files, compares their versions with values kept in SPConfig, and
 * writes any new painting, theme and decoration records into local databases before pushing
 * results to a ListDataView. loadOnlineRes is the entry point: it reads a version file and hands
 * three numbers to checkConfigVersion, which starts only the downloads whose stored version is
 * missing or different. Each downloaded file is parsed with Gson inside a BaseRxSubscriber produce
 * hook. The matching SPConfig version is written only once that work has saved something or
 * reported success. The error config patches existing records and deletes stale local files, the
 * game config adds records not already stored, and the adorn config adds frame, music, paper, wall
 * and texture entries.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import android.text.TextUtils
import app.logging2.AssetCallback
import app.logging2.DebugLogger
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.MusicResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import com.ixtafen.zaldelia.paint.database.obj.ThemeInfoBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import com.ixtafen.zaldelia.paint.model.config.AdornConfigBean
import com.ixtafen.zaldelia.paint.model.config.FrameBean
import com.ixtafen.zaldelia.paint.model.config.MusicBean
import com.ixtafen.zaldelia.paint.model.config.PaperBean
import com.ixtafen.zaldelia.paint.model.config.TextureBean
import com.ixtafen.zaldelia.paint.model.config.WallBean
import com.ixtafen.zaldelia.paint.model.errRes.ErrConfigList
import com.ixtafen.zaldelia.paint.model.errRes.SvgErrBean
import com.ixtafen.zaldelia.paint.model.errRes.ThemeErrBean
import com.ixtafen.zaldelia.paint.model.gameRes.ConfigVersion
import com.ixtafen.zaldelia.paint.model.gameRes.ResBean
import com.ixtafen.zaldelia.paint.model.gameRes.ResConfigBean
import com.ixtafen.zaldelia.paint.model.gameRes.ThemeBean
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import app.config.FeatureFlags
import app.database.FrameResDao
import app.database.MusicResDao
import app.database.PaperResDao
import app.database.TextureResDao
import app.database.WallResDao
import app.download.DownloadHelper
import data.manager.SvgInfoDbHelper
import data.manager.ThemeInfoDbHelper
import org.json.JSONArray
import org.json.JSONException
import app.rx.Emitter
import app.storage.LogUtils
import app.storage.PathRegistry
import app.rx2.BaseRxSubscriber
import app.util.DayStarts
import app.util.PathManager
import app.util.SvgDownloadHelper
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Serves both as the loader and as a DebugLogger callback (onImageUp, onAdorn, onAdornRefresh).
 * Database writes go through the DAO and DbHelper singletons, and view updates go through
 * listener.
 */
class NetResPresenter(mContext: Context, mListener: ListDataView) : DebugLogger {
    private val context: Context = mContext
    private val listener: ListDataView = mListener

    /**
     * Registers each new instance with MainPresenter as soon as it is built.
     */
    init {
        MainPresenter.addAdornListener(this)
    }

    /**
     * Downloads the game resource config and passes the local file path and the version to record
     * to insertGameRes. Download errors are dropped silently, and an exception thrown while
     * starting insertGameRes is only logged, so the stored version stays as it was.
     */
    private fun downloadGameResConfig(version: Int) {
        DownloadHelper.downloadBackgroundArchive(object : AssetCallback<String> {
            override fun onSuccess(path: String) {
                try {
                    insertGameRes(version, path)
                } catch (e: Exception) {
                    LogUtils.logError("downloadGameResConfig", e.message)
                }
            }

            override fun onError(throwable: Throwable) = Unit
        })
    }

    /**
     * Patches one painting record from an error entry; zero or empty fields mean keep the current
     * value. A new name also clears isExistsSvgFile, which makes refreshErrGameRes delete that
     * record's local files and download a fresh thumbnail. displayState -1 hides the record, and
     * any other non-zero value shows it, e.g. displayState 2 sets isHide false.
     */
    private fun applySvgErr(errBean: SvgErrBean, infoBean: SvgInfoBean) {
        if (errBean.showAt != 0L) {
            infoBean.showAt = errBean.showAt
        }
        if (!TextUtils.isEmpty(errBean.name)) {
            infoBean.fileName = errBean.name
            infoBean.isExistsSvgFile = false
        }
        if (!TextUtils.isEmpty(errBean.theme)) {
            infoBean.theme = errBean.theme
        }
        if (errBean.displayState != 0) {
            infoBean.isHide = errBean.displayState == -1
        }
    }

    /**
     * Adds texture records only for names not found among the visible records the DAO returns;
     * existing ones are not updated. Each cached record must have a non-null key, since the !!
     * throws otherwise and stops the rest of insertAdorn. Nothing is written when every name is
     * already known.
     */
    private fun insertTextures(list: List<TextureBean>) {
        val cache = TextureResDao.instance.queryVisible()
        val map = cache.associateBy({ it.key!! }, { it })
        val assets = ArrayList<TextureResBean>()
        for (bean in list) {
            if (!map.containsKey(bean.name)) {
                val path = PathManager.getTextureFile(bean.name)
                val res = TextureResBean()
                res.fileName = bean.name
                res.resPath = path
                res.isFree = bean.isFree
                res.isVideo = bean.isVideo
                res.isHide = bean.isHide
                res.showTime = bean.showTime
                assets.add(res)
            }
        }
        if (assets.isNotEmpty()) {
            TextureResDao.instance.saveAll(assets)
        }
    }

    /**
     * Uses the same name check as insertTextures, for walls. A non-zero isColor stores the name
     * itself as the color value and leaves resPath unset, while a null or 0 isColor stores a file
     * path built from the name instead. For example, isColor 1 with name X stores color X.
     */
    private fun insertWalls(list: List<WallBean>) {
        val cache = WallResDao.instance.queryVisible()
        val map = cache.associateBy({ it.key!! }, { it })
        val assets = ArrayList<WallResBean>()
        for (bean in list) {
            if (!map.containsKey(bean.name)) {
                val res = WallResBean()
                res.fileName = bean.name
                if (bean.isColor != null && bean.isColor != 0) {
                    res.color = bean.name
                } else {
                    res.resPath = PathManager.getWallFile(bean.name)
                }
                res.isFree = bean.isFree
                res.isVideo = bean.isVideo
                res.isHide = bean.isHide
                res.showTime = bean.showTime
                res.watermarkType = bean.watermarkType
                assets.add(res)
            }
        }
        if (assets.isNotEmpty()) {
            WallResDao.instance.saveAll(assets)
        }
    }

    /**
     * Parses the game config and saves paintings (extras) whose code is not yet any stored svgKey,
     * and themes (topics) whose name is not among the visible themes. The version is stored and
     * the view refreshed only if at least one save returns true. A config that adds nothing leaves
     * NET_SVG_FILE_VERSION unchanged, so the next check downloads it again.
     */
    private fun insertGameRes(version: Int, path: String) {
        object : BaseRxSubscriber<Boolean?>() {
            // The work was in subscribe(), which BaseRxSubscriber never calls (its hook is
            // produce), so no online config was ever applied.
            @Throws(IOException::class, InterruptedException::class)
            override fun produce(emitter: Emitter<Boolean?>?) {
                super.produce(emitter)
                val raw = PathRegistry.readText(path, "UTF-8")
                if (!TextUtils.isEmpty(raw)) {
                    val configBean = Gson().fromJson<ResConfigBean?>(raw, object : TypeToken<ResConfigBean?>() {}.type)
                    if (configBean != null) {
                        var themesSaved = false
                        val svgList = ArrayList<SvgInfoBean>()
                        var svgsSaved = false
                        if (configBean.extras != null) {
                            val existing = SvgInfoDbHelper.getInstance().findAll()
                            val map = existing.associateBy({ it.svgKey }, { it })
                            for (res in configBean.extras) {
                                if (!map.containsKey(res.code)) {
                                    svgList.add(toSvgInfo(res))
                                }
                            }
                            if (svgList.isNotEmpty()) {
                                svgsSaved = SvgInfoDbHelper.getInstance().saveAll(svgList)
                            }
                        }
                        val themeList = ArrayList<ThemeInfoBean>()
                        if (configBean.topics != null) {
                            val existing = ThemeInfoDbHelper.getInstance().findVisible()
                            val map = existing.associateBy({ it.theme }, { it })
                            for (t in configBean.topics) {
                                if (!map.containsKey(t.name)) {
                                    themeList.add(toThemeInfo(t))
                                }
                            }
                            if (themeList.isNotEmpty()) {
                                themesSaved = ThemeInfoDbHelper.getInstance().saveAll(themeList)
                            }
                        }
                        // Builds the merged list from the next page from fetchUpSvgList first,
                        // then the newly saved paintings that are not up entries. Up entries from
                        // this config are not added directly; they reach the view only if the
                        // paged query returns them.
                        if (svgsSaved || themesSaved) {
                            SPConfig.NET_SVG_FILE_VERSION.value(version)
                            val merged = ArrayList<SvgInfoBean>()
                            val up = fetchUpSvgList()
                            if (up != null) {
                                merged.addAll(up)
                            }
                            for (s in svgList) {
                                if (!s.isUpSvg) {
                                    merged.add(s)
                                }
                            }
                            if (themeList.isNotEmpty()) {
                                // Gives the view a theme-to-record map of only the themes added
                                // from this config, not all stored themes.
                                val extras = themeList.associateBy({ it.theme }, { it })
                                listener.setExtras(extras)
                            }
                            // When merged is empty, the item list and grouping are left as they
                            // were, but refresh still runs.
                            if (merged.isNotEmpty()) {
                                listener.setItems(merged)
                                groupSvgByTheme(merged)
                            }
                            listener.refresh()
                        }
                    }
                }
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.logError("onError", "insertGameRes", e!!.message)
            }
        }
    }

    /**
     * Starts a download for each config whose stored version is null or differs from the server's.
     * The game and error configs are chained: when both differ, the error config runs first and
     * the game config follows from its callback on success or failure. For example, stored 5/2
     * against server 6/3 runs both, while 5/2 against 5/3 runs only the error config. The adorn
     * config is checked on its own.
     */
    private fun checkConfigVersion(svgVersion: Int, errVersion: Int, adornVersion: Int) {
        val svgVer = SPConfig.NET_SVG_FILE_VERSION.value as Int?
        val errVer = SPConfig.NET_SVG_ERR_FILE_VERSION.value as Int?
        val adornVer = SPConfig.NET_ADORN_FILE_VERSION.value as Int?

        // When both configs changed, the err config is applied before the game res config is downloaded.
        if ((svgVer == null || svgVer != svgVersion) && (errVer == null || errVer != errVersion)) {
            // onSuccess also fires when the error file yields no data, so the game download
            // follows in that case too.
            downloadGameErrConfig(errVersion, object : AssetCallback<Int?> {
                override fun onSuccess(result: Int?) {
                    try {
                        downloadGameResConfig(svgVersion)
                    } catch (e: Exception) {
                        LogUtils.logError("checkConfigVersion", e.message)
                    }
                }

                override fun onError(throwable: Throwable) {
                    downloadGameResConfig(svgVersion)
                    LogUtils.logError("onError", "checkConfigVersion", throwable.message)
                }
            })
        } else if (svgVer == null || svgVer != svgVersion) {
            downloadGameResConfig(svgVersion)
        } else if (errVer == null || errVer != errVersion) {
            downloadGameErrConfig(errVersion, null)
        }

        if (adornVer == null || adornVer != adornVersion) {
            downloadAdornConfig(adornVersion)
        }
    }

    /**
     * Uses the same name check as insertTextures, for frames. Frames copy extra layout fields and
     * are written through insertOrUpResInfos instead of saveAll.
     */
    private fun insertFrames(list: List<FrameBean>) {
        val cache = FrameResDao.instance.findVisible()
        val map = cache.associateBy({ it.key!! }, { it })
        val assets = ArrayList<FrameResBean>()
        for (bean in list) {
            if (!map.containsKey(bean.name)) {
                val path = PathManager.getFrameFile(bean.name)
                val res = FrameResBean()
                res.fileName = bean.name
                res.resPath = path
                res.isFree = bean.isFree
                res.isVideo = bean.isVideo
                res.stretchType = bean.stretchType
                res.shadowType = bean.shadowType
                res.shapeType = bean.shapeType
                res.showTime = bean.showTime
                res.ratio = bean.ratio
                res.shadowColor = bean.shadowColor
                assets.add(res)
            }
        }
        if (assets.isNotEmpty()) {
            FrameResDao.instance.insertOrUpResInfos(assets)
        }
    }

    /**
     * Patches a theme from an error entry with the same zero-or-empty-means-unchanged rule as
     * applySvgErr. A name here only changes Language, so no files are reset.
     */
    private fun applyThemeErr(errBean: ThemeErrBean, infoBean: ThemeInfoBean) {
        if (errBean.showAt != 0L) {
            infoBean.showAt = errBean.showAt
        }
        if (!TextUtils.isEmpty(errBean.nameLanguage)) {
            infoBean.Language = errBean.nameLanguage
        }
        if (errBean.displayState != 0) {
            infoBean.isHide = errBean.displayState == -1
        }
    }

    /**
     * Gives each new music entry two paths from one name, one ending .mp3 and one ending .png,
     * both built by getMusicFile; for example, name rain gives rain.mp3 and rain.png.
     */
    private fun insertMusics(list: List<MusicBean>) {
        val cache = MusicResDao.instance.findVisible()
        val map = cache.associateBy({ it.key!! }, { it })
        val assets = ArrayList<MusicResBean>()
        for (bean in list) {
            if (!map.containsKey(bean.name)) {
                val musicPath = PathManager.getMusicFile(bean.name + ".mp3")
                val imgPath = PathManager.getMusicFile(bean.name + ".png")
                val musicRes = MusicResBean()
                musicRes.fileName = bean.name
                musicRes.musicPath = musicPath
                musicRes.imgPath = imgPath
                musicRes.showTime = bean.showTime
                musicRes.isVideo = bean.isVideo
                musicRes.isFree = bean.isFree
                musicRes.isHide = bean.isHide
                assets.add(musicRes)
            }
        }
        if (assets.isNotEmpty()) {
            MusicResDao.instance.insertOrUpResInfos(assets)
        }
    }

    /**
     * Maps a config topic to a new theme record. isHide is not set here, so it keeps
     * ThemeInfoBean's default.
     */
    private fun toThemeInfo(bean: ThemeBean): ThemeInfoBean {
        val info = ThemeInfoBean()
        info.theme = bean.name
        info.Language = bean.nameLanguage
        info.type = bean.type
        info.showAt = bean.showAt
        return info
    }

    /**
     * Builds a new painting record keyed by the config code, which also serves as the file name.
     * Integer flags count as true only when equal to 1, and a stored IS_BEFORE_VERSION_7_USER of 1
     * makes every new painting free whatever the config says. The thumbnail path uses a random
     * UUID, so each record gets its own file name, and none is marked as having its file yet.
     */
    private fun toSvgInfo(bean: ResBean): SvgInfoBean {
        val legacy = SPConfig.IS_BEFORE_VERSION_7_USER.value as Int?
        val info = SvgInfoBean()
        info.svgKey = bean.code
        info.fileName = bean.code
        info.version = bean.version
        info.theme = bean.theme
        info.showAt = bean.showAt
        info.isFree = (legacy == 1) || (bean.isFree == 1)
        info.isVideo = bean.isCanVideo == 1
        info.isTheme = bean.isTheme == 1
        info.isUpSvg = bean.isUpSvg == 1
        info.isFirstBanner = bean.firstBanner == 1
        info.isGradient = bean.isGradient == 1
        info.playImgPath = ""
        info.playKey = ""
        info.isVideoUnLocked = false
        info.isExistsSvgFile = false
        info.srcImgPath = PathManager.getThumbFile(UUID.randomUUID().toString() + ".png")
        return info
    }

    /**
     * Builds a theme-to-paintings map and hands it to the view. Gson's LinkedTreeMap iterates in
     * insertion order, so themes keep the order in which they are first met in list.
     */
    private fun groupSvgByTheme(list: List<SvgInfoBean>) {
        if (list.isNotEmpty()) {
            val grouped = LinkedTreeMap<String, MutableList<SvgInfoBean>>()
            for (s in list) {
                addSvgToThemeMap(s, grouped)
            }
            listener.setConfig(grouped)
        }
    }

    /**
     * Reads theme as a JSON array of theme names and adds the painting under each one, e.g.
     * ["a","b"] puts it in both lists. A theme string that is not a JSON array is skipped without
     * logging, which leaves that painting out of the grouping.
     */
    private fun addSvgToThemeMap(bean: SvgInfoBean, map: LinkedTreeMap<String, MutableList<SvgInfoBean>>) {
        try {
            val arr = JSONArray(bean.theme)
            for (i in 0 until arr.length()) {
                val key = arr.get(i).toString()
                if (!map.containsKey(key)) {
                    map[key] = ArrayList()
                }
                map[key]!!.add(bean)
            }
        } catch (e: JSONException) {
            // ignore
        }
    }

    /**
     * Downloads the adorn config and passes it to insertAdorn. Download errors are ignored, and
     * the stored adorn version is left unchanged.
     */
    private fun downloadAdornConfig(version: Int) {
        DownloadHelper.downloadArchive(object : AssetCallback<String> {
            override fun onSuccess(path: String) {
                try {
                    insertAdorn(path, version)
                } catch (e: Exception) {
                    LogUtils.logError("downloadAdornConfig", e.message)
                }
            }

            override fun onError(throwable: Throwable) = Unit
        })
    }

    /**
     * Downloads the error config. A download failure is forwarded to callback, which lets
     * checkConfigVersion still fetch the game config; callback is null when only the error config
     * changed.
     */
    private fun downloadGameErrConfig(errVersion: Int, callback: AssetCallback<Int?>?) {
        DownloadHelper.downloadResourcePack(object : AssetCallback<String> {
            override fun onSuccess(path: String) {
                try {
                    refreshErrGameRes(errVersion, path, callback)
                } catch (e: Exception) {
                    LogUtils.logError("downloadGameErrConfig", e.message)
                }
            }

            override fun onError(throwable: Throwable) {
                callback?.onError(throwable)
            }
        })
    }

    /**
     * Returns the next page of up paintings, or null when the feature flag is set, no update is
     * due, or the page is empty. GET_UP_SVG_COUNT must hold a non-null value, since it is cast to
     * Int. With count 2 and frequency 1, it reads 3 rows from offset 6, then stores count 3 and
     * today's start time. A frequency of 0 makes limit equal count, so it returns null.
     */
    private fun fetchUpSvgList(): List<SvgInfoBean>? {
        if (FeatureFlags.instance.enableThis) {
            return null
        }
        val flag = SPConfig.GET_UP_SVG_COUNT
        val count = flag.value as Int
        var limit = count
        if (SvgDownloadHelper.shouldUpdateSvg()) {
            limit += SvgDownloadHelper.getUpdateFrequency()
        }
        if (limit <= count) {
            return null
        }
        // Scales both offset and size by 3, since each counted unit spans three rows. The counter
        // grows by page.size / 3, so a page of 4 rows adds only 1.
        val page = SvgInfoDbHelper.getInstance().findUpPage(count * 3, (limit - count) * 3)!!
        if (page.isNotEmpty()) {
            SPConfig.GET_LAST_UP_SVG_TIME.value = DayStarts.INSTANCE.todayStart
            flag.value = count + (page.size / 3)
            return page
        }
        return null
    }

    /**
     * Applies every error entry whose version is above the stored child version, saves the changed
     * records, and then stores the new child version. latestVersion becomes the version of the
     * last qualifying entry in list order, e.g. base 3 with entries 4 and 5 gives 5. Emitting true
     * makes onNext2 store errVersion; emitting false leaves it unchanged.
     */
    private fun refreshErrGameRes(errVersion: Int, path: String, callback: AssetCallback<Int?>?) {
        object : BaseRxSubscriber<Boolean?>() {
            // The work was in subscribe(), which BaseRxSubscriber never calls (its hook is
            // produce), so no online config was ever applied.
            @Throws(IOException::class, InterruptedException::class)
            override fun produce(emitter: Emitter<Boolean?>?) {
                super.produce(emitter)
                val raw = PathRegistry.readText(path, "UTF-8")
                if (!TextUtils.isEmpty(raw)) {
                    val errConfigList = Gson().fromJson<ErrConfigList?>(raw, object : TypeToken<ErrConfigList?>() {}.type)
                    if (errConfigList?.data == null) {
                        emitter!!.onNext(false)
                        return
                    }
                    // Requires NET_SVG_ERR_CHILD_VERSION to hold a non-null Number; otherwise the
                    // !! throws before any entry is applied.
                    val base = (SPConfig.NET_SVG_ERR_CHILD_VERSION.value()!! as Number).toInt()
                    var latestVersion = base
                    val svgUpdates = ArrayList<SvgInfoBean>()
                    val themeUpdates = ArrayList<ThemeInfoBean>()
                    val listSnapshot = listener.items
                    val existingThemes = ThemeInfoDbHelper.getInstance().findVisible()
                    val themeMap = existingThemes.associateBy({ it.theme }, { it })

                    // Skips entries at or below base entirely, so once the child version is saved,
                    // those entries are not applied again.
                    for (err in errConfigList.data!!) {
                        if (err.version > base) {
                            latestVersion = err.version
                            if (err.extras != null) {
                                for (e in err.extras!!) {
                                    // Patches a stored record marked isTheme directly. Otherwise
                                    // it prefers the object with the same key from the view's
                                    // current items, and uses the stored record only if the view
                                    // has none. A code found in neither place is ignored.
                                    val db = SvgInfoDbHelper.getInstance().findByKey(e.code)
                                    if (db != null && db.isTheme) {
                                        applySvgErr(e, db)
                                        svgUpdates.add(db)
                                    } else {
                                        var applied = false
                                        for (info in listSnapshot) {
                                            if (info.svgKey == e.code) {
                                                applySvgErr(e, info)
                                                svgUpdates.add(info)
                                                applied = true
                                                break
                                            }
                                        }
                                        if (db != null && !applied) {
                                            applySvgErr(e, db)
                                            svgUpdates.add(db)
                                        }
                                    }
                                }
                            }
                            if (err.topics != null) {
                                for (t in err.topics!!) {
                                    // Applies theme patches only to visible themes loaded before
                                    // the loop; unknown names are ignored.
                                    val themeInfo = themeMap[t.name]
                                    if (themeInfo != null) {
                                        applyThemeErr(t, themeInfo)
                                        themeUpdates.add(themeInfo)
                                    }
                                }
                            }
                        }
                    }

                    // Handles only records whose isExistsSvgFile is false, which includes any
                    // renamed by applySvgErr. For each, it deletes the zip, csv, svg, index and
                    // colour files and the old thumbnail, assigns a new UUID thumbnail path and
                    // starts a download, before all updates are saved.
                    if (svgUpdates.size > 0) {
                        for (info in svgUpdates) {
                            if (!info.isExistsSvgFile) {
                                val zip = PathManager.getGameResZipPath(MainApplication.getInstance(), info.fileName)
                                File(zip).delete()
                                val cfgFile = PathManager.getConfigFile(info.fileName + ".csv")
                                File(cfgFile).delete()
                                val svgFile = PathManager.getCoverSvgFile(info.fileName + ".svg")
                                File(svgFile).delete()
                                val idx = PathManager.getIndexFile(info.fileName + ".webp")
                                File(idx).delete()
                                val color = PathManager.getColorFile(info.fileName + "-color.webp")
                                File(color).delete()

                                val old = info.srcImgPath
                                File(old).delete()
                                info.srcImgPath = PathManager.getThumbFile(UUID.randomUUID().toString() + ".png")
                                DownloadHelper.downloadWebpImage(info.svgKey, info.fileName, info.srcImgPath)
                            }
                        }
                        SvgInfoDbHelper.getInstance().saveAll(svgUpdates)
                    }

                    if (themeUpdates.size > 0) {
                        ThemeInfoDbHelper.getInstance().saveAll(themeUpdates)
                    }

                    SPConfig.NET_SVG_ERR_CHILD_VERSION.value(latestVersion)
                    emitter!!.onNext(true)
                } else {
                    emitter!!.onNext(false)
                }
            }

            /**
             * Calls callback.onSuccess for both true and false results, so the chained game
             * download goes ahead even when the error file had no data.
             */
            override fun onNext2(t: Boolean?) {
                if (t!!) {
                    SPConfig.NET_SVG_ERR_FILE_VERSION.value(errVersion)
                }
                if (callback != null) {
                    callback.onSuccess(0)
                }
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.logError("refreshErrGameRes onError", e?.message)
                callback?.onError(e ?: Throwable())
            }
        }
    }

    /**
     * Acts as the public entry point. It downloads the version file, stores the quality flag
     * (quality 1 means true), then calls checkConfigVersion. An empty file or a parse failure
     * stops here after logging, so no config is checked.
     */
    fun loadOnlineRes() {
        DownloadHelper.downloadTemplateArchive(object : AssetCallback<String> {
            override fun onSuccess(s: String) {
                val json = PathRegistry.readFile(s)
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val version = Gson().fromJson<ConfigVersion?>(json, object : TypeToken<ConfigVersion?>() {}.type)
                        if (version != null) {
                            SPConfig.IS_SHOW_HEIGHT_QUALITY.value = (version.quality == 1)
                            checkConfigVersion(version.svg, version.err, version.adorn)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError("loadOnlineRes fromJson", e.message)
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                LogUtils.logError("onError", "loadOnlineRes", throwable.message)
            }
        })
    }

    /**
     * Uses the same name check as insertTextures, for papers, written through insertOrUpResInfos.
     */
    private fun insertPapers(list: List<PaperBean>) {
        val cache = PaperResDao.instance.findVisible()
        val map = cache.associateBy({ it.key!! }, { it })
        val assets = ArrayList<PaperResBean>()
        for (bean in list) {
            if (!map.containsKey(bean.name)) {
                val path = PathManager.getPaperFile(bean.name)
                val res = PaperResBean()
                res.fileName = bean.name
                res.resPath = path
                res.isFree = bean.isFree
                res.isVideo = bean.isVideo
                res.isHide = bean.isHide
                res.showTime = bean.showTime
                assets.add(res)
            }
        }
        if (assets.isNotEmpty()) {
            PaperResDao.instance.insertOrUpResInfos(assets)
        }
    }

    /**
     * Runs the five adorn inserts in a fixed order. Each list must be non-null, since the !!
     * throws and stops the later inserts; for example, null walls leaves textures unwritten while
     * frames, musics and papers are already saved. onNext2 then stores the adorn version and calls
     * MainPresenter.sendAdornFresh. An empty file or a null config emits nothing, so neither
     * happens.
     */
    private fun insertAdorn(path: String, version: Int) {
        object : BaseRxSubscriber<Boolean?>() {
            // The work was in subscribe(), which BaseRxSubscriber never calls (its hook is
            // produce), so no online config was ever applied.
            @Throws(IOException::class, InterruptedException::class)
            override fun produce(emitter: Emitter<Boolean?>?) {
                super.produce(emitter)
                val raw = PathRegistry.readText(path, "UTF-8")
                if (!TextUtils.isEmpty(raw)) {
                    val configBean = Gson().fromJson<AdornConfigBean?>(raw, object : TypeToken<AdornConfigBean?>() {}.type)
                    if (configBean != null) {
                        insertFrames(configBean.frames!!)
                        insertMusics(configBean.musics!!)
                        insertPapers(configBean.papers!!)
                        insertWalls(configBean.walls!!)
                        insertTextures(configBean.textures!!)
                        emitter!!.onNext(true)
                    }
                }
            }

            override fun onNext2(t: Boolean?) {
                super.onNext2(t)
                SPConfig.NET_ADORN_FILE_VERSION.value(version)
                MainPresenter.sendAdornFresh()
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.logError("onError", "insertAdorn", e!!.message)
            }
        }
    }

    /**
     * Forwards the key from an image-up event to the view as its title.
     */
    override fun onImageUp(key: String) {
        listener.setTitle(key)
    }

    /**
     * Only delegates to the DebugLogger implementation; adorn events change nothing in this
     * presenter.
     */
    override fun onAdorn(type: String, fileName: String) {
        super.onAdorn(type, fileName)
    }

    override fun onAdornRefresh() {
        super.onAdornRefresh()
    }
}
