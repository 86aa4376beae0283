package app.event.dao;

import app.event.database.EventDaoSession;
import app.model.SessionInfo;

/**
 * Writes event rows (table EVENT) through the session.
 */
public class EventWriter {
    private final EventDaoSession session;

    public EventWriter(EventDaoSession session) {
        this.session = session;
    }

    /**
     * Returns the new row id, which the event's parameter rows refer to.
     */
    public long insert(SessionInfo info) {
        return session.insert(info);
    }
}
