/*
 * Holds the static ObjectBox metadata for Contact: stored name, entity id 6, ten properties,
 * cursor factory and id getter. Each EntityInfo getter returns one of these constants, and
 * ContactCursor takes its property ids and id getter from here. Property ids are stable schema ids
 * and do not follow the properties' positions, which are their ordinals in __ALL_PROPERTIES.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Contact".
 */
public final class Contact_ implements EntityInfo<Contact> {
    /**
     * getDbName returns "Contacts" while getEntityName returns "Contact", so the stored name
     * differs from the entity name.
     */
    public static final String __DB_NAME = "Contacts";

    /**
     * Schema id of this entity within the store's model.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "Contact";

    public static final Class<Contact> __ENTITY_CLASS = Contact.class;

    @SuppressWarnings("unchecked")
    public static final CursorFactory<Contact> __CURSOR_FACTORY = new ContactCursor.Factory();

    public static final ContactIdGetter __ID_GETTER = new ContactIdGetter();

    /**
     * Must be declared before the Property fields that take it as their first argument, or the
     * forward reference would not compile.
     */
    public static final Contact_ __INSTANCE = new Contact_();

    /**
     * Ordinal 0, property id 1, flagged as the id property with stored name "id".
     */
    public static final Property<Contact> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but property id 10; ContactCursor writes with id 10, so this pairing must stay as
     * it is.
     */
    public static final Property<Contact> dbPhoneLong = new Property<>(__INSTANCE, 1, 10, Long.class, "dbPhoneLong");

    public static final Property<Contact> androidId = new Property<>(__INSTANCE, 2, 8, Long.class, "androidId");

    public static final Property<Contact> dbNumber = new Property<>(__INSTANCE, 3, 9, String.class, "dbNumber");

    public static final Property<Contact> phone = new Property<>(__INSTANCE, 4, 2, String.class, "phone");

    public static final Property<Contact> displayName = new Property<>(__INSTANCE, 5, 3, String.class, "displayName");

    public static final Property<Contact> photoUri = new Property<>(__INSTANCE, 6, 4, String.class, "photoUri");

    public static final Property<Contact> photoThumbnailUri = new Property<>(__INSTANCE, 7, 5, String.class, "photoThumbnailUri");

    /**
     * Declared as primitive long and boolean, so ContactCursor writes these two on every put with
     * no null check.
     */
    public static final Property<Contact> androidUpdateTimestamp = new Property<>(__INSTANCE, 8, 6, long.class, "androidUpdateTimestamp");

    public static final Property<Contact> serverSync = new Property<>(__INSTANCE, 9, 11, boolean.class, "serverSync");

    /**
     * Listed in ordinal order, id at 0 through serverSync at 9.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Contact>[] __ALL_PROPERTIES = new Property[] {
        id,
        dbPhoneLong,
        androidId,
        dbNumber,
        phone,
        displayName,
        photoUri,
        photoThumbnailUri,
        androidUpdateTimestamp,
        serverSync
    };

    public static final Property<Contact> __ID_PROPERTY = id;

    @Override
    public Property<Contact> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<Contact>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Contact> getCursorFactory() {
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
    public Class<Contact> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the entity for ContactCursor.getId.
     */
    public static final class ContactIdGetter implements IdGetter<Contact> {
        @Override
        public long getId(Contact object) {
            return object.getId();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public IdGetter<Contact> getIdGetter() {
        return __ID_GETTER;
    }
}
