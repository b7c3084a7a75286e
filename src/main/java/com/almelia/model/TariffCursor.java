/*
 * Writes Tariff objects into an ObjectBox store by splitting put into two native calls. The first
 * carries the four string fields; the second carries the remaining fields and returns the id,
 * which is then set on the object. List fields are first turned into strings by per-cursor
 * converter instances, and a null value is sent with property id 0 so it is left out.
 */
package com.almelia.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;
import java.util.List;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "Tariff" entity.
 */
public final class TariffCursor extends Cursor<Tariff> {
    /**
     * One converter of each kind per cursor, used only inside put.
     */
    public final IntListConverter intListConverter = new IntListConverter();
    public final LimitListConverter limitListConverter = new LimitListConverter();
    public final PriceListConverter priceListConverter = new PriceListConverter();

    public static final Tariff_.TariffIdGetter idGetter = Tariff_.__ID_GETTER;

    @Override
    protected long getId(Tariff entity) {
        return idGetter.getId(entity);
    }

    public final static int priceIndex = Tariff_.price.id;
    public final static int titleIndex = Tariff_.title.id;
    public final static int nameIndex = Tariff_.name.id;
    public final static int descriptionIndex = Tariff_.description.id;
    public final static int optionsIndex = Tariff_.options.id;
    public final static int limitsIndex = Tariff_.limits.id;
    public final static int pricesIndex = Tariff_.prices.id;
    public final static int expiryDateIndex = Tariff_.expiryDate.id;

    @Override
    public long put(Tariff entity) {
        String title = entity.getTitle();
        // This local shadows the static id and is 0 when the title is null.
        int titleIndex = title != null ? TariffCursor.titleIndex : 0;
        String name = entity.getName();
        int nameIndex = name != null ? TariffCursor.nameIndex : 0;
        String description = entity.getDescription();
        int descriptionIndex = description != null ? TariffCursor.descriptionIndex : 0;

        List<Integer> options = entity.getOptions();
        int optionsIndex = options != null ? TariffCursor.optionsIndex : 0;

        // The first call, with key 0 and flag 1, sends title, name, description and options as
        // id/value pairs. options is converted only when it is non-null.
        collect400000(this.cursor, 0, 1, titleIndex, title, nameIndex, name,
                descriptionIndex, description, optionsIndex, optionsIndex != 0 ? intListConverter.convertToDatabaseValue(options) : null);
        List<Limit> limits = entity.getLimits();
        int limitsIndex = limits != null ? TariffCursor.limitsIndex : 0;
        List<Price> prices = entity.getPrices();
        int pricesIndex = prices != null ? TariffCursor.pricesIndex : 0;
        Date expiryDate = entity.getExpiryDate();
        int expiryDateIndex = expiryDate != null ? TariffCursor.expiryDateIndex : 0;
        Float price = entity.getPrice();
        int priceIndex = price != null ? TariffCursor.priceIndex : 0;

        // The final call, with the entity id and flag 2, returns the stored id. expiryDate goes in
        // as milliseconds from getTime and price as a float. Unused pairs are filled with zeros.
        // Each ternary reads its value only when the id is non-zero, which avoids a null
        // dereference or unboxing.
        long id = collect313311(this.cursor, entity.getId(), 2,
                limitsIndex, limitsIndex != 0 ? limitListConverter.convertToDatabaseValue(limits) : null, pricesIndex,
                pricesIndex != 0 ? priceListConverter.convertToDatabaseValue(prices) : null, 0, null,
                0, null, expiryDateIndex, expiryDateIndex != 0 ? expiryDate.getTime() : 0,
                0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, priceIndex, priceIndex != 0 ? price : 0, 0, 0);
        entity.setId(id);
        return id;
    }

    public TariffCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Tariff_.__INSTANCE, boxStore);
    }

    /**
     * Inner class to create cursors for this entity
     */
    static public final class TariffCursorFactory implements CursorFactory<Tariff> {
        @Override
        public Cursor<Tariff> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TariffCursor(tx, cursor, boxStore);
        }
    }

}
