/*
 * Writes a Record into ObjectBox in a single native collect call, since its six non-id fields fit
 * the slots of one call: three strings, plus two Longs and a Boolean in the three long slots. The
 * property ids come from Record_, and the returned row id is written back to the entity.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class RecordCursor extends Cursor<Record> {
    public static final Record_.RecordIdGetter idGetter = Record_.__ID_GETTER;

    @Override
    protected long getId(Record entity) {
        return idGetter.getId(entity);
    }

    /**
     * Property ids are copied from Record_ at class load, and put uses them to tag each value.
     */
    public final static int phoneId = Record_.phone.id;
    public final static int dateId = Record_.date.id;
    public final static int durationId = Record_.duration.id;
    public final static int labelId = Record_.label.id;
    public final static int incomingId = Record_.incoming.id;
    public final static int fileNameId = Record_.fileName.id;

    public RecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Record_.__INSTANCE, boxStore);
    }

    @Override
    public long put(Record entity) {
        String phone = entity.getPhone();
        int __id = phone != null ? phoneId : 0;
        String label = entity.getLabel();
        int __id2 = label != null ? labelId : 0;
        String fileName = entity.getFileName();
        int __id3 = fileName != null ? fileNameId : 0;
        Long date = entity.getDate();
        int __id4 = date != null ? dateId : 0;
        Long duration = entity.getDuration();
        int __id5 = duration != null ? durationId : 0;
        Boolean incoming = entity.getIncoming();
        int __id6 = incoming != null ? incomingId : 0;
        // Flag 3 marks this call as both first and last, so it completes the put with the entity's
        // id as key and returns the row id. Null fields get id 0 and a 0 filler without being
        // unboxed, incoming is sent as 1 or 0, and the remaining int, float and double slots are
        // unused and zeroed.
        long pk = Cursor.collect313311(this.cursor, entity.getId(), 3, __id, phone, __id2, label, __id3, fileName, 0, null, __id4, __id4 != 0 ? date : 0, __id5, __id5 != 0 ? duration : 0, __id6, (__id6 != 0) && incoming ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0);
        // Storing the returned id on the entity lets a later put of the same object update this
        // row.
        entity.setId(pk);
        return pk;
    }

    public static final class RecordCursorFactory implements CursorFactory<Record> {
        @Override
        public Cursor<Record> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecordCursor(tx, cursor, boxStore);
        }
    }
}
