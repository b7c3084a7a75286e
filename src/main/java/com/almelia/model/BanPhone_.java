/*
 * Holds the static ObjectBox metadata for BanPhone: its stored name, entity id 2, its five
 * properties, the cursor factory and the id getter. Every EntityInfo getter returns one of these
 * constants, and BanPhoneCursor reads its property ids and id getter from here. The property ids
 * are the stable schema ids the cursor writes with, while each property's position in
 * __ALL_PROPERTIES is its ordinal.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BanPhone".
 */
public final class BanPhone_ implements EntityInfo<BanPhone> {
    public static final String __DB_NAME = "BanPhone";

    /**
     * Schema id of this entity within the store's model.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "BanPhone";

    public static final Class<BanPhone> __ENTITY_CLASS = BanPhone.class;

    @SuppressWarnings("unchecked")
    public static final CursorFactory<BanPhone> __CURSOR_FACTORY = new BanPhoneCursor.Factory();

    public static final BanPhoneIdGetter __ID_GETTER = new BanPhoneIdGetter();

    /**
     * Must stay above the Property fields, which take it as their first argument; a forward
     * reference by simple name in a static initializer would not compile.
     */
    public static final BanPhone_ __INSTANCE = new BanPhone_();

    /**
     * Arguments are entity info, ordinal 0, property id 1, type, name, the id flag set to true,
     * and the stored name.
     */
    public static final Property<BanPhone> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<BanPhone> phone = new Property<>(__INSTANCE, 1, 2, String.class, "phone");

    public static final Property<BanPhone> reason = new Property<>(__INSTANCE, 2, 3, String.class, "reason");

    /**
     * Ordinal 3 but property id 5, while created has ordinal 4 and id 4; the cursor writes by id,
     * so ids must not be renumbered to match positions.
     */
    public static final Property<BanPhone> banType = new Property<>(__INSTANCE, 3, 5, Integer.class, "banType");

    /**
     * Long rather than long, so a null created time is possible and BanPhoneCursor skips it.
     */
    public static final Property<BanPhone> created = new Property<>(__INSTANCE, 4, 4, Long.class, "created");

    /**
     * The order here must match each property's ordinal, from id at 0 to created at 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BanPhone>[] __ALL_PROPERTIES = new Property[] {
        id,
        phone,
        reason,
        banType,
        created
    };

    public static final Property<BanPhone> __ID_PROPERTY = id;

    @Override
    public Property<BanPhone> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<BanPhone>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<BanPhone> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<BanPhone> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the entity; BanPhoneCursor.getId goes through this.
     */
    public static final class BanPhoneIdGetter implements IdGetter<BanPhone> {
        @Override
        public long getId(BanPhone object) {
            return object.getId();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public IdGetter<BanPhone> getIdGetter() {
        return __ID_GETTER;
    }
}
