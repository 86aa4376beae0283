/*
 * Maps TrackingEvent entities to rows of the EVENT_PARAM table through greenDAO's AbstractDao
 * hooks, in the same shape as the other event DAOs. Each row stores one named value. The TYPE
 * column says which of str_value, long_value or double_value holds that value, and readEntity
 * picks the matching TrackingEvent constructor. bindValues always writes both numeric columns
 * because they are NOT NULL, while the text columns are bound only when they are non-null.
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

import app.model.TrackingEvent;

public class EventParamDao extends AbstractDao<TrackingEvent, Long> {
    public static final String TABLENAME = "EVENT_PARAM";

    public EventParamDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property StrValue = new Property(2, String.class, "strValue", false, "str_value");
        public static final Property LongValue = new Property(3, Long.TYPE, "longValue", false, "long_value");
        public static final Property DoubleValue = new Property(4, Double.TYPE, "doubleValue", false, "double_value");
        public static final Property Type = new Property(5, Integer.TYPE, "type", false, "TYPE");
        public static final Property State = new Property(6, Integer.TYPE, "state", false, "STATE");
        public static final Property EventId = new Property(7, Long.TYPE, "eventId", false, "event_id");
        public static final Property EventName = new Property(8, String.class, "eventName", false, "event_name");
        public static final Property Timestamp = new Property(9, Long.TYPE, "timestamp", false, "TIMESTAMP");
    }

    /**
     * Creates the table; with ifNotExists an existing table is kept.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // long_value and double_value are NOT NULL, so every row carries both whatever its TYPE;
        // _id, as INTEGER PRIMARY KEY, takes a fresh rowid when it is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_PARAM\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"NAME\" TEXT," + "\"str_value\" TEXT," + "\"long_value\" INTEGER NOT NULL ," + "\"double_value\" REAL NOT NULL ," + "\"TYPE\" INTEGER NOT NULL ," + "\"STATE\" INTEGER NOT NULL ," + "\"event_id\" INTEGER NOT NULL ," + "\"event_name\" TEXT," + "\"TIMESTAMP\" INTEGER NOT NULL " + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_PARAM\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TrackingEvent entity) {
        // Clearing matters because statements are reused; a null id, name, text or tag would
        // otherwise keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        String s3 = entity.getText();
        if (s3 != null) {
            stmt.bindString(3, s3);
        }
        // Positions 4 to 10 take long_value from getCreatedAt, double_value from getRatio, TYPE
        // from getKind, STATE from getFlags, event_id from getUpdatedAt, event_name from getTag
        // and TIMESTAMP from getExpiresAt.
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindDouble(5, entity.getRatio());
        stmt.bindLong(6, entity.getKind());
        stmt.bindLong(7, entity.getFlags());
        stmt.bindLong(8, entity.getUpdatedAt());
        String s9 = entity.getTag();
        if (s9 != null) {
            stmt.bindString(9, s9);
        }
        stmt.bindLong(10, entity.getExpiresAt());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TrackingEvent entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String s2 = entity.getName();
        if (s2 != null) {
            stmt.bindString(2, s2);
        }
        String s3 = entity.getText();
        if (s3 != null) {
            stmt.bindString(3, s3);
        }
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindDouble(5, entity.getRatio());
        stmt.bindLong(6, entity.getKind());
        stmt.bindLong(7, entity.getFlags());
        stmt.bindLong(8, entity.getUpdatedAt());
        String s9 = entity.getTag();
        if (s9 != null) {
            stmt.bindString(9, s9);
        }
        stmt.bindLong(10, entity.getExpiresAt());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TrackingEvent readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id; the shared fields are read before the switch, so each
        // branch only supplies the value.
        String name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        int state = cursor.getInt(offset + 6);
        long eventId = cursor.getLong(offset + 7);
        String eventName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        long timestamp = cursor.getLong(offset + 9);
        // TYPE picks the value column: 1 string, 2 long, 3 double, 4 boolean (bit 0 of STATE).
        TrackingEvent entity;
        switch (cursor.getInt(offset + 5)) {
            case 1:
                // Only the string branch null-checks its column, since str_value is the one
                // nullable value column.
                entity = new TrackingEvent(name, cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), eventId, eventName, timestamp, state);
                break;
            case 2:
                // For example, TYPE 2 with long_value 42 builds the long constructor with 42, and
                // double_value is ignored.
                entity = new TrackingEvent(name, cursor.getLong(offset + 3), eventId, eventName, timestamp, state);
                break;
            case 3:
                entity = new TrackingEvent(name, cursor.getDouble(offset + 4), eventId, eventName, timestamp, state);
                break;
            default:
                // Any TYPE other than 1 to 3, including 0, lands here; STATE 3 gives true and
                // STATE 2 gives false because only bit 0 is tested.
                entity = new TrackingEvent(name, (state & 1) != 0, eventId, eventName, timestamp, state);
                break;
        }
        // If _id is NULL, readKey leaves the id null.
        entity.setId(readKey(cursor, offset));
        return entity;
    }

    /**
     * The event log is written only; nothing reloads a row into an existing entity.
     */
    @Override
    protected void readEntity(Cursor cursor, TrackingEvent entity, int offset) {
        throw new UnsupportedOperationException("EVENT_PARAM rows are write-only");
    }

    @Override
    protected Long updateKeyAfterInsert(TrackingEvent entity, long rowId) {
        // Copies the new rowid onto the entity so that getKey and hasKey report it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TrackingEvent entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(TrackingEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
