/*
 * Writes BanPhone entities to the ObjectBox store in one native collect call that both starts and
 * completes the put. Each nullable property is sent with its property id, or with id 0 when the
 * value is null so the store leaves that field out. The id the store returns is written back into
 * the entity, and the nested Factory lets BanPhone_ create a cursor per transaction.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "BanPhone".
 */
@SuppressWarnings("unused")
public final class BanPhoneCursor extends Cursor<BanPhone> {
    /**
     * Same id getter instance that BanPhone_ exposes, used by getId.
     */
    public static final BanPhone_.BanPhoneIdGetter idGetter = BanPhone_.__ID_GETTER;

    @Override
    protected long getId(BanPhone entity) {
        return idGetter.getId(entity);
    }

    /**
     * Property ids copied from BanPhone_; these are schema ids, not positions, so banTypeId is 5
     * and createdId is 4.
     */
    public static final int phoneId = BanPhone_.phone.id;
    public static final int reasonId = BanPhone_.reason.id;
    public static final int banTypeId = BanPhone_.banType.id;
    public static final int createdId = BanPhone_.created.id;

    @Override
    public long put(BanPhone entity) {
        String phone = entity.getPhone();
        // Null maps to 0, meaning the property is absent; for example a null phone writes nothing
        // in slot 2 rather than an empty string.
        int __id2 = phone != null ? phoneId : 0;
        String reason = entity.getReason();
        int __id3 = reason != null ? reasonId : 0;
        Long _created = entity.getCreated();
        int __id4 = _created != null ? createdId : 0;
        Integer _banType = entity.getBanType();
        int __id5 = _banType != null ? banTypeId : 0;

        // flags 3: first and completing part of the put
        long id = collect313311(cursor,
                entity.getId(), 3,
                __id2, phone, __id3, reason, 0, null, 0, null,
                __id4, __id4 != 0 ? _created.longValue() : 0L,
                __id5, __id5 != 0 ? _banType.intValue() : 0L,
                0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // A new entity has id 0 and gets the id the store assigned here; an existing id is
        // returned unchanged, so put also works as an update.
        entity.setId(id);
        return id;
    }

    public BanPhoneCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes BanPhone_.__INSTANCE so the base cursor knows the entity's metadata.
        super(tx, cursor, BanPhone_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<BanPhone> {
        @Override
        public Cursor<BanPhone> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BanPhoneCursor(tx, cursor, boxStore);
        }
    }
}
