package app.event.dao;

import java.util.List;

import app.event.database.EventDaoSession;
import app.model.TrackingEvent;

import org.greenrobot.greendao.AbstractDao;

/**
 * Writes the parameter rows of one event (table EVENT_PARAM) in one transaction.
 */
public class BatchDao {
    private final EventDaoSession session;

    public BatchDao(EventDaoSession session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    public void insertBatch(List<TrackingEvent> events) {
        ((AbstractDao<TrackingEvent, Long>) session.getDao(TrackingEvent.class)).insertInTx(events);
    }
}
