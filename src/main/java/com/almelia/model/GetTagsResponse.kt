/*
 * Holds a numeric code, a description and a list of Tag objects, keyed in JSON by these property
 * names.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class GetTagsResponse {

    var code: Int? = null
    var description: String? = null
    var data: List<Tag>? = null
}
