package app.util

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.analytics2.EventLogger
import app.download.DownloadHelper
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.AdScheduler
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.facebook.device.yearclass.YearClass
import com.magic.paint.pixel.art.color.by.number.R
import data.manager.PlayInfoDbHelper
import data.manager.SvgInfoDbHelper
import java.io.File
import org.json.JSONArray
import org.json.JSONException

/**
 * Database work here runs inside BaseRxSubscriber tasks. Each public method only constructs a task
 * and does not keep the instance.
 */
object SvgDownloadHelper {

    /**
     * 记录SVG最新更新记录
     *
     * @param collected  是否已下载
     * @param updateTime 更新时间
     */
    fun recordSvgUpdate(key: String, collected: Boolean, updateTime: Long) {
        SetSvgUpdateTask(key, collected, updateTime)
    }

    /**
     * Returns a value clamped to 1..3. After more than 31 updates, elapsed time is counted in
     * two-day units instead of days. For example, 5 days since the last update gives 3 (clamped)
     * at 31 updates or fewer, and 5 / 2 = 2 above that. A stored time of 0 means no update yet and
     * gives 1.
     */
    fun getUpdateFrequency(): Int {
        val lastTime = SPConfig.GET_LAST_UP_SVG_TIME.value
        val frequency: Int
        if (lastTime == 0L) {
            frequency = 1
        } else {
            val days = if (SPConfig.GET_UP_SVG_COUNT.value > 31) {
                ((System.currentTimeMillis() - lastTime!!) / (1000 * 60 * 60 * 24 * 2)).toInt()
            } else {
                ((System.currentTimeMillis() - lastTime!!) / (1000 * 60 * 60 * 24)).toInt()
            }
            frequency = if (days < 1) {
                1
            } else if (days > 3) {
                3
            } else {
                days
            }
        }
        return frequency
    }

    /**
     * 加载作品
     * @param playKey 作品关键字
     * @param end     回调
     */
    fun loadPlayInfo(playKey: String, end: (play: PlayInfoBean?) -> Unit) {
        LoadPlayInfoTask(playKey, end)
    }


    /**
     * 加载SVG与作品数据
     * @param svgKey  svg的key
     * @param playKey 作品的key
     * @param end     回调方法
     */
    fun loadSvgAndPlay(svgKey: String, playKey: String, end: (svg: SvgInfoBean, play: PlayInfoBean?) -> Unit) {
        LoadSvgAndPlayTask(svgKey, playKey, end)
    }


    /**
     * 加载SVG数据
     *
     * @param svgKey svg的key
     * @param end    回调方法
     */
    // The callback gets the bean: onNext2 casts it to a non-null SvgInfoBean.
    fun loadSvg(svgKey: String, end: (svg: SvgInfoBean) -> Unit) {
        LoadSvgTask(svgKey, end)
    }

    /**
     * Both lookups are sent as one map so the callback receives them together. The "play" key is
     * left out when no play exists, so presence of the key, not a null value, signals a missing
     * play.
     */
    private class LoadSvgAndPlayTask(private val svgKey: String, private val playKey: String,
                                     private val end: (svg: SvgInfoBean, play: PlayInfoBean?) -> Unit) : BaseRxSubscriber<Any>() {

        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            val svg = SvgInfoDbHelper.getInstance().findByKey(svgKey)
            val play = PlayInfoDbHelper.getInstance().findByKey(playKey)
            val map: MutableMap<String?, Any?> = HashMap()
            map["svg"] = svg
            if (play != null) {
                map["play"] = play
            }
            emitter.onNext(map)
            emitter.onComplete()
        }

        override fun onNext2(o: Any?) {
            super.onNext2(o)
            val map = o as MutableMap<String?, Any?>
            val svg = map["svg"] as SvgInfoBean
            var play: PlayInfoBean? = null
            if (map.containsKey("play")) {
                play = map["play"] as PlayInfoBean
            }
            end(svg, play)
        }
    }

    /**
     * An empty map stands for "no play found", and the callback then receives null.
     */
    private class LoadPlayInfoTask(private val playKey: String, private val end: (play: PlayInfoBean?) -> Unit) : BaseRxSubscriber<Any>() {
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            val play = PlayInfoDbHelper.getInstance().findByKey(playKey)
            val map: MutableMap<String?, Any> = HashMap()
            if (play != null) {
                map["play"] = play
            }
            emitter.onNext(map)
            emitter.onComplete()
        }

        override fun onNext2(o: Any?) {
            super.onNext2(o)
            val map = o as MutableMap<String?, Any?>
            var play: PlayInfoBean? = null
            if (map.containsKey("play")) {
                play = map["play"] as PlayInfoBean
            }
            end(play)
        }
    }

    private class LoadSvgTask(private val svgKey: String, private val end: (svg: SvgInfoBean) -> Unit) : BaseRxSubscriber<Any>() {
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            val svg = SvgInfoDbHelper.getInstance().findByKey(svgKey)
            emitter.onNext(svg)
            emitter.onComplete()
        }

        override fun onNext2(o: Any?) {
            super.onNext2(o)
            val svg = o as SvgInfoBean
            end(svg)
        }
    }

    private class SetSvgUpdateTask(private val key: String, private val collected: Boolean, private val updateTime: Long) : BaseRxSubscriber<Any>() {
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            SvgInfoDbHelper.getInstance().updateCollect(key, collected, updateTime)
            emitter.onComplete()
        }
    }

    fun markSvgUsed(svgKey: String) {
        // An object expression: its captured key is set before BaseRxSubscriber's constructor
        // starts produce (a constructor property was still null there, so nothing was saved).
        object : BaseRxSubscriber<Any>() {
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            SvgInfoDbHelper.getInstance().updateVideoUnlock(svgKey, true)
            emitter.onComplete()
        }
        }
    }

    /**
     * Removes the play row first, then clears the SVG's play reference.
     */
    fun deletePlay(svgKey: String, playKey: String) {
        SaveSvgAndPlayTask(playKey, svgKey)
    }

    private class SaveSvgAndPlayTask(private val playKey: String, private val svgKey: String) : BaseRxSubscriber<Any>() {
        override fun produce(emitter: Emitter<Any>) {
            super.produce(emitter)
            PlayInfoDbHelper.getInstance().deleteByKey(playKey)
            SvgInfoDbHelper.getInstance().clearPlay(svgKey)
            emitter.onComplete()
        }
    }

    /**
     * Below 31 updates, AdScheduler decides, and only state 2 counts as due. From 31 updates on,
     * an update is due once more than two days (172,800,000 ms) have passed since the last one.
     */
    fun shouldUpdateSvg(): Boolean {
        var result = false
        val lastTime = SPConfig.GET_LAST_UP_SVG_TIME.value
        val count = SPConfig.GET_UP_SVG_COUNT.value
        if (count < 31) {
            if (AdScheduler.getScheduleState(lastTime!!) == 2) {
                result = true
            }
        }
        if (count >= 31 && result == false) {
            if (System.currentTimeMillis() - lastTime!! > 1000 * 60 * 60 * 24 * 2) {
                result = true
            }
        }
        return result
    }


    /**
     * 解析json格式
     *
     * @param jsonType json格式的列表
     * @return 列表
     */
    fun parseJsonList(jsonType: String): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        try {
            val strArray = JSONArray(jsonType)
            val len = strArray.length()
            for (i in 0 until len) {
                result.add((strArray[i]).toString())
            }
        } catch (e: JSONException) {
        }
        return result
    }


    /**
     * Matching ignores case. Input that is not a JSON array gives false.
     */
    fun containsType(jsonType: String, type: String): Boolean {
        try {
            val strArray = JSONArray(jsonType)
            val len = strArray.length()
            for (i in 0 until len) {
                if (type.equals((strArray[i]).toString(), ignoreCase = true)) {
                    return true
                }
            }
        } catch (e: JSONException) {
        }
        return false
    }


    /**
     * 判断网络是否联通
     *
     * @return 是否联通
     */
    fun isNetworkConnected(context: Context): Boolean {
        // 得到网络连接信息
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 判断当前网络是否已经连接
        val networkInfo = manager.activeNetworkInfo
        // Checks only the active network. hasConnectedNetwork instead accepts any connected
        // network.
        return networkInfo != null && networkInfo.isConnected
    }


    fun showNetworkErrorDialog(context: Context, callback: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_error_network, null)
        val builder = AlertDialog.Builder(context, R.style.RateDialog)
        val dialog = builder.setView(view).create()
        dialog.setCanceledOnTouchOutside(false)
        // Consumes every key, including Back, so only the close and retry buttons dismiss the
        // dialog.
        dialog.setOnKeyListener { dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent? -> true }
        view.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }
        // The dialog is dismissed before the callback runs, so a retry that fails again can open a
        // fresh dialog.
        view.findViewById<View>(R.id.retry).setOnClickListener {
            dialog.dismiss()
            callback.invoke()
        }
        val window = dialog.window
        window!!.attributes.windowAnimations = R.style.DialogAnimation
        // The dialog is shown 100 ms later on the main looper, not during this call.
        Handler(Looper.getMainLooper()).postDelayed({ dialog.show() }, 100)
    }


    /**
     * 是否连接网络，需要申请网络权限
     */
    fun isInternetAvailable(context: Context): Boolean {
        val internetPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
        val networkStatePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE)
        if (internetPermission == PackageManager.PERMISSION_GRANTED
                && networkStatePermission == PackageManager.PERMISSION_GRANTED) {
            return try {
                hasConnectedNetwork(context)
            } catch (e: Exception) {
                false
            }
        } else {
            return false
        }
    }

    fun hasConnectedNetwork(context: Context): Boolean {
        val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val allNetworks = connectivity
                .allNetworks
        return allNetworks.any { connectivity.getNetworkInfo(it)?.state == NetworkInfo.State.CONNECTED }
    }


    fun getMaxMemory() = Runtime.getRuntime().maxMemory().toInt()

    /**
     * Heap the app can still use: unreserved heap (max minus total) plus free space inside the
     * current heap. For example, max 256 MB, total 100 MB and free 20 MB give 176 MB. Negative
     * results are clamped to 0.
     */
    fun getAvailableMemory() = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()).toInt().let {
        if (it < 0) 0 else it
    }

    fun isLowEndDevice(context: Context): Boolean {
        return YearClass.get(context) < YearClass.CLASS_2013
    }

    fun gcIfLowMemory() {
        // Runs GC only when less than a fifth of the maximum heap remains.
        if (getAvailableMemory() < getMaxMemory() / 5) {
            Runtime.getRuntime().gc()
        }
    }

    /**
     * Extraction runs only when the package is cached but its assets are incomplete. Afterwards
     * both checks are evaluated again, so the events record the state after extraction.
     */
    fun prepareSvgResources(name: String) {
        val unzip = { zipOutPath: String, svgPath: String, csvPath: String, indexPath: String, colorPath: String ->
            // 按文件后缀返回解压目标路径，目标已存在或不需要的文件返回空字符串
            ZipExtractor.extractZip(zipOutPath) { name1: String ->
                if (name1.endsWith("-color.webp", ignoreCase = true)) {
                    if (File(colorPath).exists()) "" else colorPath
                } else if (name1.endsWith(".svg", ignoreCase = true)) {
                    if (File(svgPath).exists()) "" else svgPath
                } else if (name1.endsWith(".csv", ignoreCase = true)) {
                    if (File(csvPath).exists()) "" else csvPath
                } else if (name1.endsWith(".webp", ignoreCase = true)) {
                    if (File(indexPath).exists()) "" else indexPath
                } else {
                    ""
                }
            }
        }
        if (DownloadHelper.isPackageCached(name) && !DownloadHelper.isAssetComplete(name)) {
            val zipPath = PathManager.getGameResZipPath(MainApplication.getContext(), name)
            val svgPath = PathManager.getCoverSvgFile("$name.svg")
            val csvPath = PathManager.getConfigFile("$name.csv")
            val indexPath = PathManager.getIndexFile("$name.webp")
            val colorPath = PathManager.getColorFile("$name-color.webp")
            unzip(zipPath!!, svgPath!!, csvPath!!, indexPath!!, colorPath!!)
        }

        if (!DownloadHelper.isPackageCached(name)) {
            EventLogger.logEvent(MainApplication.getContext(), "no-unZip", name)
            if (!File(PathManager.getGameResZipPath(MainApplication.getContext(), name)).parentFile.exists()) {
                EventLogger.logEvent(MainApplication.getContext(), "no-unZip", "dir-no-exists")
            }
        } else if (!DownloadHelper.isAssetComplete(name)) {
            if (!File(PathManager.getConfigFile("$name.csv")).parentFile.exists()) {
                EventLogger.logEvent(MainApplication.getContext(), "unZip-fail", "dir-no-exists")
            }
            EventLogger.logEvent(MainApplication.getContext(), "unZip-fail", name)
        }
    }
}
