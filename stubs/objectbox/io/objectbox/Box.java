// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The objects of one entity class in a store. A put goes through the entity's generated cursor;
 * a read builds a new object with the no-arg constructor and sets its fields from the stored
 * values, so every read returns a fresh copy.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final BoxStore.Table table;
    private final boolean idSelfAssignable;
    private final Constructor<T> constructor;
    /** The field of each property, in the order of {@link EntityInfo#getAllProperties()}. */
    private final Field[] fields;

    Box(BoxStore store, EntityInfo<T> info, BoxStore.Table table, boolean idSelfAssignable) {
        this.store = store;
        this.info = info;
        this.table = table;
        this.idSelfAssignable = idSelfAssignable;
        Class<T> entityClass = info.getEntityClass();
        try {
            constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(entityClass + " has no no-arg constructor", e);
        }
        Property<T>[] properties = info.getAllProperties();
        fields = new Field[properties.length];
        for (int i = 0; i < properties.length; i++) {
            fields[i] = field(entityClass, properties[i].name);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type + " has no field " + name);
    }

    public T get(long id) {
        Map<Integer, Object> values;
        synchronized (table) {
            store.checkOpen();
            values = table.rows.get(id);
        }
        return values == null ? null : internalRead(id, values);
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : internalRows().entrySet()) {
            all.add(internalRead(row.getKey(), row.getValue()));
        }
        return all;
    }

    public long put(T entity) {
        synchronized (table) {
            return putOne(entity);
        }
    }

    /**
     * Puts all the entities while holding the table, so that readers see all of them or none; if
     * one fails, the objects are set back as they were (ids already taken stay taken).
     */
    public void put(Collection<T> entities) {
        synchronized (table) {
            TreeMap<Long, Map<Integer, Object>> rowsBefore = new TreeMap<>(table.rows);
            try {
                for (T entity : entities) {
                    putOne(entity);
                }
            } catch (RuntimeException e) {
                table.rows.clear();
                table.rows.putAll(rowsBefore);
                throw e;
            }
        }
    }

    private long putOne(T entity) {
        store.checkOpen();
        try (Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), Cursor.newHandle(), store)) {
            return cursor.put(entity);
        }
    }

    /**
     * Called by the cursor's completing collect call: stores the values under the entity's id and
     * returns that id. Id 0 takes the next id of the entity. A non-zero id is kept when the id is
     * self-assignable (and moves the sequence past it); otherwise it must be one the store gave.
     */
    long putValues(long id, Map<Integer, Object> values) {
        synchronized (table) {
            if (id == 0) {
                id = ++table.lastId;
            } else if (idSelfAssignable) {
                table.lastId = Math.max(table.lastId, id);
            } else if (id > table.lastId) {
                throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                        + " (vs. " + (table.lastId + 1) + "). Use ID 0 (zero) to insert new entities.");
            }
            table.rows.put(id, values);
            return id;
        }
    }

    public boolean remove(long id) {
        synchronized (table) {
            store.checkOpen();
            return table.rows.remove(id) != null;
        }
    }

    public void remove(Collection<T> entities) {
        synchronized (table) {
            store.checkOpen();
            for (T entity : entities) {
                table.rows.remove(info.getIdGetter().getId(entity));
            }
        }
    }

    public void removeAll() {
        synchronized (table) {
            store.checkOpen();
            table.rows.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** For queries: a copy of the stored values by id, in id order; each row maps property id to value. */
    public TreeMap<Long, Map<Integer, Object>> internalRows() {
        synchronized (table) {
            store.checkOpen();
            return new TreeMap<>(table.rows);
        }
    }

    /** For queries: a new entity with the stored values of one row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T internalRead(long id, Map<Integer, Object> values) {
        try {
            T entity = constructor.newInstance();
            Property<T>[] properties = info.getAllProperties();
            for (int i = 0; i < properties.length; i++) {
                Property<T> property = properties[i];
                Field field = fields[i];
                Object stored = property.isId ? (Object) id : values.get(property.id);
                Object value;
                if (property.converterClass != null) {
                    PropertyConverter converter = property.converterClass.getDeclaredConstructor().newInstance();
                    value = converter.convertToEntityProperty(stored);
                } else {
                    value = toFieldType(stored, field.getType());
                }
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName() + " " + id, e);
        }
    }

    /** Collect calls store numbers as Long, Integer, Float or Double; booleans as 1 or 0, dates as millis. */
    private static Object toFieldType(Object stored, Class<?> type) {
        if (stored == null) {
            return null;
        }
        if (type == long.class || type == Long.class) {
            return ((Number) stored).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) stored).intValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return ((Number) stored).longValue() != 0;
        }
        if (type == float.class || type == Float.class) {
            return ((Number) stored).floatValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) stored).doubleValue();
        }
        if (type == Date.class) {
            return new Date(((Number) stored).longValue());
        }
        return stored;
    }
}
