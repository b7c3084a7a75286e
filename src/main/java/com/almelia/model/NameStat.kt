/*
 * Pairs a display name with an optional count, mapped to JSON by property name.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class NameStat {
    var displayName: String? = null
    /** It might be null */
    var cnt: Int? = null
}
