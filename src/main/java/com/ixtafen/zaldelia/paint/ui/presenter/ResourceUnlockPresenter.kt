/*
 * Decides what happens when a locked resource is clicked. Free items, subscribers and the legacy
 * flag allow use at once; video items show a tip dialog, and on confirmation the item is marked
 * free in the DAO for its kind and reported back through ResultCallback on the main thread. Any
 * other item opens the subscription screen instead.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.analytics2.ResourceCacheManager
import app.config.FeatureFlags
import app.database.FrameResDao
import app.database.MusicResDao
import app.database.PaperResDao
import app.database.TextureResDao
import app.database.WallResDao
import app.dialog.DefaultTipDialog
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.ui.activity.SubActivity

/**
 * 资源解锁Presenter
 */
class ResourceUnlockPresenter(private val context: Context, private val listener: ResultCallback) {
    private val handler = Handler(Looper.getMainLooper())

    /**资源解锁逻辑**/
    private fun applyResource(showOn: String, key: String) {
        // Music only updates the DAO, while the other kinds also refresh the matching
        // ResourceCacheManager cache; an unknown showOn returns before the callback, so the caller
        // hears nothing.
        when (showOn) {
            "wall" -> {
                ResourceCacheManager.cacheWall()
                WallResDao.instance.markFree(key)

            }

            "frame" -> {
                ResourceCacheManager.cacheFrame()
                FrameResDao.instance.markFree(key)
            }

            "music" -> {
                MusicResDao.instance.markFree(key)
            }

            "paper" -> {
                ResourceCacheManager.cachePaper()
                PaperResDao.instance.markFree(key)
            }

            "texture" -> {
                ResourceCacheManager.cacheTexture()
                TextureResDao.instance.markFree(key)
            }

            else -> return
        }
        // 通知调用方结果
        handler.post { listener.onResult(showOn, key) }
    }

    /**显示提示框, 回调后应用资源*/
    private fun downloadThenApply(showOn: String, key: String): Boolean {
        DefaultTipDialog(context).showWithListener {
            applyResource(showOn, key)
        }
        // False tells the caller not to apply the resource now; it arrives later through onResult
        // once the dialog is confirmed.
        return false
    }

    /**处理资源点击**/
    fun handleResourceClick(resBean: ResInfoBean): Boolean {
        val isSubscribe = AdConfig.IS_SUBSCRIBE.value
        return if (resBean.isFree || isSubscribe || FeatureFlags.instance.enableLegacyConfig) {
            true
        } else if (resBean.isVideo) {
            // A video item with a null key throws here.
            downloadThenApply(resBean.showOn, resBean.key!!)
        } else {
            SubActivity.start(context)
            false
        }
    }
}
