package app.util

import android.media.MediaPlayer
import app.storage.LogUtils
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.SPConfig
import java.io.File

/**
 * The background music: one looping player for an asset or a file, paused while no screen of the
 * app is in front and kept silent while SPConfig.IS_OPEN_MUSIC is off.
 */
object AnalyticsTracker {

    @JvmField
    val instance = this

    private var player: MediaPlayer? = null
    private var musicPath: String? = null

    /** Plays path (an asset path, or a file when one exists there) in place of the current music. */
    @JvmStatic
    @JvmOverloads
    fun playMusic(path: String, loop: Boolean = true) {
        musicPath = path
        release()
        if (!(SPConfig.IS_OPEN_MUSIC.value)) {
            return
        }
        val mediaPlayer = MediaPlayer()
        try {
            if (File(path).exists()) {
                mediaPlayer.setDataSource(path)
            } else {
                MainApplication.getContext().assets.openFd(path).use {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            }
            mediaPlayer.isLooping = loop
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
        } catch (e: Exception) {
            mediaPlayer.release()
            LogUtils.logError("playMusic", path, e.message)
        }
    }

    fun onPause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun onResume() {
        if (SPConfig.IS_OPEN_MUSIC.value) {
            player?.takeIf { !it.isPlaying }?.start()
        }
    }

    /** Starts the chosen music when it is switched on and nothing plays yet. */
    fun startSession() {
        val path = musicPath
        if (player == null && path != null && SPConfig.IS_OPEN_MUSIC.value) {
            playMusic(path)
        }
    }

    /** Music switched on in the settings: starts (or resumes) the chosen music. */
    @JvmStatic
    fun trackMusicOn() {
        if (player == null) startSession() else onResume()
    }

    /** Music switched off in the settings: pauses it. */
    @JvmStatic
    fun trackMusicOff() {
        onPause()
    }

    @JvmStatic
    fun logMusicOn() = trackMusicOn()

    @JvmStatic
    fun logMusicOff() = trackMusicOff()

    // Click, tab and selection events of the screens. There is no analytics backend in this
    // build, so they record nothing.
    @JvmStatic
    fun trackClick() {
    }

    @JvmStatic
    fun logClick() {
    }

    @JvmStatic
    fun logTap() {
    }

    @JvmStatic
    fun report() {
    }

    @JvmStatic
    fun trackAction() {
    }

    @JvmStatic
    fun trackEvent() {
    }

    @JvmStatic
    fun trackAdClick() {
    }

    @JvmStatic
    fun trackSettingClick() {
    }

    @JvmStatic
    fun trackTabClick() {
    }

    @JvmStatic
    fun trackTabSelected() {
    }

    @JvmStatic
    fun logTabClick() {
    }

    @JvmStatic
    fun logSelectionEvent() {
    }

    @JvmStatic
    fun logMusicSelectEvent() {
    }

    @JvmStatic
    fun logSoundSelect() {
    }

    fun trackReturn() {
    }

    private fun release() {
        player?.release()
        player = null
    }
}
