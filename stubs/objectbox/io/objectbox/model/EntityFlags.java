// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.model;

/** Flags of an entity in the model. */
public final class EntityFlags {
    private EntityFlags() {
    }

    public static final int USE_NO_ARG_CONSTRUCTOR = 1;
}
