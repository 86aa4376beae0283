/*
 * Plays the coloring screen's sound effects and free-fill background tracks as one shared
 * SoundPlayer. init registers raw resources under numeric track ids, and each play method passes
 * an id with the stored volume to play. trackNames lists the choosable free-fill tracks with their
 * string resources, and -1 is the close entry. The instance is created lazily on first access, and
 * its init calls MainApplication.getInstance(), so it must not be touched before the application
 * exists.
 */
package app.sound

import app.settings.IntPair
import audio.SoundPlayer
import com.ixtafen.zaldelia.paint.MainApplication
import com.magic.paint.pixel.art.color.by.number.R

/**
 * 填色背景音乐
 */
class FillMusic : SoundPlayer(12) {

    /**
     * Read only by playTrack, which passes it to every play call.
     */
    private var volume = 0.7f

    init {
        setup(
            MainApplication.getInstance(), mapOf(
                /* 开始填色 */ 0 to R.raw.m_click_open,
                /* 改变填色颜色 */ 1 to R.raw.m_change_fill_color,
                /* 显示线索 */ 2 to R.raw.m_click_clue_tip,
                /* 游戏结束 */ 3 to R.raw.m_game_over,
                /* 自由填色1 */ 6 to R.raw.m_fill_alone_1,
                /* 自由填色2 */ 7 to R.raw.m_fill_alone_2,
                /* 自由填色3 */ 8 to R.raw.m_fill_alone_3,
                /* 自由填色4 */ 9 to R.raw.m_fill_alone_4,
                /* 自由填色5 */ 10 to R.raw.m_fill_alone_5
            )
        )
    }

    fun setVolume(volume: Float) {
        updateVolume(volume)
    }

    fun playClickOpen() {
        playTrack(0)
    }

    fun playFillColor() {
        playTrack(1)
    }

    fun playClueTip() {
        playTrack(2)
    }

    fun playGameOver() {
        playTrack(3)
    }

    /**
     * Public so that an id chosen from trackNames can be played directly; -1 has no registered
     * sound.
     */
    fun playTrack(track: Int) {
        play(track, volume)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses create only one
         * FillMusic.
         */
        private val lazyInstance = lazy { FillMusic() }

        private val emptyLazy = lazy { }

        val instance: FillMusic by lazyInstance

        /**
         * Builds a new list on each access, so a caller that changes it does not affect other
         * callers.
         */
        val trackNames: MutableList<IntPair>
            get() = mutableListOf(
                IntPair(-1, R.string.np_fill_music_close),
                IntPair(6, R.string.np_fill_music_name_1),
                IntPair(7, R.string.np_fill_music_name_2),
                IntPair(8, R.string.np_fill_music_name_3),
                IntPair(9, R.string.np_fill_music_name_4),
                IntPair(10, R.string.np_fill_music_name_5)
            )
    }
}
