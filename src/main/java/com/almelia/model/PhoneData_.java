/*
 * Describes the PhoneData entity to ObjectBox. A shared __INSTANCE owns 27 Property descriptors,
 * gathered in __ALL_PROPERTIES, and the EntityInfo getters return them together with the id
 * property, the entity name, the numeric entity id, the cursor factory and the id getter.
 * PhoneDataCursor copies its property ids from these descriptors to tag the values it writes, and
 * its getId delegates to the id getter declared here. Three list fields are declared as String
 * columns with a converter class and a List type, so the database holds JSON text while the entity
 * holds lists.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PhoneData_ implements EntityInfo<PhoneData> {

/**
 * Must stay first among the statics, because each Property constructor below receives it. Static
 * fields initialize in textual order, so a later position would pass null.
 */
public final static PhoneData_ __INSTANCE = new PhoneData_();

/**
* See {@link PhoneData#id}.
*/
public final static Property<PhoneData> id
= new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
/**
* See {@link PhoneData#phone}.
*/
public final static Property<PhoneData> phone
= new Property<>(__INSTANCE, 1, 2, String.class, "phone");
/**
* See {@link PhoneData#originalPhone}.
*/
public final static Property<PhoneData> originalPhone
= new Property<>(__INSTANCE, 2, 20, String.class, "originalPhone");
/**
* See {@link PhoneData#displayName}.
*/
public final static Property<PhoneData> displayName
= new Property<>(__INSTANCE, 3, 3, String.class, "displayName");
/**
* See {@link PhoneData#lastFeedBacks}.
*/
public final static Property<PhoneData> lastFeedBacks
= new Property<>(__INSTANCE, 4, 4, String.class, "lastFeedBacks", false, "lastFeedBacks", FeedListConverter.class, List.class);
/**
* See {@link PhoneData#tags}.
*/
public final static Property<PhoneData> tags
= new Property<>(__INSTANCE, 5, 14, String.class, "tags", false, "tags", TagListConverter.class, List.class);
/**
* See {@link PhoneData#fullList}.
*/
public final static Property<PhoneData> fullList
= new Property<>(__INSTANCE, 6, 28, String.class, "fullList", false, "fullList", NameStatListConverter.class, List.class);
/**
* See {@link PhoneData#fullListCount}.
*/
public final static Property<PhoneData> fullListCount
= new Property<>(__INSTANCE, 7, 29, Integer.class, "fullListCount");
/**
* See {@link PhoneData#totalFeedbacksCount}.
*/
public final static Property<PhoneData> totalFeedbacksCount
= new Property<>(__INSTANCE, 8, 5, Integer.class, "totalFeedbacksCount");
/**
* See {@link PhoneData#feed1}.
*/
public final static Property<PhoneData> feed1
= new Property<>(__INSTANCE, 9, 15, Integer.class, "feed1");
/**
* See {@link PhoneData#feed2}.
*/
public final static Property<PhoneData> feed2
= new Property<>(__INSTANCE, 10, 16, Integer.class, "feed2");
/**
* See {@link PhoneData#feed3}.
*/
public final static Property<PhoneData> feed3
= new Property<>(__INSTANCE, 11, 17, Integer.class, "feed3");
/**
* See {@link PhoneData#feed4}.
*/
public final static Property<PhoneData> feed4
= new Property<>(__INSTANCE, 12, 18, Integer.class, "feed4");
/**
* See {@link PhoneData#feed5}.
*/
public final static Property<PhoneData> feed5
= new Property<>(__INSTANCE, 13, 19, Integer.class, "feed5");
/**
* See {@link PhoneData#averageRate}.
*/
public final static Property<PhoneData> averageRate
= new Property<>(__INSTANCE, 14, 11, Double.class, "averageRate");
/**
* See {@link PhoneData#bannedByCount}.
*/
public final static Property<PhoneData> bannedByCount
= new Property<>(__INSTANCE, 15, 10, Integer.class, "bannedByCount");
/**
* See {@link PhoneData#bannedByMe}.
*/
public final static Property<PhoneData> bannedByMe
= new Property<>(__INSTANCE, 16, 13, Boolean.class, "bannedByMe");
/**
* See {@link PhoneData#userHavingContactCount}.
*/
public final static Property<PhoneData> userHavingContactCount
= new Property<>(__INSTANCE, 17, 21, Integer.class, "userHavingContactCount");
/**
* See {@link PhoneData#userHavingContactAndBanned}.
*/
public final static Property<PhoneData> userHavingContactAndBanned
= new Property<>(__INSTANCE, 18, 22, Integer.class, "userHavingContactAndBanned");
/**
* See {@link PhoneData#bannedByMeReason}.
*/
public final static Property<PhoneData> bannedByMeReason
= new Property<>(__INSTANCE, 19, 23, String.class, "bannedByMeReason");
/**
* See {@link PhoneData#displayNameInMyContactList}.
*/
public final static Property<PhoneData> displayNameInMyContactList
= new Property<>(__INSTANCE, 20, 24, String.class, "displayNameInMyContactList");
/**
* See {@link PhoneData#description}.
*/
public final static Property<PhoneData> description
= new Property<>(__INSTANCE, 21, 7, String.class, "description");
/**
* See {@link PhoneData#data}.
*/
public final static Property<PhoneData> data
= new Property<>(__INSTANCE, 22, 8, String.class, "data");
/**
* See {@link PhoneData#spam}.
*/
public final static Property<PhoneData> spam
= new Property<>(__INSTANCE, 23, 27, Boolean.class, "spam");
/**
* See {@link PhoneData#code}.
*/
public final static Property<PhoneData> code
= new Property<>(__INSTANCE, 24, 12, Integer.class, "code");
/**
* See {@link PhoneData#updatedTime}.
*/
public final static Property<PhoneData> updatedTime
= new Property<>(__INSTANCE, 25, 25, Long.class, "updatedTime");
/**
* See {@link PhoneData#infoStamp}.
*/
public final static Property<PhoneData> infoStamp
= new Property<>(__INSTANCE, 26, 26, String.class, "infoStamp");

/**
 * Array order must equal each property's ordinal, the first constructor number, running from id at
 * 0 to infoStamp at 26. The second number is the model property id and does not follow the
 * ordinal: originalPhone is ordinal 2 but id 20, and fullList is ordinal 6 but id 28.
 * PhoneDataCursor copies these ids, so changing one changes which column a value is written to.
 */
@SuppressWarnings("unchecked")
public final static Property<PhoneData>[] __ALL_PROPERTIES = new Property[]{
id,
phone,
originalPhone,
displayName,
lastFeedBacks,
tags,
fullList,
fullListCount,
totalFeedbacksCount,
feed1,
feed2,
feed3,
feed4,
feed5,
averageRate,
bannedByCount,
bannedByMe,
userHavingContactCount,
userHavingContactAndBanned,
bannedByMeReason,
displayNameInMyContactList,
description,
data,
spam,
code,
updatedTime,
infoStamp
};

/**
 * The id property is the long flagged true in its constructor. ObjectBox assigns its value when an
 * object is put.
 */
public final static Property<PhoneData> __ID_PROPERTY = id;

/**
 * Every PhoneData cursor comes from this factory, which wraps a native cursor handle in a
 * PhoneDataCursor.
 */
public final static CursorFactory<PhoneData> __CURSOR_FACTORY = new PhoneDataCursor.PhoneDataCursorFactory();
/**
 * Shared with PhoneDataCursor, whose getId delegates to it.
 */
public static final PhoneDataIdGetter __ID_GETTER = new PhoneDataIdGetter();
@Override
public CursorFactory<PhoneData> getCursorFactory() {
return __CURSOR_FACTORY;
}

@Override
public IdGetter<PhoneData> getIdGetter() {
return __ID_GETTER;
}

@Override
public Property<PhoneData> getIdProperty() {
return __ID_PROPERTY;
}

@Override
public Class<PhoneData> getEntityClass() {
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
public Property<PhoneData>[] getAllProperties() {
return __ALL_PROPERTIES;
}

/**
 * These constants sit below the getters, but static initialization finishes before any getter can
 * run, so their position does not change what the getters return.
 */
public final static Class<PhoneData> __ENTITY_CLASS = PhoneData.class;
/**
 * Numeric id of the entity type within the model, separate from the row ids held by the id
 * property.
 */
public final static int __ENTITY_ID = 3;
public final static String __ENTITY_NAME = "PhoneData";
/**
 * The entity name and the database name are the same string here.
 */
public final static String __DB_NAME = "PhoneData";

public static final class PhoneDataIdGetter implements IdGetter<PhoneData> {
@Override
public long getId(PhoneData object) {
// Reads the id through the entity's own getter, with no conversion.
return object.getId();
}
}


}
