/*
 * Holds one user tag; each public property maps to a JSON key of the same name, and stamp is a
 * Date.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject
import java.util.Date

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class UserTag
{
	var id: String? = null
	var userId: Long? = null
	var targetUserId: Long? = null
	var type: Int? = null
	var stamp: Date? = null
	var tag: String? = null
	var phoneOriginal: String? = null
	var phone: String? = null
}
