/*
 * Holds the phone, culture and captcha strings for an init call; only fields with @JsonField map,
 * under capitalised JSON keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class InitRequest {

    @JsonField(name = ["Phone"])
    var phone: String? = null

    @JsonField(name = ["Culture"])
    var culture: String? = null

    @JsonField(name = ["Captcha"])
    var captcha: String? = null
}
