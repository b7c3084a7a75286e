// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the long id field of an entity. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
    /** Whether a put keeps a non-zero id that the app gave instead of taking the next one. */
    boolean assignable() default false;
}
