/*
 * Maps ErrorEvent entities to rows of the USER_PROPERTY table through greenDAO's AbstractDao
 * hooks. bindValues fills insert and update statements, readEntity and readKey rebuild entities
 * from cursor rows, and updateKeyAfterInsert stores the new rowid on the entity. The Properties
 * ordinals, the CREATE TABLE order, the 1-based bind indexes and the cursor offsets all share one
 * column order.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.event.database.EventDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.model.ErrorEvent;

public class UserPropertyDao extends AbstractDao<ErrorEvent, Long> {
    public static final String TABLENAME = "USER_PROPERTY";

    public UserPropertyDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
        public static final Property Timestamp = new Property(3, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public static final Property State = new Property(4, Integer.TYPE, "state", false, "STATE");
        public static final Property Platform = new Property(5, Integer.TYPE, "platform", false, "PLATFORM");
    }

    /**
     * Creates the table; with ifNotExists an existing table is kept.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME and VALUE are the only nullable data columns; _id, as INTEGER PRIMARY KEY, receives
        // a new rowid when it is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"NAME\" TEXT," + "\"VALUE\" TEXT," + "\"TIMESTAMP\" INTEGER NOT NULL ," + "\"STATE\" INTEGER NOT NULL ," + "\"PLATFORM\" INTEGER NOT NULL " + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ErrorEvent entity) {
        // Needed because statements are reused; a null id, name or value would otherwise carry
        // over the previous entity's binding.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        String s3 = entity.getValue();
        if (s3 != null) {
            stmt.bindString(3, s3);
        }
        stmt.bindLong(4, entity.getTimestamp());
        // STATE takes getStatus and PLATFORM takes getCode; readEntity hands these columns back as
        // the fourth and fifth ErrorEvent constructor arguments.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getCode());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ErrorEvent entity) {
        // Same bindings as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        String s3 = entity.getValue();
        if (s3 != null) {
            stmt.bindString(3, s3);
        }
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getCode());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ErrorEvent readEntity(Cursor cursor, int offset) {
        // With offset 0 the cursor holds _id at 0, NAME at 1, VALUE at 2, TIMESTAMP at 3, STATE at
        // 4 and PLATFORM at 5; the two text columns are null-checked, while the NOT NULL ones are
        // read directly.
        ErrorEvent entity = new ErrorEvent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5));
        entity.setId(readKey(cursor, offset));
        return entity;
    }

    /**
     * The event log is written only; nothing reloads a row into an existing entity.
     */
    @Override
    protected void readEntity(Cursor cursor, ErrorEvent entity, int offset) {
        throw new UnsupportedOperationException("USER_PROPERTY rows are write-only");
    }

    @Override
    protected Long updateKeyAfterInsert(ErrorEvent entity, long rowId) {
        // Writing the rowid back lets getKey return it after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ErrorEvent entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(ErrorEvent entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
