/*
 * Writes Contact entities to the ObjectBox store in two native calls on the same cursor. The first
 * call, flag 1, carries four string properties and starts the put without an id; the second, flag
 * 2, carries the remaining string, the long values and the boolean, completes the put and returns
 * the id. Nullable values are sent with id 0 when null so the store skips them, while primitive
 * properties are always written.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "Contacts".
 */
@SuppressWarnings("unused")
public final class ContactCursor extends Cursor<Contact> {
    /**
     * Same id getter that Contact_ exposes, used by getId.
     */
    public static final Contact_.ContactIdGetter idGetter = Contact_.__ID_GETTER;

    @Override
    protected long getId(Contact entity) {
        return idGetter.getId(entity);
    }

    /**
     * Schema ids from Contact_, for example dbPhoneLongId is 10 and serverSyncId is 11, not their
     * ordinals 1 and 9.
     */
    public static final int dbPhoneLongId = Contact_.dbPhoneLong.id;
    public static final int androidIdId = Contact_.androidId.id;
    public static final int dbNumberId = Contact_.dbNumber.id;
    public static final int phoneId = Contact_.phone.id;
    public static final int displayNameId = Contact_.displayName.id;
    public static final int photoUriId = Contact_.photoUri.id;
    public static final int photoThumbnailUriId = Contact_.photoThumbnailUri.id;
    public static final int androidUpdateTimestampId = Contact_.androidUpdateTimestamp.id;
    public static final int serverSyncId = Contact_.serverSync.id;

    @Override
    public long put(Contact entity) {
        String dbNumber = entity.getDbNumber();
        // Id 0 marks a null string as absent, so the store writes nothing for it.
        int __id1 = dbNumber != null ? dbNumberId : 0;
        String phone = entity.getPhone();
        int __id2 = phone != null ? phoneId : 0;
        String displayName = entity.getDisplayName();
        int __id3 = displayName != null ? displayNameId : 0;
        String photoUri = entity.getPhotoUri();
        int __id4 = photoUri != null ? photoUriId : 0;

        // flags 1: first part of the put
        collect400000(cursor,
                0L, 1, __id1,dbNumber,__id2,phone,__id3,displayName,__id4,photoUri);
        // The first call has no room for a fifth string, so photoThumbnailUri goes with the
        // completing call.
        String photoThumbnailUri = entity.getPhotoThumbnailUri();
        int __id5 = photoThumbnailUri != null ? photoThumbnailUriId : 0;
        Long dbPhoneLong = entity.getDbPhoneLong();
        // Local names follow property ids, so __id10 belongs to dbPhoneLong and __id8 to
        // androidId.
        int __id10 = dbPhoneLong != null ? dbPhoneLongId : 0;
        Long androidId = entity.getAndroidId();
        int __id8 = androidId != null ? androidIdId : 0;

        // flags 2: completing part of the put
        long id = collect313311(cursor,
                entity.getId(), 2,
                __id5, photoThumbnailUri, 0, null, 0, null, 0, null,
                __id10, __id10 != 0 ? dbPhoneLong.longValue() : 0L,
                __id8, __id8 != 0 ? androidId.longValue() : 0L,
                androidUpdateTimestampId, entity.getAndroidUpdateTimestamp(),
                serverSyncId, entity.getServerSync() ? 1 : 0,
                0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The completing call sent androidUpdateTimestamp and serverSync with their ids
        // unconditionally because they are primitives, serverSync as 1 or 0; the returned id is
        // stored on the entity, so a new contact with id 0 learns its assigned id.
        entity.setId(id);
        return id;
    }

    public ContactCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Contact_.__INSTANCE supplies the entity metadata to the base cursor.
        super(tx, cursor, Contact_.__INSTANCE, boxStore);
    }

    /**
     * Returned by Contact_.getCursorFactory so the store can make a ContactCursor per transaction.
     */
    public static final class Factory implements CursorFactory<Contact> {
        @Override
        public Cursor<Contact> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ContactCursor(tx, cursor, boxStore);
        }
    }
}
