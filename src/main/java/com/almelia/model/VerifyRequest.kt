/*
 * Holds the four text fields of a verification request, each tied to a capitalized JSON key.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * Only properties marked with JsonField are mapped; any other property would stay out of the JSON.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class VerifyRequest {
    @JsonField(name = ["Phone"])
    var phone: String? = null

    @JsonField(name = ["Answer"])
    var answer: String? = null

    @JsonField(name = ["Culture"])
    var culture: String? = null

    @JsonField(name = ["DeviceId"])
    var deviceId: String? = null

}
