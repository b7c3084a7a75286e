/*
 * The body of a purchase confirmation. Only the two annotated fields are read or written, under
 * their capitalized JSON keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/** Confirms a Google Play purchase to the server. */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class SubscribeUserRequest {
    @JsonField(name = ["PurchaseToken"])
    var purchaseToken: String? = null

    @JsonField(name = ["ProductId"])
    var productId: String? = null
}
