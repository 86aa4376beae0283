package audio

import android.content.Context
import android.media.SoundPool

/**
 * Short sounds kept in a SoundPool: setup loads each raw resource under its key, play starts one
 * by key at a volume, updateVolume changes the volume of the sounds already started.
 */
open class SoundPlayer(maxStreams: Int) {
    private val soundPool: SoundPool = SoundPool.Builder().setMaxStreams(maxStreams).build()
    private val soundIds = HashMap<Int, Int>()
    private val streamIds = HashMap<Int, Int>()

    fun setup(context: Context, tracks: Map<Int, Int>) {
        for ((key, resId) in tracks) {
            soundIds[key] = soundPool.load(context, resId, 1)
        }
    }

    fun play(track: Int, volume: Float) {
        val soundId = soundIds[track] ?: return
        streamIds[track] = soundPool.play(soundId, volume, volume, 1, 0, 1f)
    }

    fun updateVolume(volume: Float) {
        for (streamId in streamIds.values) {
            soundPool.setVolume(streamId, volume, volume)
        }
    }
}
