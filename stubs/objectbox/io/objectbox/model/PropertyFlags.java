// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.model;

/** Flags of a property in the model. */
public final class PropertyFlags {
    private PropertyFlags() {
    }

    public static final int ID = 1;
    public static final int NON_PRIMITIVE_TYPE = 2;
    public static final int NOT_NULL = 4;
    public static final int ID_SELF_ASSIGNABLE = 128;
}
