package events

import com.ixtafen.sdkx.AdListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The sdkx ad listeners the activities register. Each add keeps the listener instance.
 */
object EventRegistry {
    private val listeners = CopyOnWriteArraySet<AdListener>()

    @JvmStatic
    fun addEventListener(listener: AdListener) {
        listeners.add(listener)
    }
}
