/*
 * Plain holder of one feedback entry. With no @JsonField annotations, the mapper uses each
 * property name, such as targetUserId, as its JSON key.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject
import java.util.Date

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class FeedBack {

    var id: String? = null
    var userId: Long? = null
    var targetUserId: Long? = null
    var data: String? = null
    var stamp: Date? = null
    var rate: Int? = null
    var status: Int? = null

    /**
     * Prints every property by name, showing null for any that is unset.
     */
    override fun toString(): String {
        return "FeedBack(id=$id, userId=$userId, targetUserId=$targetUserId, data=$data, stamp=$stamp, rate=$rate, status=$status)"
    }
}
