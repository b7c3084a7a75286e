/*
 * Pairs an integer code with one nested ActiveTariff. ANNOTATIONS_ONLY limits JSON mapping to
 * these two annotated properties.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class GetActiveTariffResponse {

    @JsonField(name = arrayOf("code"))
    var code: Int? = null

    @JsonField(name = arrayOf("data"))
    var data: ActiveTariff? = null
}
