/*
 * Carries a string token and a Data payload; only annotated fields map, under the capitalised keys
 * Token and Data.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class NotificationDeliveryRequest {
    @JsonField(name = ["Data"])
    var data: Data? = null

    @JsonField(name = ["Token"])
    var token: String? = null
}
