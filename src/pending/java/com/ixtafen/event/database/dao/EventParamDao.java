package com.ixtafen.event.database.dao;

import app.event.database.EventDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class EventParamDao extends AbstractDao {
    public EventParamDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Ordinals are column indexes 0..9 in table order; column names mix cases and must match the
     * existing table exactly.
     */
    public static class Properties {
        /**
         * Boxed Long lets the key be null until insert assigns it.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * StrValue may be null; LongValue and DoubleValue are primitives and never null.
         */
        public static final Property StrValue = new Property(2, String.class, "strValue", false, "str_value");
        public static final Property LongValue = new Property(3, Long.TYPE, "longValue", false, "long_value");
        public static final Property DoubleValue = new Property(4, Double.TYPE, "doubleValue", false, "double_value");
        public static final Property Type = new Property(5, Integer.TYPE, "type", false, "TYPE");
        public static final Property State = new Property(6, Integer.TYPE, "state", false, "STATE");
        public static final Property EventId = new Property(7, Long.TYPE, "eventId", false, "event_id");
        public static final Property EventName = new Property(8, String.class, "eventName", false, "event_name");
        public static final Property Timestamp = new Property(9, Long.TYPE, "timestamp", false, "TIMESTAMP");
    }
}
