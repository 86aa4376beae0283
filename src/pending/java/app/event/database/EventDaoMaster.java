package app.event.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.event.database.model2.EventDao;
import com.ixtafen.event.database.model2.EventParamDao;
import com.ixtafen.event.database.model2.UserPropertyDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class EventDaoMaster extends AbstractDaoMaster {

    public static abstract class EventOpenHelper extends DatabaseOpenHelper {

        public EventOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Schema version 1; must match the version passed in the EventDaoMaster constructor.
            super(context, name, factory, 1);
        }
    }

    public EventDaoMaster(Database db) {
        super(db, 1);
        // Only registered DAOs get a config; EventDaoSession clones each of these three and fails
        // if one is missing.
        registerDaoClass(EventDao.class);
        registerDaoClass(EventParamDao.class);
        registerDaoClass(UserPropertyDao.class);
    }

    public EventDaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLiteDatabase in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public EventDaoSession newSession() {
        // Each session gets a Session identity scope, so cached entities are not shared between
        // sessions.
        return new EventDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}
