/*
 * Holds a code, a Tag and a description, each mapped to JSON under its own name.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class AddTagResponse {
    var code: Int? = null

    var data: Tag? = null

    var description: String? = null
}
