/*
 * Holds a date range as two strings plus a nullable flag, mapped to JSON under the capitalized
 * names given in each @JsonField.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class Data {

    @JsonField(name = arrayOf("IgnoreOffset"))
    var ignoreOffset: Boolean? = null

    @JsonField(name = arrayOf("StartDate"))
    var startDate: String? = null

    @JsonField(name = arrayOf("EndDate"))
    var endDate: String? = null
}
