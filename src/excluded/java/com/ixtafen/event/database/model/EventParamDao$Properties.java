/*
 * Describes the ten columns of the EVENT_PARAM table as greenDAO properties, each with ordinal,
 * Java type, field name, primary-key flag and column name; ordinals run from 0 to 9 in the order
 * that the DAO binds and reads its columns.
 */
package com.ixtafen.event.database.model;

import org.greenrobot.greendao.Property;

public class EventParamDao$Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    public static final Property StrValue = new Property(2, String.class, "strValue", false, "str_value");
    /**
     * Long.TYPE and Double.TYPE mark primitive values, which matches these columns being NOT NULL
     * in the table and always bound.
     */
    public static final Property LongValue = new Property(3, Long.TYPE, "longValue", false, "long_value");
    public static final Property DoubleValue = new Property(4, Double.TYPE, "doubleValue", false, "double_value");
    public static final Property Type = new Property(5, Integer.TYPE, "type", false, "TYPE");
    public static final Property State = new Property(6, Integer.TYPE, "state", false, "STATE");
    public static final Property EventId = new Property(7, Long.TYPE, "eventId", false, "event_id");
    public static final Property EventName = new Property(8, String.class, "eventName", false, "event_name");
    public static final Property Timestamp = new Property(9, Long.TYPE, "timestamp", false, "TIMESTAMP");
}
