/*
 * Writes RejectedCall objects into an ObjectBox store. put reads each getter and turns a null
 * value into property id 0, so that field is left out. It then hands all values to one native
 * collect call and stores the returned id back on the object. Property ids come from
 * RejectedCall_, which also creates this class's factory.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 *  Cursor for "RejectedCall" entity.
 */
public final class RejectedCallCursor extends Cursor<RejectedCall> {

    public static final RejectedCall_.RejectedCallIdGetter idGetter = RejectedCall_.__ID_GETTER;

    @Override
    protected long getId(RejectedCall entity) {
        return idGetter.getId(entity);
    }

    /**
     * Property ids are copied from RejectedCall_ when the class loads. In put, each is shadowed by
     * a local that is 0 when the value is null, which is why the right-hand sides there use
     * qualified names.
     */
    public final static int timeIndex = RejectedCall_.time.id;
    public final static int phoneIndex = RejectedCall_.phone.id;
    public final static int phoneLIndex = RejectedCall_.phoneL.id;
    public final static int callTypeIndex = RejectedCall_.callType.id;
    public final static int rejectTypeIndex = RejectedCall_.rejectType.id;

    @Override
    public long put(RejectedCall entity) {
        String phone = entity.getPhone();
        int phoneIndex = phone != null ? RejectedCallCursor.phoneIndex : 0;

        Long time = entity.getTime();
        int timeIndex = time != null ? RejectedCallCursor.timeIndex : 0;

        Long phoneL = entity.getPhoneL();
        int phoneLIndex = phoneL != null ? RejectedCallCursor.phoneLIndex : 0;

        Integer callType = entity.getCallType();
        int callTypeIndex = callType != null ? RejectedCallCursor.callTypeIndex : 0;

        Integer rejectType = entity.getRejectType();
        int rejectTypeIndex = rejectType != null ? RejectedCallCursor.rejectTypeIndex : 0;

        // Values go in as id/value pairs. The ternaries unbox only when the id is non-zero, so a
        // null Long or Integer never throws. Flag 3 goes to this single call, whereas TariffCursor
        // spreads its put over a call with 1 and a final call with 2.
        long id = Cursor.collect313311(
                this.cursor, entity.getId(),
                3,
                phoneIndex, phone, 0, null, 0, null, 0, null,
                timeIndex, timeIndex != 0 ? time : 0, phoneLIndex, phoneLIndex != 0 ? phoneL : 0,
                callTypeIndex, callTypeIndex != 0 ? callType : 0,
                rejectTypeIndex, rejectTypeIndex != 0 ? rejectType : 0,
                0,0, 0,0, 0,0f, 0,0d);
        entity.setId(id);
        return id;
    }
    public RejectedCallCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RejectedCall_.__INSTANCE, boxStore);
    }

    /** Inner class to create cursors for this entity */
    static public final class RejectedCallCursorFactory implements CursorFactory<RejectedCall> {
        @Override
        public Cursor<RejectedCall> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RejectedCallCursor(tx, cursor, boxStore);
        }
    }

}
