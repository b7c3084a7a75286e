// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.converter;

/** Turns a property of type P into the stored type D and back. */
public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
