/*
 * Central point of a greenDAO schema at version 1. It registers the three DAO classes, offers
 * static helpers that create or drop their tables, and hands out EventDaoSession objects built on
 * the master's database and DAO configuration map. OpenHelper builds the tables when the database
 * file is first created, and because it is abstract, a subclass is needed to open the database.
 */
package app.event.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.event.database.dao.EventDao;
import com.ixtafen.event.database.dao.EventParamDao;
import com.ixtafen.event.database.dao.UserPropertyDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class EventDaoMaster extends AbstractDaoMaster {

    /** Creates the three tables in the given database. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls leave an existing database untouched instead of
        // failing.
        EventDao.createTable(db, ifNotExists);
        EventParamDao.createTable(db, ifNotExists);
        UserPropertyDao.createTable(db, ifNotExists);
    }

    /** Drops the three tables from the given database. */
    public static void dropAllTables(Database db, boolean ifExists) {
        EventDao.dropTable(db, ifExists);
        EventParamDao.dropTable(db, ifExists);
        UserPropertyDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The 1 is the same schema version number that the master constructor passes on.
            super(context, name, factory, 1);
        }

        // The tables are created with the database file.
        @Override
        public void onCreate(Database db) {
            // false means a plain create without an existence check, which works here because the
            // database file is new.
            createAllTables(db, false);
        }
    }

    public EventDaoMaster(Database db) {
        super(db, 1);
        // Each registered class gets a DaoConfig in daoConfigMap, which EventDaoSession later
        // reads by class; for a class not registered here, that lookup returns null.
        registerDaoClass(EventDao.class);
        registerDaoClass(EventParamDao.class);
        registerDaoClass(UserPropertyDao.class);
    }

    public EventDaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android database in greenDAO's Database interface, then runs the main
        // constructor.
        this(new StandardDatabase(db));
    }

    public EventDaoSession newSession() {
        // The no-argument form uses Session identity scope, so entities loaded within one session
        // are cached and reused by that session.
        return new EventDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public EventDaoSession newSession(IdentityScopeType type) {
        return new EventDaoSession(db, type, daoConfigMap);
    }
}
