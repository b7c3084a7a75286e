/*
 * Holds token data; NONPRIVATE_FIELDS_AND_ACCESSORS maps each public property under its own name
 * without annotations.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class TokenData
{
	var token: String? = null
	var refreshToken: String? = null
	var code: Int? = null
	var description: String? = null
	var data: String? = null
}
