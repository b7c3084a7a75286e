// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.model.PropertyFlags;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * An in-memory store. Its objects are kept per directory for the life of the process, so a store
 * opened again on the same directory sees what an earlier one put; {@link #deleteAllFiles(File)}
 * drops them.
 */
public class BoxStore implements Closeable {
    /** The stored objects of an entity: values by property id, by object id. */
    static final class Table {
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        /** The highest id given or taken so far; the next new object gets the one after it. */
        long lastId;
    }

    /** Tables by entity id, by canonical directory path. */
    private static final Map<String, Map<Integer, Table>> DIRECTORIES = new HashMap<>();

    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        // Model entities by name: {entity id, flags of the id property}.
        Map<String, int[]> model = new HashMap<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(builder.model))) {
            for (int entities = in.readInt(); entities > 0; entities--) {
                String name = in.readUTF();
                int entityId = in.readInt();
                in.readInt(); // entity flags
                int idFlags = 0;
                for (int properties = in.readInt(); properties > 0; properties--) {
                    in.readUTF(); // property name
                    in.readInt(); // property type
                    in.readInt(); // property id
                    int flags = in.readInt();
                    if ((flags & PropertyFlags.ID) != 0) {
                        idFlags = flags;
                    }
                }
                model.put(name, new int[]{entityId, idFlags});
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a model from ModelBuilder", e);
        }

        File directory = builder.directory;
        directory.mkdirs();
        Map<Integer, Table> tables;
        synchronized (DIRECTORIES) {
            tables = DIRECTORIES.computeIfAbsent(canonicalPath(directory), path -> new HashMap<>());
        }
        synchronized (tables) {
            for (EntityInfo<?> info : builder.entityInfoList) {
                int[] entity = model.get(info.getDbName());
                if (entity == null) {
                    throw new IllegalArgumentException("Entity " + info.getDbName() + " is not in the model");
                }
                Table table = tables.computeIfAbsent(entity[0], id -> new Table());
                boolean idSelfAssignable = (entity[1] & PropertyFlags.ID_SELF_ASSIGNABLE) != 0;
                boxes.put(info.getEntityClass(), new Box<>(this, info, table, idSelfAssignable));
            }
        }
    }

    private static String canonicalPath(File directory) {
        try {
            return directory.getCanonicalPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return box;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Drops the objects kept for the directory and removes the directory if nothing else is in
     * it. Returns whether the directory is gone.
     */
    public static boolean deleteAllFiles(File objectStoreDirectory) {
        synchronized (DIRECTORIES) {
            DIRECTORIES.remove(canonicalPath(objectStoreDirectory));
        }
        return !objectStoreDirectory.exists() || objectStoreDirectory.delete();
    }
}
