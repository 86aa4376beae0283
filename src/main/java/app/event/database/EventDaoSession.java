/*
 * Per-session container for the three DAOs. The constructor clones each DaoConfig from the
 * master's map, gives each clone its own identity scope of the requested type, builds the DAOs on
 * those clones and registers them against entity classes. Cloning keeps one session's entity cache
 * apart from other sessions built from the same map.
 */
package app.event.database;

import com.ixtafen.event.database.dao.EventDao;
import com.ixtafen.event.database.dao.EventParamDao;
import com.ixtafen.event.database.dao.UserPropertyDao;

import app.model.ErrorEvent;
import app.model.SessionInfo;
import app.model.TrackingEvent;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class EventDaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventParamDaoConfig;
    private final DaoConfig userPropertyDaoConfig;

    private final EventDao eventDao;
    private final EventParamDao eventParamDao;
    private final UserPropertyDao userPropertyDao;

    public EventDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone comes before initIdentityScope so the scope attaches to this session's copy,
        // not to the shared config; the map must contain every DAO class, or get returns null and
        // this line throws.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventParamDaoConfig = daoConfigMap.get(EventParamDao.class).clone();
        eventParamDaoConfig.initIdentityScope(type);

        userPropertyDaoConfig = daoConfigMap.get(UserPropertyDao.class).clone();
        userPropertyDaoConfig.initIdentityScope(type);

        // Each DAO is built on this session's cloned config, so it uses this session's identity
        // scope.
        eventDao = new EventDao(eventDaoConfig, this);
        eventParamDao = new EventParamDao(eventParamDaoConfig, this);
        userPropertyDao = new UserPropertyDao(userPropertyDaoConfig, this);

        registerDao(SessionInfo.class, eventDao);
        registerDao(TrackingEvent.class, eventParamDao);
        registerDao(ErrorEvent.class, userPropertyDao);
    }
}
