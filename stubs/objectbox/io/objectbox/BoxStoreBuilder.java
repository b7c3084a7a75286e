// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Collects the model, the entities and the directory of a store; {@link #build()} opens it. */
public class BoxStoreBuilder {
    final byte[] model;
    File directory;
    Object context;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }

    public BoxStoreBuilder directory(File directory) {
        this.directory = directory;
        return this;
    }

    /** Without a directory, the store goes to objectbox/objectbox in the context's files dir. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        if (directory == null) {
            File base = new File("objectbox");
            if (context != null) {
                try {
                    File filesDir = (File) context.getClass().getMethod("getFilesDir").invoke(context);
                    base = new File(filesDir, "objectbox");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Not an Android context: " + context, e);
                }
            }
            directory = new File(base, "objectbox");
        }
        return new BoxStore(this);
    }
}
