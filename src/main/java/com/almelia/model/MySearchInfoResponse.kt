/*
 * Holds a code, a description and a search item list, mapped to JSON by property name.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class MySearchInfoResponse {

    /** It might be null */
    var code: Int? = null
    var description: String? = null
    var data: List<MySearchInfoItem>? = null
}
