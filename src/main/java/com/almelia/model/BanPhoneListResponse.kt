/*
 * Holds a response made of a numeric code, a description and an optional list of BanPhoneData, all
 * nullable.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class BanPhoneListResponse {
	var code: Int? = null
	var description: String? = null
	var data: List<BanPhoneData>? = null
}
