/*
 * Maps SessionInfo entities to rows of the EVENT table through greenDAO's AbstractDao hooks. The
 * base class calls bindValues to fill insert and update statements, readEntity and readKey to turn
 * cursor rows back into entities, and updateKeyAfterInsert to copy the new row id onto the entity.
 * Column positions agree across the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets, so a new column must be added in all four places.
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

import app.model.SessionInfo;

public class EventDao extends AbstractDao<SessionInfo, Long> {
    public static final String TABLENAME = "EVENT";

    public EventDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Timestamp = new Property(2, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public static final Property State = new Property(3, Integer.TYPE, "state", false, "STATE");
        public static final Property Platform = new Property(4, Integer.TYPE, "platform", false, "PLATFORM");
    }

    /**
     * Creates the table; with ifNotExists an existing table is kept.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so a row inserted with a NULL id gets a fresh rowid; the
        // other columns follow the Properties ordinal order.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"NAME\" TEXT," + "\"TIMESTAMP\" INTEGER NOT NULL ," + "\"STATE\" INTEGER NOT NULL ," + "\"PLATFORM\" INTEGER NOT NULL " + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SessionInfo entity) {
        // Clearing first matters because statements are reused: a null id or name would otherwise
        // keep the previous entity's bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, which lets SQLite assign the key.
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        stmt.bindLong(3, entity.getTimestamp());
        // Bind positions 4 and 5 take getSize and getCount; readEntity passes these columns back
        // as the third and fourth SessionInfo constructor arguments.
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getCount());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SessionInfo entity) {
        // Keeps the same bindings as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getCount());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SessionInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id; with offset 0, NAME is read at 1, TIMESTAMP at 2,
        // STATE at 3 and PLATFORM at 4. Only NAME is null-checked, because the others are NOT
        // NULL.
        SessionInfo entity = new SessionInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getLong(offset + 2),
                cursor.getInt(offset + 3), cursor.getInt(offset + 4));
        entity.setId(readKey(cursor, offset));
        return entity;
    }

    /**
     * The event log is written only; nothing reloads a row into an existing entity.
     */
    @Override
    protected void readEntity(Cursor cursor, SessionInfo entity, int offset) {
        throw new UnsupportedOperationException("EVENT rows are write-only");
    }

    @Override
    protected Long updateKeyAfterInsert(SessionInfo entity, long rowId) {
        // Writing the rowid back makes getKey and hasKey report the key after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SessionInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(SessionInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
