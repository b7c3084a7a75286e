/*
 * Holds verification data; its six public, nullable properties map by name, except that statusCode
 * uses the key code.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class VerifyData
{
	var token: String? = null
	var refreshToken: String? = null
	var externalId: String? = null
	var statusCode: Int? = null
	var description: String? = null
	var data: String? = null
}
