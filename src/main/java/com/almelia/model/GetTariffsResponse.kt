/*
 * Pairs an integer code with a list of ActiveTariff objects. ANNOTATIONS_ONLY means only these two
 * annotated properties are mapped.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class GetTariffsResponse {

    @JsonField(name = arrayOf("code"))
    var code: Int? = null
    @JsonField(name = arrayOf("data"))
    var data: List<ActiveTariff>? = null
}
