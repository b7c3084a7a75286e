/*
 * Holds a status code, a description, a PhoneData list and a Limit list. The JSON keys match the
 * property names exactly.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS
)
class PhoneInfoListResponse
{
    public var code: Int? = null
    public var description: String? = null
    public var list: List<PhoneData>? = null
    public var limits: List<Limit>? = null
}
