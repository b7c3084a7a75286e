// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** Collects the conditions (all must hold) and the order of a query on the stored values. */
public class QueryBuilder<T> {
    /** A test of the stored value of one property. */
    static final class Condition<T> {
        final Property<T> property;
        final Predicate<Object> test;

        Condition(Property<T> property, Predicate<Object> test) {
            this.property = property;
            this.test = test;
        }
    }

    private final Box<T> box;
    private final List<Condition<T>> conditions = new ArrayList<>();
    private final List<Property<T>> orders = new ArrayList<>();
    private final List<Property<T>> descending = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), new ArrayList<>(orders), new ArrayList<>(descending));
    }

    /** Orders ascending by the property, nulls first; objects with equal values stay in id order. */
    public QueryBuilder<T> order(Property<T> property) {
        orders.add(property);
        return this;
    }

    /** Orders descending by the property, nulls last. */
    public QueryBuilder<T> orderDesc(Property<T> property) {
        orders.add(property);
        descending.add(property);
        return this;
    }

    /** The property's stored integer value (an id, a number, a date in millis) is one of the values. */
    public QueryBuilder<T> in(Property<T> property, long[] values) {
        long[] copy = values.clone();
        conditions.add(new Condition<>(property, stored -> {
            if (!(stored instanceof Number)) {
                return false;
            }
            long value = ((Number) stored).longValue();
            for (long v : copy) {
                if (v == value) {
                    return true;
                }
            }
            return false;
        }));
        return this;
    }

    /** The property holds the date, stored as millis. */
    public QueryBuilder<T> equal(Property<T> property, Date value) {
        long millis = value.getTime();
        conditions.add(new Condition<>(property,
                stored -> stored instanceof Number && ((Number) stored).longValue() == millis));
        return this;
    }

    /** The property holds a date (millis) before the given one. */
    public QueryBuilder<T> less(Property<T> property, Date value) {
        long millis = value.getTime();
        conditions.add(new Condition<>(property,
                stored -> stored instanceof Number && ((Number) stored).longValue() < millis));
        return this;
    }
}
