package com.ixtafen.event.database.dao;

import app.event.database.EventDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class EventDao extends AbstractDao {
    public EventDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Ordinals are column indexes; keep them 0..4 in table order.
     */
    public static class Properties {
        /**
         * Boxed Long so the key can be null before insert; "_id" is the primary key column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Timestamp = new Property(2, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public static final Property State = new Property(3, Integer.TYPE, "state", false, "STATE");
        public static final Property Platform = new Property(4, Integer.TYPE, "platform", false, "PLATFORM");
    }
}
