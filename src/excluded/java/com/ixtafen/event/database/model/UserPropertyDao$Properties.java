/*
 * Describes the six columns of the USER_PROPERTY table as greenDAO properties, with ordinal, Java
 * type, field name, primary-key flag and column name; only Id is a nullable key.
 */
package com.ixtafen.event.database.model;

import org.greenrobot.greendao.Property;

public class UserPropertyDao$Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
    public static final Property Timestamp = new Property(3, Long.TYPE, "timestamp", false, "TIMESTAMP");
    public static final Property State = new Property(4, Integer.TYPE, "state", false, "STATE");
    public static final Property Platform = new Property(5, Integer.TYPE, "platform", false, "PLATFORM");
}
