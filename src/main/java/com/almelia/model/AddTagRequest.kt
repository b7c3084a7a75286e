/*
 * Holds a tag request; only the four @JsonField properties are mapped, under the capitalized keys
 * Culture, Phone, Tag and Type, and each may be null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class AddTagRequest {
    @JsonField(name = ["Culture"])
    var culture: String? = null

    @JsonField(name = ["Phone"])
    var phone: String? = null

    @JsonField(name = ["Tag"])
    var tag: String? = null

    @JsonField(name = ["Type"])
    var type: Int? = null
}
