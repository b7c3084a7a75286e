// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.internal;

/** Reads the id of an entity. */
public interface IdGetter<T> {
    long getId(T object);
}
