package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/** Removes a Google Play subscription of a tariff, in the store's sandbox or production. */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class RemoveSubscriptionRequest {
    @JsonField(name = ["Culture"])
    var culture: String? = null

    @JsonField(name = ["Environment"])
    var environment: String? = null

    @JsonField(name = ["TariffId"])
    var tariffId: Long? = null

    @JsonField(name = ["ProductId"])
    var productId: String? = null

    @JsonField(name = ["UserId"])
    var userId: Long? = null
}
