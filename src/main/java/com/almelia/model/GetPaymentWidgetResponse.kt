/*
 * Holds a numeric code plus data and description strings, and the mapper uses the property names
 * as JSON keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class GetPaymentWidgetResponse {

    var code: Int? = null
    var description: String? = null
    var data: String? = null
}
