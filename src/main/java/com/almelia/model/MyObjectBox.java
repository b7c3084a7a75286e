/*
 * Builds the ObjectBox schema in code and hands it to a store builder together with the entity
 * info of each entity. builder() gets the model bytes from getModel and then registers the seven
 * X_ entity infos. getModel describes BanPhone, PhoneData, RejectedCall, HistoryItem, Contacts,
 * Record and Tariff as ids, uids, property types and flags. Nothing here opens a store: the caller
 * configures and builds the returned BoxStoreBuilder.
 */
package com.almelia.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with the ObjectBox store of the seven entities. Ids and types follow
 * the X_ classes; ids of entities keyed by a phone number or a server id are self-assignable.
 */
public class MyObjectBox {

    /**
     * Returns a fresh builder on each call, with all seven entity infos registered. A new entity
     * needs both a line here and a block in getModel.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes go into the constructor, so getModel runs again for every builder()
        // call.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(BanPhone_.__INSTANCE);
        builder.entity(PhoneData_.__INSTANCE);
        builder.entity(RejectedCall_.__INSTANCE);
        builder.entity(HistoryItem_.__INSTANCE);
        builder.entity(Contact_.__INSTANCE);
        builder.entity(Record_.__INSTANCE);
        builder.entity(Tariff_.__INSTANCE);
        return builder;
    }

    /**
     * The builder is used strictly in order. First come the last ids. Then, for each entity:
     * entity(), id and lastPropertyId, flags, its properties, and entityDone. Each entity is
     * closed before the next one opens, and build() comes only after the last entityDone.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id is 8 with its uid, the same pair Tariff uses below. Entity ids
        // here run from 2 to 8, so a new entity takes 9 with a new uid, and this line has to
        // follow it.
        modelBuilder.lastEntityId(8, 7108000L);
        // Zero ids mean the model has no indexes and no relations; no property below carries an
        // index flag.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder;

        entityBuilder = modelBuilder.entity("BanPhone");
        // Entity id 2 with its uid. lastPropertyId 5 equals the highest property id used below
        // (banType), so a new property must take a higher id.
        entityBuilder.id(2, 7102000L).lastPropertyId(5, 7102005L);
        // USE_NO_ARG_CONSTRUCTOR means objects are created empty and their fields are set
        // afterwards. Every entity in this model has this flag.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // With ID_SELF_ASSIGNABLE, a put stores the object under the id it already carries rather
        // than one the store picks. A put with an id that is already present replaces that object.
        entityBuilder.property("id", PropertyType.Long).id(1, 7102001L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("phone", PropertyType.String).id(2, 7102002L);
        entityBuilder.property("reason", PropertyType.String).id(3, 7102003L);
        // Properties are not listed in id order (banType 5 comes before created 4); each one is
        // matched by its own id and uid, not by position. NON_PRIMITIVE_TYPE marks a boxed field
        // that may hold null.
        entityBuilder.property("banType", PropertyType.Int).id(5, 7102005L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("created", PropertyType.Long).id(4, 7102004L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("PhoneData");
        // lastPropertyId is 29, the highest property id of PhoneData, so a new property here takes
        // 30.
        entityBuilder.id(3, 7103000L).lastPropertyId(29, 7103029L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7103001L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("phone", PropertyType.String).id(2, 7103002L);
        entityBuilder.property("originalPhone", PropertyType.String).id(20, 7103020L);
        entityBuilder.property("displayName", PropertyType.String).id(3, 7103003L);
        entityBuilder.property("lastFeedBacks", PropertyType.String).id(4, 7103004L);
        entityBuilder.property("tags", PropertyType.String).id(14, 7103014L);
        entityBuilder.property("fullList", PropertyType.String).id(28, 7103028L);
        // fullListCount, like every number and Bool property of PhoneData, is boxed and nullable,
        // so a count that was never set stays null rather than 0.
        entityBuilder.property("fullListCount", PropertyType.Int).id(29, 7103029L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("totalFeedbacksCount", PropertyType.Int).id(5, 7103005L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("feed1", PropertyType.Int).id(15, 7103015L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("feed2", PropertyType.Int).id(16, 7103016L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("feed3", PropertyType.Int).id(17, 7103017L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("feed4", PropertyType.Int).id(18, 7103018L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("feed5", PropertyType.Int).id(19, 7103019L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("averageRate", PropertyType.Double).id(11, 7103011L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("bannedByCount", PropertyType.Int).id(10, 7103010L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("bannedByMe", PropertyType.Bool).id(13, 7103013L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("userHavingContactCount", PropertyType.Int).id(21, 7103021L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("userHavingContactAndBanned", PropertyType.Int).id(22, 7103022L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("bannedByMeReason", PropertyType.String).id(23, 7103023L);
        entityBuilder.property("displayNameInMyContactList", PropertyType.String).id(24, 7103024L);
        entityBuilder.property("description", PropertyType.String).id(7, 7103007L);
        entityBuilder.property("data", PropertyType.String).id(8, 7103008L);
        entityBuilder.property("spam", PropertyType.Bool).id(27, 7103027L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("code", PropertyType.Int).id(12, 7103012L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("updatedTime", PropertyType.Long).id(25, 7103025L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("infoStamp", PropertyType.String).id(26, 7103026L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("RejectedCall");
        entityBuilder.id(4, 7104000L).lastPropertyId(6, 7104006L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // This id has no ID_SELF_ASSIGNABLE flag, so the store picks the id on put. That is why
        // RejectedCall's id defaults to 0, the value that marks a new object.
        entityBuilder.property("id", PropertyType.Long).id(1, 7104001L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("time", PropertyType.Long).id(5, 7104005L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("phone", PropertyType.String).id(2, 7104002L);
        // The Kotlin class keeps time, phoneL, callType and rejectType as nullable types, matching
        // the NON_PRIMITIVE_TYPE flags here.
        entityBuilder.property("phoneL", PropertyType.Long).id(6, 7104006L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("callType", PropertyType.Int).id(4, 7104004L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("rejectType", PropertyType.Int).id(3, 7104003L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("HistoryItem");
        entityBuilder.id(5, 7105000L).lastPropertyId(8, 7105008L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // HistoryItem, Record and RejectedCall let the store assign ids; the other four entities
        // set their own.
        entityBuilder.property("id", PropertyType.Long).id(1, 7105001L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("phone", PropertyType.String).id(2, 7105002L);
        entityBuilder.property("displayPhone", PropertyType.String).id(8, 7105008L);
        entityBuilder.property("displayName", PropertyType.String).id(7, 7105007L);
        entityBuilder.property("dbPhoneLong", PropertyType.Long).id(6, 7105006L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // PropertyType.Date stores a java.util.Date as epoch milliseconds. Like Tariff's
        // expiryDate, it carries no flag.
        entityBuilder.property("date", PropertyType.Date).id(3, 7105003L);
        entityBuilder.property("type", PropertyType.Int).id(4, 7105004L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("data", PropertyType.String).id(5, 7105005L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Contacts");
        entityBuilder.id(6, 7106000L).lastPropertyId(11, 7106011L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7106001L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("dbPhoneLong", PropertyType.Long).id(10, 7106010L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("androidId", PropertyType.Long).id(8, 7106008L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("dbNumber", PropertyType.String).id(9, 7106009L);
        entityBuilder.property("phone", PropertyType.String).id(2, 7106002L);
        entityBuilder.property("displayName", PropertyType.String).id(3, 7106003L);
        entityBuilder.property("photoUri", PropertyType.String).id(4, 7106004L);
        entityBuilder.property("photoThumbnailUri", PropertyType.String).id(5, 7106005L);
        // androidUpdateTimestamp and serverSync are NOT_NULL and lack NON_PRIMITIVE_TYPE, so they
        // are primitive fields that read 0 or false when unset. Apart from ids, they are the only
        // such properties in the model.
        entityBuilder.property("androidUpdateTimestamp", PropertyType.Long).id(6, 7106006L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("serverSync", PropertyType.Bool).id(11, 7106011L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Record");
        entityBuilder.id(7, 7107000L).lastPropertyId(8, 7107008L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7107001L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("phone", PropertyType.String).id(2, 7107002L);
        entityBuilder.property("date", PropertyType.Long).id(4, 7107004L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("duration", PropertyType.Long).id(5, 7107005L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("label", PropertyType.String).id(6, 7107006L);
        entityBuilder.property("incoming", PropertyType.Bool).id(8, 7107008L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("fileName", PropertyType.String).id(7, 7107007L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Tariff");
        entityBuilder.id(8, 7108000L).lastPropertyId(10, 7108010L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7108001L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // price is a nullable Float here and in Tariff.java, so a tariff without a price keeps
        // null rather than 0.
        entityBuilder.property("price", PropertyType.Float).id(2, 7108002L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("title", PropertyType.String).id(7, 7108007L);
        entityBuilder.property("name", PropertyType.String).id(3, 7108003L);
        entityBuilder.property("description", PropertyType.String).id(4, 7108004L);
        // options, limits and prices are String columns: Tariff.java's @Convert converters turn
        // each list into a string and back. productId has no property because the field is
        // transient.
        entityBuilder.property("options", PropertyType.String).id(6, 7108006L);
        entityBuilder.property("limits", PropertyType.String).id(5, 7108005L);
        entityBuilder.property("prices", PropertyType.String).id(10, 7108010L);
        entityBuilder.property("expiryDate", PropertyType.Date).id(8, 7108008L);
        entityBuilder.entityDone();

        // build() returns the whole model as a byte array, which builder() passes to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }
}
