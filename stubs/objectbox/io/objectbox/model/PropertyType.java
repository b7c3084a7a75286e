// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.model;

/** Stored types of a property in the model. */
public final class PropertyType {
    private PropertyType() {
    }

    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short Float = 7;
    public static final short Double = 8;
    public static final short String = 9;
    public static final short Date = 10;
}
