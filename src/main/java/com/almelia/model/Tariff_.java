/*
 * Describes the Tariff entity to ObjectBox with static Property constants, the property array, the
 * id property, the cursor factory that builds TariffCursor and an id getter. TariffCursor reads
 * every property id from here, so these numbers decide where put writes each value. __INSTANCE is
 * declared before the Property fields because each one is built with it.
 */
package com.almelia.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;
import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Tariff".
 */
public final class Tariff_ implements EntityInfo<Tariff> {

    public static final String __DB_NAME = "Tariff";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "Tariff";

    public static final Class<Tariff> __ENTITY_CLASS = Tariff.class;

    public static final CursorFactory<Tariff> __CURSOR_FACTORY = new TariffCursor.TariffCursorFactory();

    public static final TariffIdGetter __ID_GETTER = new TariffIdGetter();

    public final static Tariff_ __INSTANCE = new Tariff_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second is the property id. For
     * example, prices is at 7 with id 10, and title is at 2 with id 7.
     */
    public final static Property<Tariff> id = new Property<Tariff>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Tariff> price = new Property<Tariff>(__INSTANCE, 1, 2, Float.class, "price");
    public final static Property<Tariff> title = new Property<Tariff>(__INSTANCE, 2, 7, String.class, "title");
    public final static Property<Tariff> name = new Property<Tariff>(__INSTANCE, 3, 3, String.class, "name");
    public final static Property<Tariff> description = new Property<Tariff>(__INSTANCE, 4, 4, String.class, "description");

    /**
     * options, limits and prices are List fields stored as String. The converter class and List
     * type tell ObjectBox how to map them, and they match the converters TariffCursor applies in
     * put.
     */
    public final static Property<Tariff> options = new Property<Tariff>(__INSTANCE, 5, 6, String.class, "options", false, "options", IntListConverter.class, List.class);

    public final static Property<Tariff> limits = new Property<Tariff>(__INSTANCE, 6, 5, String.class, "limits", false, "limits", LimitListConverter.class, List.class);


    public final static Property<Tariff> prices = new Property<Tariff>(__INSTANCE, 7, 10, String.class, "prices", false, "prices", PriceListConverter.class, List.class);
    /**
     * Declared as Date, but TariffCursor writes it as the millisecond value from getTime.
     */
    public final static Property<Tariff> expiryDate = new Property<Tariff>(__INSTANCE, 8, 8, Date.class, "expiryDate");

    @SuppressWarnings("unchecked")
    public final static Property<Tariff>[] __ALL_PROPERTIES = new Property[]{
            id,
            price,
            title,
            name,
            description,
            options,
            limits,
            prices,
            expiryDate
    };

    public final static Property<Tariff> __ID_PROPERTY = id;

    @Override
    public Property<Tariff>[] getAllProperties() {return __ALL_PROPERTIES; }

    @Override
    public Property<Tariff> getIdProperty() {return __ID_PROPERTY;}

    @Override
    public CursorFactory<Tariff> getCursorFactory() {return __CURSOR_FACTORY;}

    @Override
    public IdGetter<Tariff> getIdGetter() {return __ID_GETTER;}

    @Override
    public String getDbName() {return "Tariff"; }

    @Override
    public Class<Tariff> getEntityClass() {return __ENTITY_CLASS;}

    /**
     * Must match __ENTITY_ID, just as getDbName and getEntityName must match their string
     * constants.
     */
    @Override
    public int getEntityId() {return 8;}

    @Override
    public String getEntityName() {return "Tariff";}

    public static final class TariffIdGetter implements IdGetter<Tariff> {
        @Override
        public long getId(Tariff entity) {
            return entity.getId();
        }

    }
}
