/*
 * Holds a feedback request; only the six @JsonField properties are mapped, each under a
 * capitalized key such as Text or Rate, and any of them may stay null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class AddFeedBackRequest {
    @JsonField(name = ["Culture"])
    var culture: String? = null

    @JsonField(name = ["AboutLogin"])
    var aboutLogin: String? = null

    @JsonField(name = ["Text"])
    var text: String? = null

    @JsonField(name = ["Rate"])
    var rate: Int? = null

    @JsonField(name = ["DeletePrevios"])
    var deletePrevios: Int? = null

    @JsonField(name = ["Tag"])
    var tag: String? = null
}
