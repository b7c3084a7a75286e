package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class InitRequest {

    @Suppress("USELESS_CAST")
    @JsonField(name = ["Phone"])
    var phone: String? = null as String?

    @Suppress("USELESS_CAST")
    @JsonField(name = ["Culture"])
    var culture: String? = null as String?

    @Suppress("USELESS_CAST")
    @JsonField(name = ["Captcha"])
    var captcha: String? = null as String?
}
