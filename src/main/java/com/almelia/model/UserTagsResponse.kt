/*
 * Holds a status code, a description and a list of user tags; statusCode uses the key code.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class UserTagsResponse
{
	var statusCode : Int? = null
	var description: String? = null
	var data: List<UserTag>? = null
}
