/*
 * Records analytics events into a local database on a background worker. init starts a thread that
 * opens the database and creates the worker and three writers. Until that thread finishes, worker
 * is null, so logEvent and logEventValue drop their calls. logEvent stores one session row, then
 * one row per metadata entry, each linked to the session id. logEventValue stores a single row
 * through timedWriter, and all writes run on an RxJava io worker rather than the caller's thread.
 */
package app.analytics

import android.app.Application
import app.event.dao.BatchDao
import app.event.dao.EventWriter
import app.event.dao.TimedEventDao
import app.event.database.EventDaoMaster
import app.model.ErrorEvent
import app.model.SessionInfo
import app.model.TrackingEvent
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import org.greenrobot.greendao.AbstractDaoSession

object Analytics {

    private var worker: Scheduler.Worker? = null
    private var eventWriter: EventWriter? = null
    private var batchWriter: BatchDao? = null
    private var timedWriter: TimedEventDao? = null

    /**
     * Opens the database file named ew_event with no cursor factory.
     */
    class AnalyticsDbHelper internal constructor(ctx: Application) : EventDaoMaster.OpenHelper(ctx, "ew_event", null)

    private fun recordEventWithParams(event: String, actionType: Int, metadata: Map<String, Any>?) {
        val eventId = event
        val timestamp = System.currentTimeMillis()
        val session = SessionInfo(eventId, timestamp, 0, actionType)
        /**
         * The returned id links each metadata row to this session; with no writer the whole event,
         * metadata included, is skipped.
         */
        val sessionId = eventWriter?.insert(session) ?: return

        metadata?.apply {
            batchWriter?.insertBatch(
                map { (key, value) ->
                    when (value) {
                        is String -> TrackingEvent(key, value, sessionId, eventId, timestamp, 0)
                        is Int    -> TrackingEvent(key, value.toLong(), sessionId, eventId, timestamp, 0)
                        is Long   -> TrackingEvent(key, value, sessionId, eventId, timestamp, 0)
                        is Float  -> TrackingEvent(key, value.toDouble(), sessionId, eventId, timestamp, 0)
                        is Double -> TrackingEvent(key, value, sessionId, eventId, timestamp, 0)
                        is Boolean -> TrackingEvent(key, value, sessionId, eventId, timestamp, 0)
                        else      -> TrackingEvent(key, value.toString(), sessionId, eventId, timestamp, 0)
                    }
                }
            )
        }
    }

    private fun recordSimpleEvent(eventId: String, label: String?, code: Int) {
        val data = ErrorEvent(eventId, label, System.currentTimeMillis(), 0, code)
        timedWriter?.insert(data)
    }

    private fun initDatabase(application: Application) {
        // Give up when greenDAO or RxJava are not available at runtime.
        try {
            AbstractDaoSession::class.java
            Schedulers::class.java
        } catch (e: Throwable) {
            return
        }
        // The worker is set before the writers below, so a call scheduled in between can run while
        // they are still null and is then dropped.
        worker = Schedulers.io().createWorker()
        val helper = AnalyticsDbHelper(application)
        val schema = EventDaoMaster(helper.writableDatabase).newSession()
        eventWriter  = EventWriter(schema)
        batchWriter  = BatchDao(schema)
        timedWriter  = TimedEventDao(schema)
    }

    fun logEvent(event: String, params: Map<String, Any>?, type: Int) {
        worker?.schedule { recordEventWithParams(event, type, params) }
    }

    fun logEventValue(event: String, value: String?, code: Int) {
        worker?.schedule { recordSimpleEvent(event, value, code) }
    }

    fun init(application: Application) {
        Thread { initDatabase(application) }.start()
    }
}
