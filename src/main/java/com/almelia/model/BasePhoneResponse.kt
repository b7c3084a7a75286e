/*
 * Holds a response with an integer code, a description and a string data payload, all nullable.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class BasePhoneResponse {
	var code: Int? = null
	var description: String? = null
	var data: String? = null
}
