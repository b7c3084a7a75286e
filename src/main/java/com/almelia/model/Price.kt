/*
 * Holds one price entry: an amount, a currency, a description and integer ids for the price, the
 * payment system and the tariff.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS
)
class Price
{
	var amount : Float? = null
	var currency : String? = null
	var description: String? = null
	var id: Int? = null
	var paymentSystem: Int? = null
	var tariffId: Int? = null
}
