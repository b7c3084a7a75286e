package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject
import java.util.Objects

/**
 * Every non-private property maps to a JSON key of the same name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class Limit {
    var day: Int? = null
    var eventType: Int? = null
    /** It might be null */
    var id: Int? = null
    var month: Int? = null

    /**
     * The hash is the id alone. When id is null it is made of the fields that equals compares.
     */
    override fun hashCode(): Int {
        return id ?: Objects.hash(day, eventType, month)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing classes means a subclass instance never equals a Limit.
        if (javaClass != other?.javaClass) return false

        other as Limit

        if (day != other.day) return false
        if (eventType != other.eventType) return false
        if (id != other.id) return false
        if (month != other.month) return false

        return true
    }
}
