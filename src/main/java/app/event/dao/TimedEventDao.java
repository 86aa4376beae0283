package app.event.dao;

import app.event.database.EventDaoSession;
import app.model.ErrorEvent;

/**
 * Writes user-property rows (table USER_PROPERTY) through the session.
 */
public class TimedEventDao {
    private final EventDaoSession session;

    public TimedEventDao(EventDaoSession session) {
        this.session = session;
    }

    public long insert(ErrorEvent event) {
        return session.insert(event);
    }
}
