package analytics

import com.ixtafen.event.EwEventSDK
import com.ixtafen.zaldelia.paint.MainApplication

/**
 * Logs a named event with its parameters through the event SDK.
 */
object EventLogger {

    @JvmStatic
    fun log(name: String, params: Map<String, String>) {
        EwEventSDK.logEventWithParams(MainApplication.getAppContext(), name, params)
    }
}
