/*
 * Holds a phone, a reason and a ban type; each non-private property maps to JSON under its own
 * name.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class BanPhoneData {
    var phone: String? = null

    var reason: String? = null

    var banType: Int? = null
}
