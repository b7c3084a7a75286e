/*
 * Holds the result of a tariff subscription call; only the four @JsonField properties are mapped,
 * with statusCode under the key code.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class TariffSubscriptionResponse
{
	@JsonField(name = ["code"]) var statusCode: Int? = null
	@JsonField(name = ["description"]) var description: String? = null
	@JsonField(name = ["redirectUrl"]) var redirectUrl: String? = null
	@JsonField(name = ["orderId"]) var orderId: String? = null
}
