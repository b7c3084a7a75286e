/*
 * Describes the RejectedCall entity to ObjectBox as static constants: one Property per field, the
 * ordered property array, the id property, the cursor factory that creates RejectedCallCursor and
 * an id getter that reads getId. RejectedCallCursor reads the property ids and __ID_GETTER from
 * here, so changing a descriptor changes where put writes each value. __INSTANCE comes before the
 * Property fields because each one is constructed with it.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RejectedCall".
 */
public final class RejectedCall_ implements EntityInfo<RejectedCall> {

    public static final String __DB_NAME = "RejectedCall";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "RejectedCall";

    public static final Class<RejectedCall> __ENTITY_CLASS = RejectedCall.class;

    public static final CursorFactory<RejectedCall> __CURSOR_FACTORY = new RejectedCallCursor.RejectedCallCursorFactory();

    public static final RejectedCallIdGetter __ID_GETTER = new RejectedCallIdGetter();

    public final static RejectedCall_ __INSTANCE = new RejectedCall_();

    /**
     * Array position and property id differ for most fields: time is at position 1 with id 5, and
     * rejectType is at 5 with id 3. Only phone and callType keep equal numbers.
     */
    public final static Property<RejectedCall> id = new Property<RejectedCall>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<RejectedCall> time = new Property<RejectedCall>(__INSTANCE, 1, 5, Long.class, "time");
    public final static Property<RejectedCall> phone = new Property<RejectedCall>(__INSTANCE, 2, 2, String.class, "phone");
    public final static Property<RejectedCall> phoneL = new Property<RejectedCall>(__INSTANCE, 3, 6, Long.class, "phoneL");
    public final static Property<RejectedCall> callType = new Property<RejectedCall>(__INSTANCE, 4, 4, Integer.class, "callType");
    public final static Property<RejectedCall> rejectType = new Property<RejectedCall>(__INSTANCE, 5, 3, Integer.class, "rejectType");

    @SuppressWarnings("unchecked")
    public final static Property<RejectedCall>[] __ALL_PROPERTIES = new Property[]{
            id,
            time,
            phone,
            phoneL,
            callType,
            rejectType
    };

    public final static Property<RejectedCall> __ID_PROPERTY = id;

    @Override
    public Property<RejectedCall>[] getAllProperties() {return __ALL_PROPERTIES; }

    @Override
    public Property<RejectedCall> getIdProperty() {return __ID_PROPERTY;}

    @Override
    public CursorFactory<RejectedCall> getCursorFactory() {return __CURSOR_FACTORY;}

    @Override
    public IdGetter<RejectedCall> getIdGetter() {return __ID_GETTER;}

    @Override
    public String getDbName() {return "RejectedCall"; }

    @Override
    public Class<RejectedCall> getEntityClass() {return __ENTITY_CLASS;}

    /**
     * Must stay equal to __ENTITY_ID, just as getDbName and getEntityName must match the string
     * constants above.
     */
    @Override
    public int getEntityId() {return 4;}

    @Override
    public String getEntityName() {return "RejectedCall";}

    /**
     * Used by RejectedCallCursor.getId through the shared __ID_GETTER instance.
     */
    public static final class RejectedCallIdGetter implements IdGetter<RejectedCall> {
        @Override
        public long getId(RejectedCall entity) {
            return entity.getId();
        }

    }
}
