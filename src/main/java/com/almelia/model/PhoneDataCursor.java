/*
 * Writes a PhoneData object into ObjectBox by feeding its 26 non-id fields into a chain of native
 * collect calls on one cursor. Each call has a fixed set of slots per value type. Every field is
 * paired with its model property id, or with 0 when the value is null so that its slot carries
 * nothing. List fields are first turned into JSON strings by this cursor's own converter
 * instances. The calls must run in order: the first is flagged 1, the middle ones 0, and the last
 * is flagged 2 with the entity's current id; that last call returns the row id, which is written
 * back to the entity.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

import io.objectbox.internal.CursorFactory;

public final class PhoneDataCursor extends Cursor<PhoneData> {

/**
 * The converters belong to this cursor and are used only in put, to serialize the three list
 * fields.
 */
public final FeedListConverter feedListConverter = new FeedListConverter();
public final TagListConverter tagListConverter = new TagListConverter();
public final NameStatListConverter nameStatListConverter = new NameStatListConverter();

public final static PhoneData_.PhoneDataIdGetter idGetter = PhoneData_.__ID_GETTER;

@Override
protected long getId(PhoneData entity) {
    return idGetter.getId(entity);
}

/**
 * Model property ids are copied from PhoneData_ once, at class load, and put uses them to tag
 * which column each value belongs to.
 */
public final static int phoneId = PhoneData_.phone.id;
public final static int originalPhoneId = PhoneData_.originalPhone.id;
public final static int displayNameId = PhoneData_.displayName.id;
public final static int lastFeedBacksId = PhoneData_.lastFeedBacks.id;
public final static int tagsId = PhoneData_.tags.id;
public final static int fullListId = PhoneData_.fullList.id;
public final static int fullListCountId = PhoneData_.fullListCount.id;
public final static int totalFeedbacksCountId = PhoneData_.totalFeedbacksCount.id;
public final static int feed1Id = PhoneData_.feed1.id;
public final static int feed2Id = PhoneData_.feed2.id;
public final static int feed3Id = PhoneData_.feed3.id;
public final static int feed4Id = PhoneData_.feed4.id;
public final static int feed5Id = PhoneData_.feed5.id;
public final static int averageRateId = PhoneData_.averageRate.id;
public final static int bannedByCountId = PhoneData_.bannedByCount.id;
public final static int bannedByMeId = PhoneData_.bannedByMe.id;
public final static int userHavingContactCountId = PhoneData_.userHavingContactCount.id;
public final static int userHavingContactAndBannedId = PhoneData_.userHavingContactAndBanned.id;
public final static int bannedByMeReasonId = PhoneData_.bannedByMeReason.id;
public final static int displayNameInMyContactListId = PhoneData_.displayNameInMyContactList.id;
public final static int descriptionId = PhoneData_.description.id;
public final static int dataId = PhoneData_.data.id;
public final static int spamId = PhoneData_.spam.id;
public final static int codeId = PhoneData_.code.id;
public final static int updatedTimeId = PhoneData_.updatedTime.id;
public final static int infoStampId = PhoneData_.infoStamp.id;

public PhoneDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
super(tx, cursor, PhoneData_.__INSTANCE, boxStore);
}

@Override
public long put(PhoneData entity) {
String phone = entity.getPhone();
// A null field sends id 0, which leaves the slot empty; every field below follows the same
// pattern.
int __id = phone != null ? phoneId : 0;
String originalPhone = entity.getOriginalPhone();
int __id2 = originalPhone != null ? originalPhoneId : 0;
String displayName = entity.getDisplayName();
int __id3 = displayName != null ? displayNameId : 0;
List<FeedBack> lastFeedBacks = entity.getLastFeedBacks();
int __id4 = lastFeedBacks != null ? lastFeedBacksId : 0;
// The converter runs only for a non-null list. An empty list still converts to a null string.
String lastFeedBacksValue = __id4 != 0 ? feedListConverter.convertToDatabaseValue(lastFeedBacks) : null;

// First call in the sequence: flag 1 and key 0, carrying four strings. Its returned value is later
// replaced by the result of the final call.
long pk = Cursor.collect400000(this.cursor, 0, 1, __id, phone, __id2, originalPhone, __id3, displayName, __id4, lastFeedBacksValue);
List<Tag> tags = entity.getTags();
int __id5 = tags != null ? tagsId : 0;
String tagsValue = __id5 != 0 ? tagListConverter.convertToDatabaseValue(tags) : null;
List<NameStat> fullList = entity.getFullList();
int __id6 = fullList != null ? fullListId : 0;
String fullListValue = __id6 != 0 ? nameStatListConverter.convertToDatabaseValue(fullList) : null;
String bannedByMeReason = entity.getBannedByMeReason();
int __id7 = bannedByMeReason != null ? bannedByMeReasonId : 0;
String displayNameInMyContactList = entity.getDisplayNameInMyContactList();
int __id8 = displayNameInMyContactList != null ? displayNameInMyContactListId : 0;
// Middle calls use flag 0 and key 0 and only add values to the pending row.
Cursor.collect400000(this.cursor, 0, 0, __id5, tagsValue, __id6, fullListValue, __id7, bannedByMeReason, __id8, displayNameInMyContactList);
String description = entity.getDescription();
int __id9 = description != null ? descriptionId : 0;
String data = entity.getData();
int __id10 = data != null ? dataId : 0;
String infoStamp = entity.getInfoStamp();
int __id11 = infoStamp != null ? infoStampId : 0;
Long updatedTime = entity.getUpdatedTime();
int __id12 = updatedTime != null ? updatedTimeId : 0;
Integer fullListCount = entity.getFullListCount();
int __id13 = fullListCount != null ? fullListCountId : 0;
Integer totalFeedbacksCount = entity.getTotalFeedbacksCount();
int __id14 = totalFeedbacksCount != null ? totalFeedbacksCountId : 0;
Integer feed1 = entity.getFeed1();
int __id15 = feed1 != null ? feed1Id : 0;
Integer feed2 = entity.getFeed2();
int __id16 = feed2 != null ? feed2Id : 0;
Integer feed3 = entity.getFeed3();
int __id17 = feed3 != null ? feed3Id : 0;
Double averageRate = entity.getAverageRate();
int __id18 = averageRate != null ? averageRateId : 0;
// Unused slots get id 0 with a null or 0f filler. Each conditional reads the boxed value only when
// its id is non-zero, so a null Long, Integer or Double is never unboxed. For example, a null
// updatedTime sends id 0 and value 0 instead of throwing a NullPointerException.
Cursor.collect313311(this.cursor, 0, 0, __id9, description, __id10, data, __id11, infoStamp,0 , null, __id12, __id12 != 0 ? updatedTime : 0, __id13, __id13 != 0 ? fullListCount : 0, __id14, __id14 != 0 ? totalFeedbacksCount : 0, __id15, __id15 != 0 ? feed1 : 0, __id16, __id16 != 0 ? feed2 : 0, __id17, __id17 != 0 ? feed3 : 0, 0, 0f, __id18, __id18 != 0 ? averageRate : 0);
Integer feed4 = entity.getFeed4();
int __id19 = feed4 != null ? feed4Id : 0;
Integer feed5 = entity.getFeed5();
int __id20 = feed5 != null ? feed5Id : 0;
Integer bannedByCount = entity.getBannedByCount();
int __id21 = bannedByCount != null ? bannedByCountId : 0;
Integer userHavingContactCount = entity.getUserHavingContactCount();
int __id22 = userHavingContactCount != null ? userHavingContactCountId : 0;
Cursor.collect004000(this.cursor, 0, 0, __id19, __id19 != 0 ? feed4 : 0, __id20, __id20 != 0 ? feed5 : 0, __id21, __id21 != 0 ? bannedByCount : 0, __id22, __id22 != 0 ? userHavingContactCount : 0);
Integer userHavingContactAndBanned = entity.getUserHavingContactAndBanned();
int __id23 = userHavingContactAndBanned != null ? userHavingContactAndBannedId : 0;
Integer code = entity.getCode();
int __id24 = code != null ? codeId : 0;
Boolean bannedByMe = entity.getBannedByMe();
int __id25 = bannedByMe != null ? bannedByMeId : 0;
Boolean spam = entity.getSpam();
int __id26 = spam != null ? spamId : 0;
// Final call: flag 2 with entity.getId() as key completes the put, and its result is the id the
// row was stored under. Booleans are sent as 1 or 0, and the && checks the id before unboxing, so
// a null Boolean goes out with id 0 instead of as false.
pk = Cursor.collect004000(this.cursor, entity.getId(), 2, __id23, __id23 != 0 ? userHavingContactAndBanned : 0, __id24, __id24 != 0 ? code : 0, __id25, (__id25 != 0) && bannedByMe ? 1 : 0, __id26, (__id26 != 0) && spam ? 1 : 0);
// Writing the assigned id back makes a later put of the same object update this row rather than
// insert a new one.
entity.setId(pk);
return pk;
}

@SuppressWarnings("unchecked")
public static final class PhoneDataCursorFactory implements CursorFactory<PhoneData> {
@Override
public Cursor<PhoneData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
return new PhoneDataCursor(tx, cursor, boxStore);
}
}
}
