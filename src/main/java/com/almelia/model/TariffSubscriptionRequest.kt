/*
 * Holds the values for a tariff subscription request; every property is nullable.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import com.almelia.config.Culture

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class TariffSubscriptionRequest (

	@JsonField(name = ["TariffName"]) var tariffName: String? = null,

	@JsonField(name = ["Culture"]) var culture: String? = Culture.deviceInstance().locale,

	@JsonField(name = ["IsRecurrent"]) var recurrent: Boolean? = null,

	@JsonField(name = ["SuccessUrl"]) var successUrl: String? = null,
	@JsonField(name = ["SuccessUrlMethod"]) var successUrlMethod: String? = null,

	@JsonField(name = ["FailureUrlMethod"]) var failureUrlMethod: String? = null,
	@JsonField(name = ["FailureUrl"]) var failureUrl: String? = null
)
