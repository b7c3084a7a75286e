/*
 * Pairs a culture string with a numeric tag id. Under ANNOTATIONS_ONLY, only these two annotated
 * properties are mapped to JSON.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class DeleteTagRequest {

    @JsonField(name = arrayOf("Culture"))
    var culture: String? = null

    @JsonField(name = arrayOf("TagId"))
    var tagId: Long? = null
}
