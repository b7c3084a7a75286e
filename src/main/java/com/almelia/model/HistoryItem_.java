/*
 * Describes the HistoryItem entity to ObjectBox. One shared __INSTANCE owns eight Property
 * descriptors, and the EntityInfo getters return those descriptors along with the id property, the
 * entity name, the numeric entity id, a cursor factory and an id getter. The store builds cursors
 * through the factory and reads object ids through the getter, so these static fields are where
 * the schema for this entity is defined.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class HistoryItem_ implements EntityInfo<HistoryItem> {

/**
 * Declared before the properties because each Property constructor receives it; static fields
 * initialize in textual order, so placing it lower would pass them null.
 */
public final static HistoryItem_ __INSTANCE = new HistoryItem_();

/**
* See {@link HistoryItem#id}.
*/
public final static Property<HistoryItem> id
= new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
/**
* See {@link HistoryItem#phone}.
*/
public final static Property<HistoryItem> phone
= new Property<>(__INSTANCE, 1, 2, String.class, "phone");
/**
* See {@link HistoryItem#displayPhone}.
*/
public final static Property<HistoryItem> displayPhone
= new Property<>(__INSTANCE, 2, 8, String.class, "displayPhone");
/**
* See {@link HistoryItem#displayName}.
*/
public final static Property<HistoryItem> displayName
= new Property<>(__INSTANCE, 3, 7, String.class, "displayName");
/**
* See {@link HistoryItem#dbPhoneLong}.
*/
public final static Property<HistoryItem> dbPhoneLong
= new Property<>(__INSTANCE, 4, 6, Long.class, "dbPhoneLong");
/**
* See {@link HistoryItem#date}.
*/
public final static Property<HistoryItem> date
= new Property<>(__INSTANCE, 5, 3, Date.class, "date");
/**
* See {@link HistoryItem#type}.
*/
public final static Property<HistoryItem> type
= new Property<>(__INSTANCE, 6, 4, Integer.class, "type");
/**
* See {@link HistoryItem#data}.
*/
public final static Property<HistoryItem> data
= new Property<>(__INSTANCE, 7, 5, String.class, "data");

/**
 * Array order must equal each property's ordinal, the first constructor number: id is 0 and data
 * is 7. The second number is the model property id, which need not follow the ordinal;
 * displayPhone has ordinal 2 but id 8.
 */
@SuppressWarnings("unchecked")
public final static Property<HistoryItem>[] __ALL_PROPERTIES = new Property[]{
id,
phone,
displayPhone,
displayName,
dbPhoneLong,
date,
type,
data
};

public final static Property<HistoryItem> __ID_PROPERTY = id;

/**
 * HistoryItemCursor.Factory builds every cursor that reads or writes HistoryItem rows.
 */
public final static CursorFactory<HistoryItem> __CURSOR_FACTORY = new HistoryItemCursor.Factory();
public static final HistoryItemIdGetter __ID_GETTER = new HistoryItemIdGetter();
@Override
public CursorFactory<HistoryItem> getCursorFactory() {
return __CURSOR_FACTORY;
}

@Override
public IdGetter<HistoryItem> getIdGetter() {
return __ID_GETTER;
}

@Override
public Property<HistoryItem> getIdProperty() {
return __ID_PROPERTY;
}

@Override
public Class<HistoryItem> getEntityClass() {
return __ENTITY_CLASS;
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
public int getEntityId() {
return __ENTITY_ID;
}

@Override
public Property<HistoryItem>[] getAllProperties() {
return __ALL_PROPERTIES;
}

public final static Class<HistoryItem> __ENTITY_CLASS = HistoryItem.class;
/**
 * Numeric id of the entity type within the model, separate from the row ids held by the id
 * property.
 */
public final static int __ENTITY_ID = 5;
public final static String __ENTITY_NAME = "HistoryItem";
public final static String __DB_NAME = "HistoryItem";

public static final class HistoryItemIdGetter implements IdGetter<HistoryItem> {
@Override
public long getId(HistoryItem object) {
return object.getId();
}
}
}
