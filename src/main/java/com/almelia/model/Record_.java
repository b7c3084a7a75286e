/*
 * Describes the Record entity to ObjectBox: static Property descriptors give each field its
 * position and property id, and the EntityInfo methods return these shared constants along with
 * the cursor factory and id getter. __INSTANCE is declared before the Property fields because each
 * descriptor is built with it during class initialisation. If it were moved below them, every
 * descriptor would receive null.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Record".
 */
public final class Record_ implements EntityInfo<Record> {

    public static final String __DB_NAME = "Record";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "Record";

    public static final Class<Record> __ENTITY_CLASS = Record.class;

    public static final CursorFactory<Record> __CURSOR_FACTORY = new RecordCursor.RecordCursorFactory();

    public static final RecordIdGetter __ID_GETTER = new RecordIdGetter();

    public final static Record_ __INSTANCE = new Record_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES and the property id, and they need not
     * match: incoming sits at position 5 with id 8, and fileName sits at 6 with id 7. Only id is
     * flagged as the id property.
     */
    public final static Property<Record> id = new Property<Record>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Record> phone = new Property<Record>(__INSTANCE, 1, 2, String.class, "phone");
    public final static Property<Record> date = new Property<Record>(__INSTANCE, 2, 4, Long.class, "date");
    public final static Property<Record> duration = new Property<Record>(__INSTANCE, 3, 5, Long.class, "duration");
    public final static Property<Record> label = new Property<Record>(__INSTANCE, 4, 6, String.class, "label");
    public final static Property<Record> incoming = new Property<Record>(__INSTANCE, 5, 8, Boolean.class, "incoming");
    public final static Property<Record> fileName = new Property<Record>(__INSTANCE, 6, 7, String.class, "fileName");

    @SuppressWarnings("unchecked")
    public final static Property<Record>[] __ALL_PROPERTIES = new Property[]{
            id,
            phone,
            date,
            duration,
            label,
            incoming,
            fileName
    };

    public final static Property<Record> __ID_PROPERTY = id;

    @Override
    public Property<Record>[] getAllProperties() {return __ALL_PROPERTIES; }

    @Override
    public Property<Record> getIdProperty() {return __ID_PROPERTY;}

    @Override
    public CursorFactory<Record> getCursorFactory() {return __CURSOR_FACTORY;}

    @Override
    public IdGetter<Record> getIdGetter() {return __ID_GETTER;}

    /**
     * Returns the same literal as __DB_NAME, and getEntityId returns the same 7 as __ENTITY_ID, so
     * a change to one must be copied to the other.
     */
    @Override
    public String getDbName() {return "Record"; }

    @Override
    public Class<Record> getEntityClass() {return __ENTITY_CLASS;}

    @Override
    public int getEntityId() {return 7;}

    @Override
    public String getEntityName() {return "Record";}

    public static final class RecordIdGetter implements IdGetter<Record> {
        @Override
        public long getId(Record entity) {
            return entity.getId();
        }

    }
}
