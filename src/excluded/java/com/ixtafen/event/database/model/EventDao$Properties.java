/*
 * Describes the five columns of the EVENT table as greenDAO properties, each giving its ordinal,
 * Java type, field name, whether it is the primary key, and its column name; only Id uses a boxed
 * Long, so only it can be null.
 */
package com.ixtafen.event.database.model;

import org.greenrobot.greendao.Property;

public class EventDao$Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    public static final Property Timestamp = new Property(2, Long.TYPE, "timestamp", false, "TIMESTAMP");
    public static final Property State = new Property(3, Integer.TYPE, "state", false, "STATE");
    public static final Property Platform = new Property(4, Integer.TYPE, "platform", false, "PLATFORM");
}
