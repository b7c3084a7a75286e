/*
 * Writes HistoryItem entities to the ObjectBox store in two native calls on one cursor. The first,
 * flag 1, carries the four string properties and starts the put without an id; the second, flag 2,
 * carries the phone number as a long, the date as epoch milliseconds and the type, then completes
 * the put and returns the id. Each nullable value is sent with id 0 when null so the store skips
 * it, and the returned id is written back into the entity.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "HistoryItem".
 */
@SuppressWarnings("unused")
public final class HistoryItemCursor extends Cursor<HistoryItem> {
    /**
     * Same id getter that HistoryItem_ exposes, used by getId.
     */
    public static final HistoryItem_.HistoryItemIdGetter idGetter = HistoryItem_.__ID_GETTER;

    @Override
    protected long getId(HistoryItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * Schema ids taken from HistoryItem_; put pairs each value with one of these.
     */
    public static final int phoneId = HistoryItem_.phone.id;
    public static final int displayPhoneId = HistoryItem_.displayPhone.id;
    public static final int displayNameId = HistoryItem_.displayName.id;
    public static final int dbPhoneLongId = HistoryItem_.dbPhoneLong.id;
    public static final int dateId = HistoryItem_.date.id;
    public static final int typeId = HistoryItem_.type.id;
    public static final int dataId = HistoryItem_.data.id;

    @Override
    public long put(HistoryItem entity) {
        String phone = entity.getPhone();
        // Id 0 marks a null string as absent.
        int __id1 = phone != null ? phoneId : 0;
        String displayPhone = entity.getDisplayPhone();
        int __id2 = displayPhone != null ? displayPhoneId : 0;
        String displayName = entity.getDisplayName();
        int __id3 = displayName != null ? displayNameId : 0;
        String data = entity.getData();
        int __id6 = data != null ? dataId : 0;

        // flags 1: first part of the put
        collect400000(cursor,
                0L, 1, __id1, phone, __id2, displayPhone, __id3, displayName, __id6, data);
        // The long-typed values go in the completing call, which takes no strings.
        Long dbPhoneLong = entity.getDbPhoneLong();
        int __id5 = dbPhoneLong != null ? dbPhoneLongId : 0;
        Date date = entity.getDate();
        // Only the Date's millisecond value is stored; for example a Date of 1500 ms after the
        // epoch is written as 1500L.
        int __id4 = date != null ? dateId : 0;
        Integer type = entity.getType();
        // A null type sends id 0 and is skipped instead of being stored as 0.
        int __id7 = type != null ? typeId : 0;

        // flags 2: completing part of the put
        long id = collect004000(cursor,
                entity.getId(), 2,
                __id5, __id5 != 0 ? dbPhoneLong.longValue() : 0L,
                __id4, __id4 != 0 ? date.getTime() : 0L,
                __id7, __id7 != 0 ? type.intValue() : 0L,
                0, 0L);
        // A new item has id 0 and gets the id assigned by the store; an existing id is returned
        // unchanged.
        entity.setId(id);
        return id;
    }

    public HistoryItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // HistoryItem_.__INSTANCE supplies the entity metadata to the base cursor.
        super(tx, cursor, HistoryItem_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<HistoryItem> {
        @Override
        public Cursor<HistoryItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoryItemCursor(tx, cursor, boxStore);
        }
    }
}
