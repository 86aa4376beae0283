package com.ixtafen.event.database.dao;

import app.event.database.EventDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserPropertyDao extends AbstractDao {
    public UserPropertyDao(DaoConfig daoConfig, EventDaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Ordinals are column indexes 0..5 in table order; renaming a column string breaks reading
     * rows already stored.
     */
    public static class Properties {
        /**
         * Boxed Long so the key can stay null until insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
        public static final Property Timestamp = new Property(3, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public static final Property State = new Property(4, Integer.TYPE, "state", false, "STATE");
        public static final Property Platform = new Property(5, Integer.TYPE, "platform", false, "PLATFORM");
    }
}
