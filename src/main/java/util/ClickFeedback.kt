package util

import app.sound.FillMusic
import com.ixtafen.zaldelia.paint.config.SPConfig

/**
 * The click sound of the home screen's buttons, while sound is on in the settings.
 */
object ClickFeedback {

    @JvmStatic
    fun play() {
        if (SPConfig.IS_OPEN_SOUND.value) {
            FillMusic.instance.playClickOpen()
        }
    }
}
