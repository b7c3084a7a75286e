// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** A built query. Each find runs it on the values stored at that moment. */
public class Query<T> implements Closeable {
    private final Box<T> box;
    private final List<QueryBuilder.Condition<T>> conditions;
    private final List<Property<T>> orders;
    private final List<Property<T>> descending;
    private volatile boolean closed;

    Query(Box<T> box, List<QueryBuilder.Condition<T>> conditions, List<Property<T>> orders, List<Property<T>> descending) {
        this.box = box;
        this.conditions = conditions;
        this.orders = orders;
        this.descending = descending;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** Skips offset matches and returns at most limit of the rest; a limit of 0 means no limit. */
    public List<T> find(long offset, long limit) {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = matches();
        int from = (int) Math.min(offset, rows.size());
        int to = limit == 0 || limit >= rows.size() - from ? rows.size() : from + (int) limit;
        List<T> found = new ArrayList<>(to - from);
        for (Map.Entry<Long, Map<Integer, Object>> row : rows.subList(from, to)) {
            found.add(box.internalRead(row.getKey(), row.getValue()));
        }
        return found;
    }

    public long[] findIds() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = matches();
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).getKey();
        }
        return ids;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    private List<Map.Entry<Long, Map<Integer, Object>>> matches() {
        if (closed) {
            throw new IllegalStateException("This query is closed. Build and use a new one.");
        }
        List<Map.Entry<Long, Map<Integer, Object>>> rows = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : box.internalRows().entrySet()) {
            boolean match = true;
            for (QueryBuilder.Condition<T> condition : conditions) {
                if (!condition.test.test(value(condition.property, row))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                rows.add(row);
            }
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            Property<T> property = orders.get(i);
            // Sorting by the last order first and by each earlier one after it (a stable sort)
            // leaves the first order deciding, then the next, then the id.
            Comparator<Object> byValue = Query::compareStored;
            rows.sort(Comparator.comparing(row -> value(property, row), descending.contains(property) ? byValue.reversed() : byValue));
        }
        return rows;
    }

    private static Object value(Property<?> property, Map.Entry<Long, Map<Integer, Object>> row) {
        return property.isId ? row.getKey() : row.getValue().get(property.id);
    }

    private static int compareStored(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        Number x = (Number) a;
        Number y = (Number) b;
        if (x instanceof Float || x instanceof Double || y instanceof Float || y instanceof Double) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return Long.compare(x.longValue(), y.longValue());
    }
}
